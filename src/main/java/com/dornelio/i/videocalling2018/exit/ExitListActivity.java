/*
 * Two-button confirm screen wired in onCreate. The message uses HomeActivity's static Roboto
 * typeface. Yes finishes this activity together with the activities beneath it in its task. No
 * starts a new HomeActivity, finishes this screen and plays a slide-to-the-left transition.
 */
package com.dornelio.i.videocalling2018.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dornelio.i.videocalling2018.HomeActivity;
import com.dornelio.i.videocalling2018.R;

/**
 * Shown when Back leaves the home screen: Yes closes the app, No opens the home screen again.
 */
public class ExitListActivity extends Activity
{
    TextView txt_exit_message;
    Button btn_exit_yes, btn_exit_no;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit_list);

        txt_exit_message = (TextView) findViewById(R.id.exit_txt_message);
        btn_exit_yes = (Button) findViewById(R.id.exit_btn_yes);
        btn_exit_no = (Button) findViewById(R.id.exit_btn_no);

        txt_exit_message.setTypeface(HomeActivity.roboto_font_type);

        btn_exit_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, so the app leaves the back stack.
                finishAffinity();
            }
        });

        btn_exit_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HomeScreen();
            }
        });
    }

    private void HomeScreen()
    {
        // Starts a new HomeActivity instance; no flags are set to reuse an existing one.
        Intent i = new Intent(ExitListActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
        // Called right after startActivity and finish, so the slide covers both the new home
        // screen and this exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
