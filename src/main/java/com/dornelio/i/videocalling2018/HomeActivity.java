/*
 * Runs the app's main screen: two tiles switch an incoming and an outgoing call service flag kept
 * through Preferences_Value, a settings tile and rate and privacy links open other screens, a
 * banner ad loads, and a footer strip promotes two other apps fetched from remote lists. setview
 * runs once from onCreate and must create the fonts and initialise the image loader before
 * setUpBottomView and data_handler use them. Turning the incoming service on needs a stored video
 * path; when none exists the system picker opens, and onActivityResult stores the chosen path and
 * turns on the service whose tile was clicked. The promoted apps load in a chain: the left task
 * parses its list on a background thread and posts message 1 to data_handler on the main thread,
 * and that case fills the left tile and only then starts the right task, whose message 2 fills the
 * right tile.
 */
package com.dornelio.i.videocalling2018;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.homestatic.HomeStaticLeftClass;
import com.homestatic.HomeStaticRightClass;
import com.dornelio.i.videocalling2018.exit.ExitListActivity;
import com.dornelio.i.videocalling2018.exit.PolicyAdsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity
{
    /**
     * View references bound in setview; each layout is the click target for its tile, and the
     * image and label next to it mirror the stored on or off state.
     */
    RelativeLayout rel_incoming_service_onoff,rel_settings, rel_rateus, rel_outgoing_service_onoff,rel_privacy_policy;
    ImageView img_incoming_service_on_off, img_outgoing_service_on_off;
    TextView txt_incoming_service_onoff,txt_settings,txt_outgoing_service_onoff;
    ActionBar actionBar;
    TextView txt_actionTitle;

    /**
     * Set to the instance in setview, so it holds the most recently created home screen for static
     * access.
     */
    public static Activity home_activity;
    private int screen_width, screen_height;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this code
     * and hands any other to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Last video path read from or written to Preferences_Value under video_path_key.
     */
    String videoPath;
    /**
     * Created from assets in setview and shared statically; setUpBottomView and GotoAppStoreDialog
     * read roboto_font_type, so setview must fill both first.
     */
    public static Typeface roboto_font_type, aller_font_type;
    /**
     * Records which tile last started a flow: each start method sets one true and the other false,
     * and onActivityResult turns on only the service whose flag is set.
     */
    boolean is_incoming_click,is_outgoing_click;

    /**
     * Copies of the stored on or off flags, reread from Preferences_Value before each toggle so a
     * click acts on the saved value rather than on a stale field.
     */
    boolean incoming_service_on_off,outgoing_service_on_off;

    Boolean show_ad;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    /**
     * Rebuilt on every GotoAppStoreDialog call; the button listeners dismiss whichever dialog this
     * field holds when the click arrives.
     */
    Dialog ad_conform_dialog;
    Button btn_ad_yes, btn_ad_no;
    TextView txt_ad_header, txt_ad_message;
    String ad_header, ad_message;

    //ON BOTTOM LOGIC
    GetHomeStaticLeftTask get_home_static_left_task;
    GetHomeStaticRightTask get_home_static_right_task;
    /**
     * The promoted-app strip: one container and two tiles, each with an icon and a label, bound in
     * setUpBottomView.
     */
    RelativeLayout rel_home_static_main,rel_home_static_left,rel_home_static_right;
    TextView txt_ads_footer,txt_home_static_left,txt_home_static_right;
    ImageView img_home_static_left,img_home_static_right;

    String TAG = "HomeActivity ::";
    String app_name, app_icon_url, app_pakage, app_pakage_name;

    /**
     * Filled on the background threads of the two tasks and read by data_handler on the main
     * thread after the task posts its message.
     */
    ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
    ArrayList<HomeStaticRightClass>array_home_static_right = new ArrayList<HomeStaticRightClass>();
    HomeStaticLeftClass home_static_left_data;
    HomeStaticRightClass home_static_right_data;

    /**
     * Process-wide loader; the init call in setview must run before displayImage in data_handler.
     */
    ImageLoader image_loader = ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;

    /**
     * The entry picked at random for each tile; set only in data_handler, and the tile that reads
     * them on click stays gone until they are set.
     */
    String static_left_app_name,static_left_app_pakage,static_left_app_icon_url;
    String static_right_app_name,static_right_app_pakage,static_right_app_icon_url;
    int random_no;

    /**
     * All setup happens in setview; savedInstanceState goes only to the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setview();

    }

    private void setview()
    {
        // requestWindowFeature must come before setContentView, which is why it is the first step
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home);

        // Runtime permission requests exist only from API 23; on older versions this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            READ_EXTERNAL_STORAGE_REQUEST_PERMISSION();
        }
        home_activity = this;

        // Fonts must exist before setUpBottomView below, which applies roboto_font_type to the
        // footer and tile labels.
        roboto_font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);
        aller_font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.aller_font_path);

        // Configures the shared loader with defaults for the application context; the icon loads
        // in data_handler rely on this.
        image_loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // Shows icon_loading_grey while loading, for an empty uri and on failure, caches in memory
        // and on disk, honours EXIF orientation and decodes at two bytes per pixel with RGB_565.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading_grey)
                .showImageForEmptyUri(R.drawable.icon_loading_grey)
                .showImageOnFail(R.drawable.icon_loading_grey)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Bottom views are bound and hidden before the left task starts, so the handler finds them
        // ready when message 1 arrives.
        setUpBottomView();
        LoadAd();

        //GetStaticAppTask
        if(LittlePrincessClass.isOnline(HomeActivity.this))
        {
            get_home_static_left_task = new GetHomeStaticLeftTask();
            get_home_static_left_task.execute();
        }

        rel_incoming_service_onoff = (RelativeLayout) findViewById(R.id.home_incomingservice_layout);
        rel_outgoing_service_onoff = (RelativeLayout) findViewById(R.id.home_outgoingservice_layout);
        rel_settings = (RelativeLayout) findViewById(R.id.home_settings_layout);

        img_incoming_service_on_off = (ImageView) findViewById(R.id.home_img_incomingservice);
        img_outgoing_service_on_off = (ImageView) findViewById(R.id.home_img_outgoingservice);

        txt_incoming_service_onoff = (TextView) findViewById(R.id.home_lbl_incomingservice);
        txt_outgoing_service_onoff = (TextView) findViewById(R.id.home_lbl_outgoingservice);
        txt_settings = (TextView) findViewById(R.id.home_lbl_settings);

        txt_incoming_service_onoff.setTypeface(aller_font_type);
        txt_outgoing_service_onoff.setTypeface(aller_font_type);
        txt_settings.setTypeface(aller_font_type);

        rel_rateus = (RelativeLayout) findViewById(R.id.home_header_rateapp_layout);
        rel_privacy_policy = (RelativeLayout) findViewById(R.id.home_header_privacypolicy_layout);

        // Width and height in pixels of the default display, saved through Preferences_Value under
        // its screen keys.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;

        Preferences_Value.setScreenWidth(Preferences_Value.screen_width_key, screen_width, HomeActivity.this);
        Preferences_Value.setScreenHeight(Preferences_Value.screen_height_key, screen_height, HomeActivity.this);

        // Initial tile state comes from the stored flags; these string keys must match the ones
        // the toggle methods and onActivityResult write.
        incoming_service_on_off = Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", HomeActivity.this);
        outgoing_service_on_off = Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", HomeActivity.this);

        if(incoming_service_on_off == true)
        {
            img_incoming_service_on_off.setImageResource(R.drawable.icon_service_on);
            txt_incoming_service_onoff.setText("Incoming Service on");
        }
        else
        {
            img_incoming_service_on_off.setImageResource(R.drawable.icon_service_off);
            txt_incoming_service_onoff.setText("Incoming Service off");
        }

        if(outgoing_service_on_off == true)
        {
            img_outgoing_service_on_off.setImageResource(R.drawable.icon_service_on);
            txt_outgoing_service_onoff.setText("Outgoing Service on");
        }
        else
        {
            img_outgoing_service_on_off.setImageResource(R.drawable.icon_service_off);
            txt_outgoing_service_onoff.setText("Outgoing Service off");
        }

        // Each tile click rereads the stored flag and flips it; see Start_Incoming_service and
        // Start_Outgoing_service.
        rel_incoming_service_onoff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Start_Incoming_service();
            }
        });

        rel_outgoing_service_onoff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Start_Outgoing_service();
            }
        });

        rel_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingScreen();
            }
        });

        rel_rateus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LittlePrincessClass.RateApp(HomeActivity.this);
            }
        });

        rel_privacy_policy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 PrivacyPolicyScreen();
            }
        });

    }

    /**
     * Opens the privacy screen with the same slide-in-right, slide-out-left transition used for
     * settings.
     */
    protected void PrivacyPolicyScreen()
    {
         Intent i=new Intent(HomeActivity.this,PrivacyPolicyActivity.class);
         startActivity(i);
         overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the video picker without touching is_incoming_click or is_outgoing_click, so
     * onActivityResult turns on whichever service was clicked last, or none before any click.
     */
    protected void SetVideo()
    {
            //Open the Video Picker Dialog
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("video/*");
            // Request code 200 matches the picker in Start_Incoming_service; onActivityResult does
            // not check the code and treats any RESULT_OK as a picked video.
            startActivityForResult(photoPickerIntent, 200);
    }

    /**
     * Turns the incoming service off if it is on; to turn it on it needs a non-empty stored video
     * path, and without one it opens the picker and leaves the flag off until onActivityResult
     * sets it.
     */
    protected void Start_Incoming_service()
    {
        // Marks this as the incoming flow so a picker result started below turns on only the
        // incoming service.
        is_incoming_click = true;
        is_outgoing_click = false;

        incoming_service_on_off = Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", HomeActivity.this);

        if(incoming_service_on_off == true)
        {
            Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", false, HomeActivity.this);
            img_incoming_service_on_off.setImageResource(R.drawable.icon_service_off);
            txt_incoming_service_onoff.setText("Incoming Service off");

            String toast_message = "Incoming Call Service Stopped...";
            LittlePrincessClass.showSuperToast(HomeActivity.this, toast_message);
        }
        else
        {
            // The only test is the path's length: any non-empty saved path turns the service on
            // without opening the picker, and length 0 sends the user to pick a video.
            videoPath = Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, HomeActivity.this);

            if(videoPath.length() > 0)
            {
                Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, HomeActivity.this);
                img_incoming_service_on_off.setImageResource(R.drawable.icon_service_on);
                txt_incoming_service_onoff.setText("Incoming Service on");

                String toast_message = "Incoming Call Service Started...";
                LittlePrincessClass.showSuperToast(HomeActivity.this, toast_message);
            }
            else
            {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("video/*");
                startActivityForResult(photoPickerIntent, 200);
            }

        }
    }

    /**
     * Toggles the stored outgoing flag and its tile; unlike the incoming path it needs no video
     * and never opens the picker.
     */
    protected void Start_Outgoing_service()
    {
        // Clearing is_incoming_click here keeps a later picker result from switching the incoming
        // service on.
        is_incoming_click = false;
        is_outgoing_click = true;

        outgoing_service_on_off = Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", HomeActivity.this);

        if(outgoing_service_on_off == true)
        {
            Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", false, HomeActivity.this);
            img_outgoing_service_on_off.setImageResource(R.drawable.icon_service_off);
            txt_outgoing_service_onoff.setText("Outgoing Service off");

            String toast_message = "Outgoing Call Service Stopped...";
            LittlePrincessClass.showSuperToast(HomeActivity.this, toast_message);
        }
        else
        {
            Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", true, HomeActivity.this);
            img_outgoing_service_on_off.setImageResource(R.drawable.icon_service_on);
            txt_outgoing_service_onoff.setText("Outgoing Service on");

            String toast_message = "Outgoing Call Service Started...";
            LittlePrincessClass.showSuperToast(HomeActivity.this, toast_message);
        }

    }

    /**
     * Clears show_ad and opens the settings screen with a forward slide.
     */
    protected void SettingScreen()
    {
        show_ad = false;
        Intent i=new Intent(HomeActivity.this,SettingActivity.class);
        startActivity(i);
        overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Handles the picker result: on RESULT_OK it resolves the picked Uri to a path, stores it as
     * the selected video and switches on the service whose click flag is set. A cancelled pick
     * changes nothing, so the service stays off.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // getData carries the content Uri of the chosen video, which getRealPathFromURI turns
            // into the stored path.
            Uri vid = data.getData();

            videoPath = getRealPathFromURI(vid);
            Preferences_Value.setSelectedVideoPath(Preferences_Value.video_path_key, videoPath, HomeActivity.this);

            String toast_message = "Video Set Successfully...";
            LittlePrincessClass.showSuperToast(HomeActivity.this, toast_message);

            // At most one flag is true, since each start method sets one and clears the other; if
            // neither tile was ever clicked the path is stored but no service changes.
            if(is_incoming_click == true)
            {
                Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, HomeActivity.this);
                img_incoming_service_on_off.setImageResource(R.drawable.icon_service_on);
                txt_incoming_service_onoff.setText("Incoming Service on");
            }

            if(is_outgoing_click == true)
            {
                Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", true, HomeActivity.this);
                img_outgoing_service_on_off.setImageResource(R.drawable.icon_service_on);
                txt_outgoing_service_onoff.setText("Outgoing Service on");
            }

        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query. managedQuery ties the
     * cursor's lifetime to this activity, so it is not closed here. A provider that gives no row or
     * no path leaves the Uri itself, which the incoming screen's player opens as well.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null || !cursor.moveToFirst())
            return contentUri.toString();
        int column_index= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        return path != null ? path : contentUri.toString();
    }

    /**
     * Binds the promoted-app strip, hides it until data arrives, starts the icon pulse and wires
     * the clicks; it runs before the tasks start, so every view the handler touches is already
     * bound.
     */
    private void setUpBottomView()
    {
        //Initialize View
        rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
        txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

        rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
        img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
        txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);

        rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
        img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
        txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

        //Apply Font Familly
        txt_ads_footer.setTypeface(roboto_font_type);

        txt_home_static_left.setTypeface(roboto_font_type);
        txt_home_static_right.setTypeface(roboto_font_type);

        //by default set gone
        rel_home_static_main.setVisibility(View.GONE);
        rel_home_static_left.setVisibility(View.GONE);
        rel_home_static_right.setVisibility(View.GONE);

        //Apply AnimiationScale
        Animation anim_image_left = new ScaleAnimation(
                1f, 0.9f, // Start and end values for the X axis scaling
                1f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

        img_home_static_left.startAnimation(anim_image_left);
        anim_image_left.setDuration(600);
        anim_image_left.setInterpolator(new LinearInterpolator());
        anim_image_left.setRepeatCount(Animation.INFINITE);
        anim_image_left.setRepeatMode(Animation.REVERSE);

        Animation anim_image_right = new ScaleAnimation(
                1f, 0.9f, // Start and end values for the X axis scaling
                1f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

        img_home_static_right.startAnimation(anim_image_right);
        anim_image_right.setDuration(600);
        anim_image_right.setInterpolator(new LinearInterpolator());
        anim_image_right.setRepeatCount(Animation.INFINITE);
        anim_image_right.setRepeatMode(Animation.REVERSE);

        // The left tile is gone until case 1 has set static_left_app_name and
        // static_left_app_pakage, so both are filled by the time a click can happen.
        rel_home_static_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String app_name = static_left_app_name.trim();
                String app_pakage = static_left_app_pakage.trim();

                GotoAppStoreDialog(app_name,app_pakage);
            }
        });

        rel_home_static_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String app_name = static_right_app_name.trim();
                String app_pakage = static_right_app_pakage.trim();

                GotoAppStoreDialog(app_name,app_pakage);
            }
        });

        // The footer label opens PolicyAdsActivity with the forward slide.
        txt_ads_footer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent(HomeActivity.this, PolicyAdsActivity.class);
                startActivity(browserIntent);
                overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * Builds a fresh confirmation dialog each call, titled with the app name; Yes appends the
     * package after id= in the Play Store details address and hands it to
     * LittlePrincessClass.GoToApp, No only closes the dialog.
     */
    public void GotoAppStoreDialog(String appName,final String pakageName)
    {
        ad_conform_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);

        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

        ad_header = appName;
        ad_message = "Are you sure you want to open " + appName + " in Play Store?";

        txt_ad_header.setTypeface(roboto_font_type);
        txt_ad_message.setTypeface(roboto_font_type);

        txt_ad_header.setText(ad_header);
        txt_ad_message.setText(ad_message);

        btn_ad_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog closes on both paths; if GoToApp throws ActivityNotFoundException it
                // is caught here and the user just sees the dialog close.
                try
                {
                    String appUrl = "http://play.google.com/store/apps/details?id=" + pakageName;

                    LittlePrincessClass.GoToApp(HomeActivity.this, appUrl);
                    ad_conform_dialog.dismiss();
                }
                catch (ActivityNotFoundException anfe)
                {
                    ad_conform_dialog.dismiss();
                }
            }
        });

        btn_ad_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ad_conform_dialog.dismiss();
            }
        });

        ad_conform_dialog.show();
    }

    /**
     * The superclass call runs first, then ExitScreen starts the exit list and finishes this
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

       ExitScreen();
    }


    /**
     * Starts ExitListActivity, finishes this screen and plays the reverse slide, left in and right
     * out, the mirror of the forward transitions used elsewhere here.
     */
    private void ExitScreen()
    {
        Intent i=new Intent(HomeActivity.this,ExitListActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Gathers whichever of READ_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_COARSE_LOCATION and
     * READ_CONTACTS are not yet granted and requests them together. Missing ones for which
     * addPermission reports false are named in a dialog first, and only OK there sends the request
     * while Cancel sends nothing. When all four are granted nothing happens.
     */
    private void READ_EXTERNAL_STORAGE_REQUEST_PERMISSION()
    {
        final List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();

        // addPermission appends to permissionsList as a side effect; its false result adds the
        // readable group name used in the dialog.
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            permissionsNeeded.add("Storage");
        }

        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
        {
            permissionsNeeded.add("Telephone");
        }

        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            permissionsNeeded.add("Location");
        }

        if (!addPermission(permissionsList, Manifest.permission.READ_CONTACTS))
        {
            permissionsNeeded.add("Contacts");
        }

        // Example: storage and contacts missing with no rationale gives You need to grant access
        // to Storage, Contacts; if every missing one has a rationale, permissionsNeeded is empty
        // and the request goes out without a dialog.
        if (permissionsList.size() > 0)
        {
            if (permissionsNeeded.size() > 0)
            {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);

                for (int i = 1; i < permissionsNeeded.size(); i++)
                {
                    message = message + ", " + permissionsNeeded.get(i);
                }

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // permissionsList is final so this listener can read it after the
                                // method has returned.
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted, and returns false only then
     * and only when shouldShowRequestPermissionRationale is false; a granted permission or one
     * with a rationale returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Two-button dialog: OK runs okListener, Cancel has no listener and just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Merges the results over a map that starts all four permissions as granted, so any left out
     * of the request because they were already granted still count as granted. A toast appears
     * when any of the four ends up not granted; granting all does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
            {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial

                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    // Overwrites the default for each permission the system reported; empty
                    // arrays, as on an interrupted request, leave all four granted and show no
                    // toast.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check that all requested permissions are granted
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                {

                    // All Permissions Granted
                } else {
                    // Permission Denied
                    Toast.makeText(HomeActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Other request codes go to the superclass unchanged.
            default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Loads the banner in the layout's banner_ad view with a default request.
     */
    private void LoadAd()
    {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);

        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and the
     * tasks use it to reach views from their background threads. Only what 1 and 2 have cases; any
     * other value, such as the 99 the tasks send when the response has no JSON object or no data
     * array, matches none and changes nothing.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
                // Case 1 fills the left tile and then chains the right task, so the right list is
                // fetched only after the left one parsed.
                case 1:
                    //SET HOMESTATIC LEFT DATA
                    if(array_home_static_left.size() > 0)
                    {
                        rel_home_static_main.setVisibility(View.VISIBLE);

                        int minNo = 0;
                        int maxNo = array_home_static_left.size()-1;

                        // With minNo 0 this is nextInt(size), a uniform index from 0 to size minus
                        // 1; for 3 entries it is 0, 1 or 2.
                        final int random_no = new Random().nextInt((maxNo - minNo) + 1) + minNo;
                        Log.e("Left Random No ::", String.valueOf(random_no));

                        static_left_app_name = array_home_static_left.get(random_no).app_name.trim();
                        static_left_app_pakage = array_home_static_left.get(random_no).app_pakage_name.trim();
                        static_left_app_icon_url = array_home_static_left.get(random_no).app_icon_url.trim();

                        // The name is set even when the tile is then hidden for a missing icon.
                        txt_home_static_left.setText(static_left_app_name);

                        // optString gives an empty string for a missing app_icon key, so such an
                        // entry hides the left tile while the strip itself stays visible.
                        if(static_left_app_icon_url.length() > 0)
                        {
                            rel_home_static_left.setVisibility(View.VISIBLE);
                            image_loader.displayImage(static_left_app_icon_url, img_home_static_left, image_loader_options);
                        }
                        else
                        {
                            rel_home_static_left.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        rel_home_static_left.setVisibility(View.GONE);
                    }

                    //Get Static App Task Right
                    if(LittlePrincessClass.isOnline(HomeActivity.this))
                    {
                        get_home_static_right_task = new GetHomeStaticRightTask();
                        get_home_static_right_task.execute();
                    }
                break;

            // Case 2 mirrors case 1 for the right list but starts no further task, ending the
            // chain.
            case 2:

                //SET HOMESTATIC RIGHT DATA
                if(array_home_static_right.size() > 0)
                {
                    rel_home_static_main.setVisibility(View.VISIBLE);

                    int minNo = 0;
                    int maxNo = array_home_static_right.size()-1;

                    // Picked independently of the left tile, so both tiles can show the same app
                    // when the two lists share an entry.
                    final int random_no = new Random().nextInt((maxNo - minNo) + 1) + minNo;
                    Log.e("Right Random No ::", String.valueOf(random_no));

                    static_right_app_name = array_home_static_right.get(random_no).app_name.trim();
                    static_right_app_pakage = array_home_static_right.get(random_no).app_pakage_name.trim();
                    static_right_app_icon_url = array_home_static_right.get(random_no).app_icon_url.trim();

                    txt_home_static_right.setText(static_right_app_name);

                    if(static_right_app_icon_url.length() > 0)
                    {
                        rel_home_static_right.setVisibility(View.VISIBLE);
                        image_loader.displayImage(static_right_app_icon_url, img_home_static_right, image_loader_options);
                    }
                    else
                    {
                        rel_home_static_right.setVisibility(View.GONE);
                    }
                }
                else
                {
                    rel_home_static_right.setVisibility(View.GONE);
                }
                break;

            }
        }
    };

    /**
     * Fetches the left list from home_static_left_url, keeps every entry except this app's own
     * package and posts message 1 for the handler to show it.
     */
    public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Read on the main thread before doInBackground starts, so the background loop has the
            // package to compare against.
            app_pakage_name = getApplicationContext().getPackageName().trim();
        }

        @Override
        public String doInBackground(String... args)
        {
            try
            {
                // Cleared first so a second run replaces the list instead of appending to it.
                array_home_static_left.clear();

                RestClient client = new RestClient(LittlePrincessHelper.home_static_left_url);
                client.execute(0);
                String responseString = client.getResponse();

                JSONObject jsonResultObj = null;
                try
                {
                    // An unparsable response is logged and leaves jsonResultObj null, which the
                    // check below turns into message 99.
                    jsonResultObj = new JSONObject(responseString);
                }
                catch (Exception e)
                {
                    Log.e("JSON", e.toString());
                }

                if(jsonResultObj == null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

                if(jsonResultArr == null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                // Entries whose package_name equals this app's own package are skipped; the rest
                // are copied into a new HomeStaticLeftClass and added. Example: three entries, one
                // of them this app, leave two in the list.
                for(int i = 0; i < jsonResultArr.length(); i++)
                {
                    // optJSONObject returns null for an element that is not an object; the
                    // optString call then throws, the outer catch prints it and no message is
                    // sent.
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_left_data = new HomeStaticLeftClass();

                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");

                    if(app_pakage_name.equals(pakage_name))
                    {
                        // skip this app itself
                    }
                    else
                    {
                        home_static_left_data.app_name = app_name;
                        home_static_left_data.app_pakage_name = pakage_name;
                        home_static_left_data.app_icon_url = icon_url;

                        array_home_static_left.add(home_static_left_data);
                    }
                }

                // Sent after the loop even when every entry was skipped; case 1 then sees an empty
                // list and keeps the left tile gone.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * All results reach the screen through data_handler, so nothing runs here.
         */
        @Override
        protected void onPostExecute(String result)
        {
        }
    }

    /**
     * Same flow as the left task against home_static_right_url, posting message 2; it is started
     * only from case 1 of data_handler.
     */
    public class GetHomeStaticRightTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            app_pakage_name = getApplicationContext().getPackageName().trim();
        }

        @Override
        public String doInBackground(String... args)
        {
            try
            {
                // Cleared before the fetch, like the left list, so reruns replace the contents.
                array_home_static_right.clear();

                RestClient client = new RestClient(LittlePrincessHelper.home_static_right_url);
                client.execute(0);
                String responseString = client.getResponse();

                JSONObject jsonResultObj = null;
                try
                {
                    jsonResultObj = new JSONObject(responseString);
                }
                catch (Exception e)
                {
                    Log.e("JSON", e.toString());
                }

                if(jsonResultObj == null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

                if(jsonResultArr == null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                for(int i = 0; i < jsonResultArr.length(); i++)
                {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_right_data = new HomeStaticRightClass();

                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");

                    // Drops this app's own package, the same rule the left task applies.
                    if(app_pakage_name.equals(pakage_name))
                    {
                        // skip this app itself
                    }
                    else
                    {
                        home_static_right_data.app_name = app_name;
                        home_static_right_data.app_pakage_name = pakage_name;
                        home_static_right_data.app_icon_url = icon_url;

                        array_home_static_right.add(home_static_right_data);
                    }
                }

                // Message 2 ends the chain; case 2 shows the right tile when the filtered list is
                // non-empty.
                data_handler.sendMessage(data_handler.obtainMessage(2));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Empty; the handler message carries the outcome.
         */
        @Override
        protected void onPostExecute(String result)
        {
        }
    }

}
