/*
 * Builds the settings screen from the saved video switch and theme number, then keeps views and
 * preferences in step. Each click writes the new value through Preferences_Value and immediately
 * redraws the matching row. Theme thumbnails are created at run time, one for each of
 * LittlePrincessHelper.total_theme, with their drawables looked up by name. Changing the video
 * goes through the HomeActivity instance held in HomeActivity.home_activity, so that field must
 * hold a HomeActivity when the row is clicked.
 */
package com.dornelio.i.videocalling2018;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Settings read by the call screens: the video on/off (video instead of the theme image on the
 * incoming screen) and the theme number, plus a row to change the saved video.
 */
public class SettingActivity extends Activity
{
    RelativeLayout rel_video_onoff, rel_change_video;
    ImageView img_video_on_off;
    TextView txt_video_onoff, txt_change_video, txt_themes;
    LinearLayout lin_themes;
    /**
     * Sized once from total_theme; the loop in onCreate fills every slot, and ShowSelectedTheme
     * walks the same length.
     */
    ImageView[] img_themes = new ImageView[LittlePrincessHelper.total_theme];

    /**
     * In-memory copy of the saved video switch; the click handler flips this copy, then saves it,
     * so the two stay equal.
     */
    boolean video_service_on_off;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        rel_video_onoff = (RelativeLayout) findViewById(R.id.setting_video_layout);
        rel_change_video = (RelativeLayout) findViewById(R.id.setting_change_video_layout);
        img_video_on_off = (ImageView) findViewById(R.id.setting_img_video);
        txt_video_onoff = (TextView) findViewById(R.id.setting_lbl_video);
        txt_change_video = (TextView) findViewById(R.id.setting_lbl_change_video);
        txt_themes = (TextView) findViewById(R.id.setting_lbl_themes);
        lin_themes = (LinearLayout) findViewById(R.id.setting_themes_layout);

        txt_video_onoff.setTypeface(HomeActivity.aller_font_type);
        txt_change_video.setTypeface(HomeActivity.aller_font_type);
        txt_themes.setTypeface(HomeActivity.aller_font_type);

        // Read before ShowVideoService, so the icon and label match the stored value as soon as
        // the screen opens.
        video_service_on_off = Preferences_Value.getVideoServiceOnOff(Preferences_Value.service_key, SettingActivity.this);
        ShowVideoService();

        rel_video_onoff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                video_service_on_off = !video_service_on_off;
                Preferences_Value.setVideoServiceOnOff(Preferences_Value.service_key, video_service_on_off, SettingActivity.this);
                ShowVideoService();
            }
        });

        // Casts the static home_activity and calls SetVideo on it, so this row relies on that
        // field being set to a HomeActivity before the click.
        rel_change_video.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((HomeActivity) HomeActivity.home_activity).SetVideo();
            }
        });

        // Theme i shows drawable theme_(i + 1), the image the call screens use for it.
        for (int i = 0; i < LittlePrincessHelper.total_theme; i++)
        {
            // Copied to a final local so that each click listener keeps its own index instead of
            // the changing loop variable.
            final int theme_no = i;
            img_themes[i] = new ImageView(SettingActivity.this);
            // getIdentifier builds the name from the prefix and i + 1, so for i = 2 it looks up
            // theme_bg_img_prefix followed by 3; a name with no drawable gives id 0.
            img_themes[i].setImageResource(getResources().getIdentifier(
                    LittlePrincessHelper.theme_bg_img_prefix + (i + 1), "drawable", getPackageName()));
            // The 8-pixel padding leaves a border in which the yellow selection background shows
            // around the image.
            img_themes[i].setPadding(8, 8, 8, 8);
            img_themes[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Preferences_Value.setThemeNo(Preferences_Value.theme_no_key, theme_no, SettingActivity.this);
                    ShowSelectedTheme(theme_no);
                }
            });
            // The sizes are raw pixels, 160 by 240, and are not scaled for screen density.
            lin_themes.addView(img_themes[i], new LinearLayout.LayoutParams(160, 240));
        }
        // Runs after the loop because ShowSelectedTheme touches every slot; a saved number outside
        // 0 to total_theme - 1 frames no thumbnail.
        ShowSelectedTheme(Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, SettingActivity.this));
    }

    private void ShowVideoService()
    {
        if (video_service_on_off == true)
        {
            img_video_on_off.setImageResource(R.drawable.icon_service_on);
            txt_video_onoff.setText("Video on");
        }
        else
        {
            img_video_on_off.setImageResource(R.drawable.icon_service_off);
            txt_video_onoff.setText("Video off");
        }
    }

    /**
     * Frames the chosen theme and clears the frame of the others.
     */
    private void ShowSelectedTheme(int theme_no)
    {
        // With five themes and theme_no 2, slot 2 becomes selected with a yellow background, and
        // slots 0, 1, 3 and 4 become unselected and transparent.
        for (int i = 0; i < img_themes.length; i++)
        {
            img_themes[i].setSelected(i == theme_no);
            img_themes[i].setBackgroundColor(i == theme_no ? Color.YELLOW : Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The same slide-right exit the other text screens use.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
