/*
 * Drives the incoming and outgoing call screens through the events a phone sends. phoneState sets
 * TelephonyManager's call state and broadcasts the change, and dial sends the ordered
 * new-outgoing-call broadcast. ring and call take the activity intent a receiver started and build
 * that screen. A ContentProvider registered under the contacts authority answers the name and
 * photo lookups for one number. setUp clears the static flags that screens and receivers share,
 * and the tests check service switches, themes, video, keyguard, buttons and closing on idle.
 */
package com.dornelio.i.videocalling2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest
{
    /**
     * The only number the provider knows; any other number finds no contact.
     */
    static final String NUMBER = "5551234";
    /**
     * The saved video path; the first test registers media info for it so the player shadow can
     * prepare and start it.
     */
    static final String VIDEO = "/sdcard/Movies/ring.mp4";
    Application app;
    /**
     * Kept so a test can destroy the incoming screen that ring built and check what it releases.
     */
    ActivityController<IncomingcallActivity> incoming;

    /** The phone's contacts, as the host provides them: one contact, with a photo. */
    public static class ContactsProvider extends ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
        {
            // Path segments tell the lookups apart: phone_lookup followed by the number asks for a
            // contact by number, and contacts followed by 7 returns that contact's photo bytes.
            List<String> path = uri.getPathSegments();
            // The cursor takes whatever columns the caller asked for, and the rows below assume
            // the screens ask for name then id, or for the photo column alone.
            MatrixCursor cursor = new MatrixCursor(projection);
            try
            {
                if (path.get(0).equals("phone_lookup") && path.get(1).equals(NUMBER))
                {
                    // Contact id 7 links this row to the photo branch below.
                    cursor.addRow(new Object[] {"Alice Example", "7"});
                }
                else if (path.get(0).equals("contacts") && path.get(1).equals("7"))
                {
                    // The photo is the icon file's bytes, read again on each query; a missing file
                    // becomes a RuntimeException in the screen.
                    cursor.addRow(new Object[] {Files.readAllBytes(new File("stubs/contentserver/icon.png").toPath())});
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            // Any other URI gets an empty cursor with the requested columns, meaning no match.
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under ContactsContract.AUTHORITY, so the screens' contact lookups
        // reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // These statics can outlive one test's activities; resetting them keeps an earlier open
        // screen from blocking the next test's screens.
        IncomingcallActivity.isActivityOpened = false;
        OutgoingcallActivity.isActivityOpened = false;
        LittlePrincessHelper.OutGoing_No = "";
        // A call starts with the speaker off; the speaker test flips this flag.
        Util.speakerOff = true;
    }

    void phoneState(String state)
    {
        // The phone's state as TelephonyManager reports it: CALL_STATE_IDLE, _RINGING and _OFFHOOK are 0, 1 and 2.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // indexOf turns the state string into its number, so EXTRA_STATE_OFFHOOK at index 2 gives
        // CALL_STATE_OFFHOOK and the manager agrees with the broadcast.
        shadowOf(phone).setCallState(Arrays.asList(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_OFFHOOK).indexOf(state), NUMBER);
        // The broadcast carries the same state and number, so receivers that read extras and
        // receivers that ask TelephonyManager both see one call.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        // Broadcasts are delivered on the main looper; idle runs the receivers and anything they
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void dial(String number)
    {
        // Sent ordered with RESULT_OK and the number as initial result data, as the system sends
        // it, so a receiver can read the number through getResultData.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, null, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    IncomingcallActivity ring()
    {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The receiver only starts the screen; Robolectric records the intent, and the test builds
        // the activity from it so the receiver's extras reach onCreate.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingcallActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, the steps Android takes
        // to show the screen.
        incoming = Robolectric.buildActivity(IncomingcallActivity.class, started).setup();
        return incoming.get();
    }

    OutgoingcallActivity call()
    {
        dial(NUMBER);
        // The dial stores the number, and offhook is the event after which the outgoing screen is
        // expected to start.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OutgoingcallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OutgoingcallActivity.class, started).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T fieldOf(IncomingcallActivity screen, String name) throws Exception
    {
        // Reads private fields by name, so renaming mp, handlernew or sendUpdatesToUI in
        // IncomingcallActivity breaks these tests.
        java.lang.reflect.Field field = IncomingcallActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(screen);
    }

    static MediaPlayer playerOf(IncomingcallActivity screen) throws Exception
    {
        return fieldOf(screen, "mp");
    }

    static int resOf(android.graphics.drawable.Drawable drawable)
    {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the tests
        // compare ids rather than bitmaps.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void ringingOpensIncomingScreenWithNameThemeAndLoopingVideoAndIdleClosesIt() throws Exception
    {
        Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, app);
        Preferences_Value.setVideoServiceOnOff(Preferences_Value.service_key, true, app);
        Preferences_Value.setSelectedVideoPath(Preferences_Value.video_path_key, VIDEO, app);
        // Declares the video as 1000 ms long with no preparation delay, so the player shadow knows
        // this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VIDEO)), new ShadowMediaPlayer.MediaInfo(1000, 0));

        IncomingcallActivity screen = ring();
        // While open, the screen keeps its keyguard lock disabled; destroy enables it again below.
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(screen.mLock);
        assertFalse(keyguard.isEnabled());
        // The screen keeps sendUpdatesToUI queued on handlernew while it is open.
        Handler polling = fieldOf(screen, "handlernew");
        assertTrue(polling.hasCallbacks(fieldOf(screen, "sendUpdatesToUI")));
        assertEquals(NUMBER, IncomingcallActivity.text.getText().toString());
        assertEquals("Alice Example", screen.contactNameText.getText().toString());
        // Theme 0, the default, shows drawable theme_1.
        assertEquals(R.drawable.theme_1, resOf(screen.Image_Photo.getBackground()));

        SurfaceView video = (SurfaceView) screen.findViewById(R.id.SurfaceVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // The fake surface never calls back on its own; calling surfaceCreated is what lets the
        // screen attach and start the player.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceCreated(holder);
        }
        ShadowMediaPlayer player = shadowOf(playerOf(screen));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(VIDEO)), player.getDataSource());
        // Marking playback completed and firing the listener must leave the player started again,
        // so the video loops.
        player.setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Idle must finish the open screen and clear isActivityOpened.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(screen.isFinishing());
        assertFalse(IncomingcallActivity.isActivityOpened);

        // Closed, it locks the device again, stops polling and lets the video go.
        incoming.destroy();
        assertTrue(keyguard.isEnabled());
        assertFalse(polling.hasCallbacks(fieldOf(screen, "sendUpdatesToUI")));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void incomingScreenClosesWhenTheCallEndedBeforeItOpened()
    {
        Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, app);
        // Order matters here: the idle broadcast arrives while the screen's intent is only
        // recorded, so the screen must see on creation that the call has ended and finish itself.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedActivity();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        IncomingcallActivity screen = Robolectric.buildActivity(IncomingcallActivity.class, started).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(IncomingcallActivity.isActivityOpened);
    }

    @Test
    public void incomingScreenAnswerClosesAndVolumeUpSilencesVideo() throws Exception
    {
        Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, app);
        Preferences_Value.setVideoServiceOnOff(Preferences_Value.service_key, true, app);
        IncomingcallActivity screen = ring();
        // A non-zero volume is set first, so the zeros checked below come from the key press.
        playerOf(screen).setVolume(1f, 1f);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0f, shadowOf(playerOf(screen)).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(playerOf(screen)).getRightVolume(), 0f);

        // While ringing, Answer presses the headset key from its own thread, then closes the screen.
        screen.btnAccept.performClick();
        // Waits up to 100 times 50 ms, five seconds, for that thread to finish the screen.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        incoming.destroy();
        assertFalse(IncomingcallActivity.isActivityOpened);
    }

    /**
     * Runs on API level 28 only.
     */
    @Test
    @Config(sdk = 28)
    public void incomingScreenRejectEndsCallThroughITelephonyAndCloses()
    {
        Preferences_Value.setIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", true, app);
        IncomingcallActivity screen = ring();
        ShadowLog.clear();
        screen.btnReject.performClick();
        // An empty log under tag Error shows that rejecting logged no failure.
        assertTrue(ShadowLog.getLogsForTag("Error").isEmpty());
        assertTrue(screen.isFinishing());
        assertFalse(IncomingcallActivity.isActivityOpened);
    }

    @Test
    public void dialledNumberAndOffhookOpenOutgoingScreenWithNamePhotoThemeAndIdleClosesIt()
    {
        Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", true, app);
        // Theme 4 maps to drawables theme_5 and theme_end_5, one past the number.
        Preferences_Value.setThemeNo(Preferences_Value.theme_no_key, 4, app);
        OutgoingcallActivity screen = call();
        assertEquals(NUMBER, LittlePrincessHelper.OutGoing_No);
        assertEquals(NUMBER, OutgoingcallActivity.phoneNumber_txtview.getText().toString());
        assertEquals("Alice Example", OutgoingcallActivity.contactNameText.getText().toString());
        assertNotNull(screen.photo);
        // The contact image is no longer the launcher icon, so the provider's photo was shown.
        assertNotEquals(R.drawable.ic_launcher, resOf(screen.imgContactImage.getDrawable()));
        assertEquals(R.drawable.theme_5, resOf(screen.Image_Photo.getBackground()));
        assertEquals(R.drawable.theme_end_5, resOf(screen.reject.getBackground()));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void receiversDoNothingWhileTheirServiceIsOff()
    {
        // No switch is on, so ringing, dialing and offhook start nothing and the dialed number is
        // not stored.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        dial("5559999");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", LittlePrincessHelper.OutGoing_No);
    }

    @Test
    public void outgoingScreenStaysClosedWhileIncomingScreenIsOpen()
    {
        Preferences_Value.setOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", true, app);
        // Set by hand, as an open incoming screen sets it; the outgoing screen must then stay
        // closed even with its own switch on.
        IncomingcallActivity.isActivityOpened = true;
        dial(NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void themeNumberChoosesBackgroundsAndButtons()
    {
        // Theme n gives drawables numbered n + 1, theme 12 falls back to number 1, and theme 7
        // hides the answer and reject captions.
        int[][] cases = {
                // theme, background, answer, end, captions
                {2, R.drawable.theme_3, R.drawable.theme_call_3, R.drawable.theme_end_3, View.VISIBLE},
                {7, R.drawable.theme_8, R.drawable.theme_call_8, R.drawable.theme_end_8, View.GONE},
                {12, R.drawable.theme_1, R.drawable.theme_call_1, R.drawable.theme_end_1, View.VISIBLE}};
        for (int[] c : cases)
        {
            Preferences_Value.setThemeNo(Preferences_Value.theme_no_key, c[0], app);
            // Built directly with only the number extra, so the drawables are checked without a
            // ringing phone; the video switch is not set, so the surface stays invisible.
            Intent call = new Intent(app, IncomingcallActivity.class).putExtra("incoming_number", NUMBER);
            IncomingcallActivity incoming = Robolectric.buildActivity(IncomingcallActivity.class, call).setup().get();
            assertEquals(c[1], resOf(incoming.Image_Photo.getBackground()));
            assertEquals(c[2], resOf(incoming.btnAccept.getBackground()));
            assertEquals(c[3], resOf(incoming.btnReject.getBackground()));
            assertEquals(c[4], incoming.answer_txt.getVisibility());
            assertEquals(c[4], incoming.reject_txt.getVisibility());
            assertEquals(View.INVISIBLE, incoming.findViewById(R.id.SurfaceVideo).getVisibility());

            // The outgoing screen reads the same saved theme number for its background and end
            // button.
            OutgoingcallActivity outgoing = Robolectric.buildActivity(OutgoingcallActivity.class).setup().get();
            assertEquals(c[1], resOf(outgoing.Image_Photo.getBackground()));
            assertEquals(c[3], resOf(outgoing.reject.getBackground()));
        }
    }

    @Test
    public void outgoingButtonsMuteSpeakerKeypadContactsAndRefusedEndCall()
    {
        OutgoingcallActivity screen = Robolectric.buildActivity(OutgoingcallActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Muting turns the microphone off and shows icon_mic_on on the green round background; a
        // second click undoes both.
        screen.rel_mute.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.icon_mic_on, resOf(screen.img_mute.getDrawable()));
        assertEquals(R.drawable.outgoing_round_normal_green, resOf(screen.rel_btn_mute.getBackground()));
        screen.rel_mute.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.icon_mic_off, resOf(screen.img_mute.getDrawable()));

        // The speaker button also clears Util.speakerOff, the shared flag that setUp resets for
        // each call.
        screen.rel_speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.icon_speaker_on, resOf(screen.img_speaker.getDrawable()));
        assertFalse(Util.speakerOff);
        screen.rel_speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.icon_speaker_off, resOf(screen.img_speaker.getDrawable()));
        assertEquals(R.drawable.outgoing_round_normal, resOf(screen.rel_btn_speaker.getBackground()));

        screen.rel_keypad.performClick();
        Intent dialer = shadowOf(screen).getNextStartedActivity();
        // Keypad opens the dialer with an empty tel: number, and Contacts opens the contact
        // picker.
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:", dialer.getDataString());
        screen.rel_contacts.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());

        // With no call set up, End leaves the screen open.
        screen.reject.performClick();
        assertFalse(screen.isFinishing());
    }
}
