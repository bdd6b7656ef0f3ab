/*
 * Drives the home screen and the screens it opens under Robolectric, checking saved service
 * switches, the permission prompt, the video picker, settings, store and policy links, the
 * two-sided app strip and the exit flow. Before each test a local ContentServer is started and the
 * strip's static fetch URLs are pointed at it, so every HomeActivity built afterwards loads its
 * strip from loopback. startHome builds a fully set-up activity, waitForStrip blocks on its
 * background fetches and drains the main looper, and opened follows the last started intent into
 * the next screen. Preferences written through Preferences_Value before startHome are what the
 * activity reads when it is created.
 */
package com.dornelio.i.videocalling2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dornelio.i.videocalling2018.exit.ExitListActivity;
import com.dornelio.i.videocalling2018.exit.PolicyAdsActivity;
import com.google.android.gms.ads.AdView;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application, so saved preferences, granted permissions and
 * MediaStore rows do not carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
    /**
     * Written into a custom apps file as the left side's only entry, with this app's package, to
     * check that the strip leaves it out.
     */
    static final String OWN_APP = "Video Caller ID";
    Application app;
    /**
     * Set in setUp, replaced by pointStrip and stopped in tearDown, so it is never null while a
     * test runs.
     */
    ContentServer server;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // Uses the shared apps file, whose icon.png sits in the same directory, because
        // ContentServer reads its icon from beside the apps file.
        pointStrip("stubs/contentserver/apps.tsv");
    }

    @After
    public void tearDown()
    {
        // Stops the HttpServer at once, so its port and threads do not outlive the test.
        server.stop();
    }

    /**
     * Any server already running is stopped first, so only one listens at a time. The helper URLs
     * are static fields, so the change applies to every HomeActivity started later in the same
     * test.
     */
    void pointStrip(String appsFile) throws Exception
    {
        if (server != null)
        {
            server.stop();
        }
        // Port 0 lets the system choose a free loopback port, and getBaseUrl reports the port that
        // was actually bound.
        server = new ContentServer(0, appsFile);
        LittlePrincessHelper.home_static_left_url = server.getBaseUrl() + "/2016/app/home_static_left.php";
        LittlePrincessHelper.home_static_right_url = server.getBaseUrl() + "/2016/app/home_static_right.php";
    }

    HomeActivity startHome()
    {
        // setup() takes the activity through create, start and resume, so views, dialogs and the
        // strip's first fetch already exist when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Waits for the strip's background fetches and lets the main looper show their results. */
    static void waitForStrip(HomeActivity home) throws Exception
    {
        // Each get throws after ten seconds, which fails the test rather than letting it hang;
        // idling the looper afterwards lets the results posted to the main thread update the
        // views.
        home.get_home_static_left_task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The right fetch can be null when the left answer is unusable, as
        // stripSkipsThisAppAndStaysHiddenOnBadAnswer checks, so it is awaited only if it was
        // created.
        if (home.get_home_static_right_task != null)
        {
            home.get_home_static_right_task.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Checks that the screen `from` started last is `screen`, and starts it from that intent. */
    static <T extends Activity> T opened(Activity from, Class<T> screen)
    {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the next start, or null. Building from that intent keeps its extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static int iconOf(android.widget.ImageView view)
    {
        // Reads the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable ids instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithFontsAdSavedServiceStatesScreenSizeAndPermissionDialog()
    {
        // Written before startHome because the activity reads the switch states while it is being
        // created.
        Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", true, app);
        HomeActivity home = startHome();

        assertNotNull(HomeActivity.roboto_font_type);
        assertSame(HomeActivity.aller_font_type, home.txt_incoming_service_onoff.getTypeface());
        assertTrue(home.findViewById(R.id.banner_ad) instanceof AdView);
        assertEquals("Incoming Service off", home.txt_incoming_service_onoff.getText().toString());
        assertEquals(R.drawable.icon_service_off, iconOf(home.img_incoming_service_on_off));
        assertEquals("Outgoing Service on", home.txt_outgoing_service_onoff.getText().toString());
        assertEquals(R.drawable.icon_service_on, iconOf(home.img_outgoing_service_on_off));
        int width = home.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > 0);
        // The stored width must equal the display width; a missing key would read back as 0 and
        // fail, since width is positive.
        assertEquals(width, app.getSharedPreferences("dim", 0).getInt("width", 0));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to Storage, Telephone, Location, Contacts",
                shadowOf(dialog).getMessage().toString());
        // Idling after the click lets the permission request run before it is read from the
        // shadow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
    }

    @Test
    public void permissionDialogNamesOnlyTheMissingOnes()
    {
        // With two of the four permissions granted, the message lists only Telephone and Location,
        // in the same order as the full list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        startHome();
        assertEquals("You need to grant access to Telephone, Location",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deniedPermissionShowsToastAndGrantedShowsNone()
    {
        HomeActivity home = startHome();
        // A granted result shows no toast, while one denied entry is enough to show the denial
        // toast.
        home.onRequestPermissionsResult(124, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(124, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingRowWithSavedVideoTurnsOnThenOff()
    {
        // With a video path already saved, tapping the incoming row switches the service directly
        // instead of opening the picker.
        Preferences_Value.setSelectedVideoPath(Preferences_Value.video_path_key, "/sdcard/ring.mp4", app);
        HomeActivity home = startHome();

        home.rel_incoming_service_onoff.performClick();
        assertTrue(Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app));
        assertEquals(R.drawable.icon_service_on, iconOf(home.img_incoming_service_on_off));
        assertEquals("Incoming Service on", home.txt_incoming_service_onoff.getText().toString());
        assertEquals("Incoming Call Service Started...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.rel_incoming_service_onoff.performClick();
        assertFalse(Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app));
        assertEquals(R.drawable.icon_service_off, iconOf(home.img_incoming_service_on_off));
        assertEquals("Incoming Call Service Stopped...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingRowWithoutVideoOpensPickerAndPickedVideoTurnsItOn()
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "ring.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The row is inserted into Robolectric's MediaStore and its DATA column is read back, so
        // the test knows the path the activity should store.
        Uri video = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(video, new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        HomeActivity home = startHome();

        home.rel_incoming_service_onoff.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // Request code 200 is what the result below is delivered under; the service stays off
        // until a video comes back.
        assertEquals(200, picker.requestCode);
        assertFalse(Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app));

        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(path, Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, app));
        assertEquals("Video Set Successfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app));
        assertEquals("Incoming Service on", home.txt_incoming_service_onoff.getText().toString());
        // Picking a video turns on only the service whose row was tapped, which is incoming here;
        // the outgoing service stays off.
        assertFalse(Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", app));

        // A video whose provider gives no path is kept by its Uri.
        Uri unserved = Uri.parse("content://com.example.gallery/video/9");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(unserved));
        assertEquals(unserved.toString(), Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, app));
    }

    @Test
    public void outgoingRowTurnsOnThenOff()
    {
        HomeActivity home = startHome();
        home.rel_outgoing_service_onoff.performClick();
        assertTrue(Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", app));
        assertEquals(R.drawable.icon_service_on, iconOf(home.img_outgoing_service_on_off));
        assertEquals("Outgoing Service on", home.txt_outgoing_service_onoff.getText().toString());
        assertEquals("Outgoing Call Service Started...", ShadowToast.getTextOfLatestToast());

        home.rel_outgoing_service_onoff.performClick();
        assertFalse(Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", app));
        assertEquals(R.drawable.icon_service_off, iconOf(home.img_outgoing_service_on_off));
        assertEquals("Outgoing Service off", home.txt_outgoing_service_onoff.getText().toString());
        assertEquals("Outgoing Call Service Stopped...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsScreenSetsVideoThemeAndChangesVideoForTheLastTappedService()
    {
        HomeActivity home = startHome();
        // Tapping the outgoing row twice leaves that service off but makes it the last tapped row,
        // which decides the service that the later picked video turns on.
        home.rel_outgoing_service_onoff.performClick();
        home.rel_outgoing_service_onoff.performClick();
        home.rel_settings.performClick();
        SettingActivity settings = opened(home, SettingActivity.class);

        assertEquals("Video off", settings.txt_video_onoff.getText().toString());
        settings.rel_video_onoff.performClick();
        assertTrue(Preferences_Value.getVideoServiceOnOff(Preferences_Value.service_key, app));
        assertEquals(R.drawable.icon_service_on, iconOf(settings.img_video_on_off));

        // The theme strip holds one child view per theme, total_theme in all.
        assertEquals(LittlePrincessHelper.total_theme, settings.lin_themes.getChildCount());
        assertEquals(R.drawable.theme_4, iconOf(settings.img_themes[3]));
        settings.img_themes[3].performClick();
        // Theme indices start at zero, so the fourth image, drawable theme_4, saves theme number
        // 3, and only that image is marked selected.
        assertEquals(3, Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, app));
        assertTrue(settings.img_themes[3].isSelected());
        assertFalse(settings.img_themes[0].isSelected());

        // The picked video turns on the service whose row was tapped last: here the outgoing one.
        settings.rel_change_video.performClick();
        // The picker opened from settings is recorded on home, so home receives the result and
        // applies the video.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, picker.requestCode);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "other.mp4");
        Uri video = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertTrue(Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, app).length() > 0);
        assertTrue(Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", app));
        assertFalse(Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app));
    }

    @Test
    public void rateRowOpensStorePage()
    {
        HomeActivity home = startHome();
        home.rel_rateus.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // This row opens the store page over https; the strip's dialog below uses an http link.
        assertEquals("https://play.google.com/store/apps/details?id=com.dornelio.i.videocalling2018", store.getDataString());
    }

    @Test
    public void privacyRowOpensPolicy()
    {
        HomeActivity home = startHome();
        home.rel_privacy_policy.performClick();
        PrivacyPolicyActivity policy = opened(home, PrivacyPolicyActivity.class);
        // The policy text is checked only for mentioning contacts.
        assertTrue(policy.txt_privacy_policy.getText().toString().contains("contacts"));
    }

    @Test
    public void stripShowsOneOtherAppEachSide() throws Exception
    {
        HomeActivity home = startHome();
        waitForStrip(home);
        assertEquals(View.VISIBLE, home.rel_home_static_main.getVisibility());
        assertEquals(View.VISIBLE, home.rel_home_static_left.getVisibility());
        assertEquals(View.VISIBLE, home.rel_home_static_right.getVisibility());
        // Either of two names is accepted on each side, so the test does not depend on which
        // listed app the activity shows.
        assertTrue(Arrays.asList("Sky Weather", "Star Puzzle").contains(home.txt_home_static_left.getText().toString()));
        assertTrue(Arrays.asList("Pocket Notes", "Trail Maps").contains(home.txt_home_static_right.getText().toString()));
        assertTrue(home.static_left_app_icon_url.startsWith(server.getBaseUrl() + "/icons/"));
    }

    @Test
    public void stripSkipsThisAppAndStaysHiddenOnBadAnswer() throws Exception
    {
        // A temporary directory holds both files because ContentServer loads icon.png from the
        // apps file's own directory.
        File dir = Files.createTempDirectory("apps").toFile();
        Files.copy(new File("stubs/contentserver/icon.png").toPath(), new File(dir, "icon.png").toPath());
        Files.write(new File(dir, "apps.tsv").toPath(),
                ("left\t" + OWN_APP + "\tcom.dornelio.i.videocalling2018\nright\tPocket Notes\tcom.example.pocketnotes\n").getBytes());
        pointStrip(new File(dir, "apps.tsv").getPath());
        HomeActivity home = startHome();
        waitForStrip(home);
        // The left side hides because its only entry is this app, while the strip as a whole stays
        // visible because the right side still has an app.
        assertEquals(View.GONE, home.rel_home_static_left.getVisibility());
        assertEquals(View.VISIBLE, home.rel_home_static_main.getVisibility());
        assertEquals("Pocket Notes", home.txt_home_static_right.getText().toString());

        // The left URL now returns a PNG instead of JSON, so the new activity hides the whole
        // strip and never creates the right fetch.
        LittlePrincessHelper.home_static_left_url = server.getBaseUrl() + "/icons/not-json.png";
        HomeActivity other = startHome();
        waitForStrip(other);
        assertEquals(View.GONE, other.rel_home_static_main.getVisibility());
        assertNull(other.get_home_static_right_task);
    }

    @Test
    public void tappedStripAppAsksBeforeOpeningStore() throws Exception
    {
        HomeActivity home = startHome();
        waitForStrip(home);
        String name = home.txt_home_static_left.getText().toString();
        home.rel_home_static_left.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to open " + name + " in Play Store?",
                ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        // Tapping No closes the dialog and starts nothing; the second tap then opens a new dialog,
        // whose Yes button opens the store.
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.rel_home_static_left.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package of the app shown on the left.
        assertEquals("http://play.google.com/store/apps/details?id=" + home.static_left_app_pakage, store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stripFooterOpensAdsPolicy()
    {
        HomeActivity home = startHome();
        // The small ads footer under the strip opens the ads policy screen.
        home.txt_ads_footer.performClick();
        PolicyAdsActivity policy = opened(home, PolicyAdsActivity.class);
        assertTrue(((TextView) policy.findViewById(R.id.policy_ads_txt)).getText().toString().contains("ads"));
    }

    @Test
    public void backOpensExitScreenWhoseNoReturnsHomeAndYesLeaves()
    {
        HomeActivity home = startHome();
        // Back finishes home and opens the exit screen rather than just closing the app.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        ExitListActivity exit = opened(home, ExitListActivity.class);
        exit.findViewById(R.id.exit_btn_no).performClick();
        // No sends the user back by starting HomeActivity again and finishes the exit screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A new exit screen is built from the same intent, because the first one is already
        // finishing.
        exit = Robolectric.buildActivity(ExitListActivity.class, exit.getIntent()).setup().get();
        exit.findViewById(R.id.exit_btn_yes).performClick();
        assertTrue(exit.isFinishing());
        // Yes only finishes the exit screen and starts no other screen.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
