/*
 * Shows a themed full-screen incoming-call screen, optionally playing a user-chosen video behind
 * it, and lets the user answer or reject the ringing call. onCreate reads the caller number and
 * saved preferences (video on/off, video path, theme), lifts the keyguard, applies the theme
 * drawables, prepares a MediaPlayer when video is on, and registers PhoneCallListener, whose IDLE
 * and OFFHOOK callbacks close the screen. Answering simulates a headset-hook press, and rejecting
 * ends the call through TelephonyManager's hidden ITelephony by reflection. The static
 * isActivityOpened flag is shared with OutgoingCallInterceptor so the outgoing screen is not
 * started while this one is open; onDestroy clears it and undoes the keyguard, listener and player
 * setup.
 */
package com.dornelio.i.videocalling2018;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Implements SurfaceHolder.Callback so the video player gets its display, and starts, only once
 * the preview surface exists.
 */
public class IncomingcallActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = null;
    /**
     * themeno is a theme index from preferences; 0 to 9 pick matching drawables, and any other
     * value falls back to the first background while the buttons keep their layout defaults.
     */
    int themeno, background_image_no, spareInt1, spareInt2;
    /**
     * Static, and set only when the lookup finds a match, so after an unmatched lookup it still
     * holds the id from an earlier call.
     */
    static String contactID;
    String image_path;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity incommimg_activity;

    public static TextView text;
    ImageView btnSms, btnAccept, btnReject;
    private Handler handlernew = new Handler();
    double getSound = 7.0;
    /**
     * Static flag: set true once onCreate passes the EXIT check, and set false on every close path
     * and in onDestroy; OutgoingCallInterceptor reads it before opening the outgoing screen.
     */
    static Boolean isActivityOpened = false;
    boolean video_service;
    private static final boolean USE_ITELEPHONY = true;
    private SurfaceView mPreview;
    private MediaPlayer mp;
    private SurfaceHolder holder;
    String video_path;
    TextView contactNameText;
    ContextWrapper acontext;
    ContextWrapper context;
    TextView reject_txt, answer_txt;
    TextView txtLogInfo, txtInfo;
    String final_contact;
    ImageView sendButton;
    public static String dangerString;
    Bitmap photo = null;
    ImageView Image_Photo;
    TelephonyManager telephonyManager;
    PhoneStateListener listener;
    /**
     * Static so the static finishActivity can reach it; it stays null until some instance has run
     * onCreate.
     */
    static TelephonyManager localTelephonyManager;
    private Thread splashTread;
    protected int _splashTime = 30000;
    public static boolean isstarttimertask = false;
    /**
     * number holds the raw incoming number from the intent until the end of onCreate, where a
     * leading "0" or "+91" is stripped.
     */
    public static String filepath, number;
    static String Numberr;
    boolean pausing = false;
    Intent intent;
    BroadcastReceiver smsDeliveredReceiver;
    BroadcastReceiver smsSentReceiver;

    public static final String PREFS_NAME = "trans_call";

    public static final String KEY_p_id = "trans_call";

    SharedPreferences share;
    SharedPreferences.Editor editor;
    PhoneCallListener phoneCallListener;
    KeyguardManager.KeyguardLock mLock;
    Context hostContext;
    PackageManager pm;
    OutputStream mmOutputStream;

    /**
     * Reposts itself before checking, so it polls every 100 ms until onDestroy removes it; when
     * getSound exceeds 7.0 it sends a headset-hook release, delivered only to receivers holding
     * CALL_PRIVILEGED, and closes the screen.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            handlernew.postDelayed(this, 100);
            if (getSound > 7.0) {
                Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOpened = false;
        handlernew.removeCallbacks(sendUpdatesToUI);
        mLock.reenableKeyguard();
        localTelephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        if (mp != null)
            mp.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_incomingcall);


            number = getIntent().getStringExtra("incoming_number");
            // Publishes the current caller number in the app-wide OutGoing_No field.
            LittlePrincessHelper.OutGoing_No = number;

            phoneCallListener = new PhoneCallListener();
            incommimg_activity = this;
            hostContext = this;
            // Stored in the static field so the static finishActivity can use the same manager.
            localTelephonyManager = (TelephonyManager) hostContext.getSystemService(Context.TELEPHONY_SERVICE);


            // Lifts the keyguard so the call screen shows over a locked device; onDestroy puts it back.
            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            mLock = myKM.newKeyguardLock("MyKeyguardLock");
            mLock.disableKeyguard();
            // Must follow setContentView, because LoadAd finds the banner view in the inflated
            // layout.
            LoadAd();
            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            video_service = Preferences_Value.getVideoServiceOnOff(Preferences_Value.service_key, IncomingcallActivity.this);
            video_path = Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, IncomingcallActivity.this);
            themeno = Preferences_Value.getThemeNo(Preferences_Value.theme_no_key,IncomingcallActivity.this);
            handlernew.removeCallbacks(sendUpdatesToUI);
            // The poller starts before the EXIT check, so even an immediately closed screen runs
            // it until onDestroy removes it.
            handlernew.postDelayed(sendUpdatesToUI, 100);

            // An "EXIT" extra closes the screen at once and returns before any view is bound or
            // the listener is registered.
            if (getIntent().getBooleanExtra("EXIT", false)) {

                isActivityOpened = false;
                finish();
                return;
            }
            isActivityOpened = true;
            // The "number" extra is separate from "incoming_number"; its presence also makes the
            // screen close itself shortly afterwards.
            Numberr = getIntent().getExtras().getString("number");
            pm = getPackageManager();

            Image_Photo = (ImageView) findViewById(R.id.Image_Photo);
            // Maps themeno 0–9 to the theme_1 … theme_10 backgrounds; any other value uses
            // theme_1.
            switch (themeno) {

                case 0:
                    Image_Photo.setBackgroundResource(R.drawable.theme_1);
                    break;
                case 1:
                    Image_Photo.setBackgroundResource(R.drawable.theme_2);
                    break;
                case 2:
                    Image_Photo.setBackgroundResource(R.drawable.theme_3);
                    break;
                case 3:
                    Image_Photo.setBackgroundResource(R.drawable.theme_4);
                    break;
                case 4:
                    Image_Photo.setBackgroundResource(R.drawable.theme_5);
                    break;
                case 5:
                    Image_Photo.setBackgroundResource(R.drawable.theme_6);
                    break;
                case 6:
                    Image_Photo.setBackgroundResource(R.drawable.theme_7);
                    break;
                case 7:
                    Image_Photo.setBackgroundResource(R.drawable.theme_8);
                    break;
                case 8:
                    Image_Photo.setBackgroundResource(R.drawable.theme_9);
                    break;
                case 9:
                    Image_Photo.setBackgroundResource(R.drawable.theme_10);
                    break;

                default:
                    Image_Photo.setBackgroundResource(R.drawable.theme_1);
                    break;
            }

            text = (TextView) findViewById(R.id.phon_num);
            // Concatenating with "" shows "null" when the extra is missing; this displayed text,
            // not the variable, is what getContactDetails looks up.
            text.setText("" + number);


            contactNameText = (TextView) findViewById(R.id.cont_name);

            // A launch carrying the "number" extra finishes itself after 10 ms, still having run
            // the setup above.
            if (getIntent().hasExtra("number")) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        isActivityOpened = false;
                        finish();
                    }
                }, 10L);

            }
            getWindow().setFormat(PixelFormat.UNKNOWN);
            mPreview = (SurfaceView) findViewById(R.id.SurfaceVideo);
            // The player is created only with the video service on; every later use of mp either
            // checks for null or runs only on this path.
            if (video_service) {
                holder = mPreview.getHolder();
                holder.setFixedSize(800, 480);        // Resolution should depend on screen size
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mp = new MediaPlayer();
                // Restarting on completion loops the clip for as long as the screen is shown.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        play();
                    }
                });
            } else {
                mPreview.setVisibility(View.INVISIBLE);
            }

            btnAccept = (ImageView) findViewById(R.id.answer);

            buttonEffect(btnAccept);
            btnReject = (ImageView) findViewById(R.id.reject);
            buttonEffect(btnReject);
            reject_txt = (TextView) findViewById(R.id.reject_txt);
            answer_txt = (TextView) findViewById(R.id.answer_txt);

            // Themes 0–4 show the answer and reject labels under the buttons, themes 5–9 hide
            // them.
            if (themeno == 0) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_1);
                btnReject.setBackgroundResource(R.drawable.theme_end_1);
                reject_txt.setVisibility(View.VISIBLE);
                answer_txt.setVisibility(View.VISIBLE);

            }
            if (themeno == 1) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_2);
                btnReject.setBackgroundResource(R.drawable.theme_end_2);
                reject_txt.setVisibility(View.VISIBLE);
                answer_txt.setVisibility(View.VISIBLE);

            }
            if (themeno == 2) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_3);
                btnReject.setBackgroundResource(R.drawable.theme_end_3);
                reject_txt.setVisibility(View.VISIBLE);
                answer_txt.setVisibility(View.VISIBLE);

            }
            if (themeno == 3) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_4);
                btnReject.setBackgroundResource(R.drawable.theme_end_4);
                reject_txt.setVisibility(View.VISIBLE);
                answer_txt.setVisibility(View.VISIBLE);

            }
            if (themeno == 4) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_5);
                btnReject.setBackgroundResource(R.drawable.theme_end_5);
                reject_txt.setVisibility(View.VISIBLE);
                answer_txt.setVisibility(View.VISIBLE);

            }
            if (themeno == 5) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_6);
                btnReject.setBackgroundResource(R.drawable.theme_end_6);
                reject_txt.setVisibility(View.GONE);
                answer_txt.setVisibility(View.GONE);

            }
            if (themeno == 6) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_7);
                btnReject.setBackgroundResource(R.drawable.theme_end_7);
                reject_txt.setVisibility(View.GONE);
                answer_txt.setVisibility(View.GONE);

            }
            if (themeno == 7) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_8);
                btnReject.setBackgroundResource(R.drawable.theme_end_8);
                reject_txt.setVisibility(View.GONE);
                answer_txt.setVisibility(View.GONE);

            }
            if (themeno == 8) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_9);
                btnReject.setBackgroundResource(R.drawable.theme_end_9);
                reject_txt.setVisibility(View.GONE);
                answer_txt.setVisibility(View.GONE);

            }
            if (themeno == 9) {
                btnAccept.setBackgroundResource(R.drawable.theme_call_10);
                btnReject.setBackgroundResource(R.drawable.theme_end_10);
                reject_txt.setVisibility(View.GONE);
                answer_txt.setVisibility(View.GONE);

            }

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(View view) {
                    // On Android M and later the accept button only closes the screen; on older
                    // versions it blocks the UI thread for 300 ms before simulating the headset
                    // hook.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        finish();
                    } else {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        recivecall();
                    }


                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RejectCall();
                }
            });
            // Registered once the buttons are bound: its first call, with the current state,
            // rebinds them while ringing and closes the screen when the call is already over.
            localTelephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            // The lookup runs before the stripping below, so it uses the number exactly as
            // displayed.
            getContactDetails(number);

        /*
        * Strip a leading "0" and the "+91" country code from the phone number.
        * */

            if (number != null) {

                // Example: "09876543210" becomes "9876543210" and "+919876543210" becomes
                // "9876543210"; a "+91" number never starts with "0", so only the second rule
                // applies to it.
                if (number.startsWith("0"))
                    number = number.substring(1);
                if (number.startsWith("+91"))
                    number = number.substring(3);
            }

        } catch (Exception e) {
            // Any exception in setup is only logged, and every later step of onCreate, such as
            // registering the call listener, is skipped.
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Ignores its parameter and queries PhoneLookup with the encoded number-view text, sorted by
     * display name; the first row sets the static contactName and contactID and the name view. A
     * null cursor leaves all of them unchanged.
     */
    private void getContactDetails(String number)
    {

        ContentResolver cr = getContentResolver();
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(text.getText().toString()));
        String[] projection = new String[]
                {
                        PhoneLookup.DISPLAY_NAME,
                        PhoneLookup._ID
                };
        String sortOrder = PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        Cursor namePhoneCursor = cr.query(uri, projection, null, null, sortOrder);


        if (namePhoneCursor != null)
        {
            if (namePhoneCursor.moveToFirst())
            {


                contactName = namePhoneCursor.getString(namePhoneCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                contactID = namePhoneCursor.getString(namePhoneCursor.getColumnIndexOrThrow(PhoneLookup._ID));
                contactNameText.setText(contactName);
            }
            else
            {
                // With no match, contactNameText keeps its layout text; only the static contactName
                // gets the placeholder.
                contactName = "Unknown Caller";
            }
            namePhoneCursor.close();
        }

    }



    static String contactName;
    /**
     * Runs on a background thread. It first tries the shell command "input keyevent 79" (headset
     * hook). If that cannot run or exits with an error, as it does for an app without the right to
     * inject keys, it broadcasts a headset-hook press and release and closes the screen.
     */
    private void recivecall()
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String keyCommand = "input keyevent "
                            + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
                    // waitFor blocks this background thread until the command exits; a nonzero
                    // exit is turned into an IOException so both failures share the broadcast
                    // fallback.
                    if (Runtime.getRuntime().exec(keyCommand).waitFor() != 0)
                        throw new IOException(keyCommand + " failed");
                } catch (IOException | InterruptedException e) {
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(Intent.EXTRA_KEY_EVENT,
                                    new KeyEvent(KeyEvent.ACTION_DOWN,
                                            KeyEvent.KEYCODE_HEADSETHOOK));
                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(Intent.EXTRA_KEY_EVENT,
                                    new KeyEvent(KeyEvent.ACTION_UP,
                                            KeyEvent.KEYCODE_HEADSETHOOK));
                    // Down then up, as a real button press; each ordered broadcast reaches only
                    // receivers holding CALL_PRIVILEGED.
                    getApplicationContext().sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
                    getApplicationContext().sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
                    // Only the fallback closes the screen here; after a successful shell command
                    // it stays until the listener sees OFFHOOK.
                    finish();
                }
            }
        }).start();

    }


    /**
     * Reaches ITelephony by reflection without TelephonyManager: it builds a service-manager
     * object through ServiceManagerNative.asInterface over a local Binder, fetches the "phone"
     * service binder with getService, converts that with ITelephony.Stub.asInterface and invokes
     * endCall.
     */
    public void disconnectCall() {
        try {
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            telephonyClass = Class.forName(telephonyName);
            // ITelephony's Stub provides asInterface.
            telephonyStubClass = Class.forName(telephonyName + "$Stub");
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                    "asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject,
                    "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface",
                    IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);
            // The screen closes only after endCall returns; on any failure it stays open and the
            // error is logged.
            finish();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.e(TAG, "Exception object: " + e);
        }
    }

    /**
     * Calls TelephonyManager's private getITelephony through reflection to obtain ITelephony and
     * end the call; the screen is closed whether or not that succeeds.
     */
    private void RejectCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm);
            telephonyService.endCall();
        /*
        * To close the activity.
        * */
            isActivityOpened=false;
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        /*
        * To close the activity.
        * */
            isActivityOpened=false;
            finish();
            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: " + e);


        }


    }

    /**
     * Ends the call through the same reflective getITelephony path on the static manager; it
     * closes no activity, and every exception, including a null manager before any onCreate, is
     * dropped silently.
     */
    public static void finishActivity() {
        try {
            Class<?> c = Class.forName(localTelephonyManager.getClass()
                    .getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m
                    .invoke(localTelephonyManager);
            telephonyService.endCall();

        } catch (Exception ex) {
        }
    }
    /**
     * Darkens the button's background with a color filter on press and clears it on release;
     * returning false leaves the event unconsumed so the click listener still fires.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        v.getBackground().setColorFilter(Color.parseColor("#4D000000"),PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (video_service) {
            // The player draws onto this surface, so playback can start only after it has been
            // created.
            mp.setDisplay(holder);
            play();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * A video that can't be opened or prepared leaves the player unstarted. An IllegalStateException,
     * which setDataSource throws when the finished clip is played again, still goes on to start().
     */
    void play() {
        try {

            mp.setDataSource(this, Uri.parse(video_path));
            mp.prepare();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mp.start();
    }
    /**
     * Returns true for every key, so key-down events never reach default handling; volume up mutes
     * both channels of the video instead of changing the volume.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e(TAG, "volume up..................");
            // The player only exists when the video service is on
            if (mp != null)
                mp.setVolume(0, 0);

        }

        return value;
    }

    /**
     * Only volume up is consumed on release (muting the video again); every other key goes to the
     * default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean value = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e(TAG, "volume up..................");
            if (mp != null)
                mp.setVolume(0, 0);
            value = true;

        } else {
            value = super.onKeyUp(keyCode, event);

        }
        return value;

    }



    /**
     * Closes the screen on IDLE and on OFFHOOK alike; on RINGING it rebinds both buttons.
     */
    private class PhoneCallListener extends PhoneStateListener {
        public boolean wasRinging;
        String LOG_TAG = "Call outgoing";

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("DEBUG", "IDLE");
                    Log.i(LOG_TAG, "OFFHOOK State : "+state);
                    Log.i(LOG_TAG, "OFFHOOK");
                    /*
                    * To close the activity.
                    * */
                    isActivityOpened=false;
                    finish();

                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("DEBUG", "OFFHOOK");
                    Log.i(LOG_TAG, "OFFHOOK State : "+state);
                    Log.i(LOG_TAG, "OFFHOOK");
                    /*
                    * To close the activity.
                    * */
                    isActivityOpened=false;
                    finish();
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("DEBUG", "RINGING");
                    break;

            }

            // The do-while(false) body runs once; the break in the catch only leaves the block
            // when binding a listener throws.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                do {
                    Log.i(LOG_TAG, "RINGING number : "+phoneNumber);
                    try {
                        btnReject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RejectCall();


                            }
                        });
                        Log.i(LOG_TAG, "RINING State : "+state);
                        // Unlike the handler set in onCreate, this one calls recivecall on every
                        // API level and without the 300 ms pause.
                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recivecall();

                            }
                        });
                        Log.i(LOG_TAG, "RINING State : "+state);
                    }catch (Exception e){
                        break;
                    }

                }
                while(false);

            }


        }
    }

    /**
     * Finds the banner view in the current layout and loads a default ad request into it, keeping
     * both in the fields below.
     */
    private void LoadAd(){
        admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder()
                .build();
        admob_banner_view_bottom.loadAd(banner_adRequest);
    }

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;
}
