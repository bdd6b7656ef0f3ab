/*
 * Full-screen text page. The title bar is removed before the layout is set, the policy text uses
 * the typeface held in HomeActivity's static field, and Back finishes the page with a
 * slide-to-the-right exit animation.
 */
package com.dornelio.i.videocalling2018;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicyActivity extends Activity
{
    TextView txt_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if the feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        txt_privacy_policy = (TextView) findViewById(R.id.privacy_policy_txt);
        txt_privacy_policy.setTypeface(HomeActivity.roboto_font_type);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide applies to this
        // exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
