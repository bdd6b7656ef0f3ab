/*
 * Static text page built like the privacy screen: no title bar, text in HomeActivity's shared
 * Roboto typeface, and a slide-right animation when Back closes it.
 */
package com.dornelio.i.videocalling2018.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dornelio.i.videocalling2018.HomeActivity;
import com.dornelio.i.videocalling2018.R;

/**
 * Tells what the home screen's apps strip and ads are.
 */
public class PolicyAdsActivity extends Activity
{
    TextView txt_policy_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_policy_ads);

        txt_policy_ads = (TextView) findViewById(R.id.policy_ads_txt);
        txt_policy_ads.setTypeface(HomeActivity.roboto_font_type);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so the exit uses the
        // slide-right pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
