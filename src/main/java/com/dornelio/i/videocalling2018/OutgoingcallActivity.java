/*
 * Shows the outgoing-call screen. onCreate picks the background and end-button images from a
 * stored theme number and fills the caller number from LittlePrincessHelper.OutGoing_No. It then
 * looks up the matching contact name and photo, and wires the mute, keypad, speaker, contacts and
 * end buttons. The end button calls RejectCall, which ends the call through the hidden telephony
 * service and closes the screen a second later. Mute reads the microphone state from AudioManager,
 * while speaker keeps its own state in the shared flag Util.speakerOff. The current instance and
 * the name and number views are kept in static fields that onCreate sets.
 */
package com.dornelio.i.videocalling2018;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class OutgoingcallActivity extends Activity {
	RelativeLayout  rel_mute; 
    RelativeLayout  rel_keypad;
    RelativeLayout  rel_speaker; 
    RelativeLayout  rel_add_call ; 
    RelativeLayout  rel_face_time;	
    RelativeLayout  rel_contacts;
    
    RelativeLayout rel_btn_mute;
    RelativeLayout rel_btn_speaker;
    
    ImageView img_mute;
    ImageView img_speaker;

	PhoneStateListener listener;
	/**
	 * Points at the instance from the latest onCreate; being static, it keeps that reference after
	 * the activity finishes, until another onCreate replaces it.
	 */
	public static Activity outgoing_activity;
	
	private ITelephony telephonyService;
	
	/**
	 * Reloaded from assets on every onCreate and shared through these statics; in this class only
	 * the aller face is applied, to the six button labels.
	 */
	public static Typeface roboto_font_type,aller_font_type;
	
	TextView txt_mute, txt_keypad, txt_speaker,txt_add_call,txt_face_time,txt_contacts;
	
	private static final boolean USE_ITELEPHONY = true;
	
	   String temp_video,temp_no;
	   
	   
		String contactID;
		 
		String contactNM;
		String contactNO;
		public static final String PREFS_NAME = "trans_call";
		public static final String KEY_p_id = "trans_call";
		/**
		 * Static and assigned in onCreate; getContactDetails reads its number back from
		 * phoneNumber_txtview and writes the found name into contactNameText.
		 */
		public static TextView phoneNumber_txtview,contactNameText; 
	public static String dangerString;
	
	OutputStream mmOutputStream;
	BroadcastReceiver smsDeliveredReceiver;
	BroadcastReceiver smsSentReceiver;
	double getSound = 7.0;
	
	
	/**
	 * Ends the active call and closes this screen. Each step resolves a hidden platform class or
	 * method by name. A missing class or method, a refused access or a remote error is thrown as
	 * an exception, caught below and logged; in that case the timer is never scheduled and the
	 * activity stays open.
	 */
	public void RejectCall(){
    	try {
    		// End the call through the hidden ITelephony interface obtained via reflection
    		Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
    		// ITelephony's Stub provides the static asInterface(IBinder).
    		Class<?> telephonyStubClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
    		Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
    		Class<?> serviceManagerNativeClass =
    		Class.forName("android.os.ServiceManagerNative");
    		Method getService =
    		serviceManagerClass.getMethod("getService", String.class);
    		Method tempInterfaceMethod =
    		serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
    		// asInterface needs a binder argument; this local Binder, with a null owner attached,
    		// is passed to it to obtain a ServiceManager object.
    		Binder tmpBinder = new Binder();
    		tmpBinder.attachInterface(null, "fake");
    		Object serviceManagerObj = tempInterfaceMethod.invoke(null, tmpBinder);
    		// Fetches the binder registered under the service name "phone";
    		// ITelephony.Stub.asInterface then wraps it so that endCall can be invoked on the
    		// result.
    		IBinder retbinder = (IBinder) getService.invoke(serviceManagerObj, "phone");
    		Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
    		Object phoneObject = serviceMethod.invoke(null, retbinder);
    		telephonyClass.getMethod("endCall").invoke(phoneObject);
    		  
    		// The TimerTask runs on the timer's own thread, not the UI thread. finish() runs 1000
    		// ms after endCall returns, and the timer's thread then ends.
    		Timer timer = new Timer();
    		 
    		TimerTask run = new TimerTask() {
    			
    			@Override
    			public void run() {
    				finish();
    				timer.cancel();
    			}
    		};

    		timer.schedule(run, 1000);
 		
        } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
                Log.e(TAG, "Exception object: " + e);
        }
	}

	
private static final String TAG = null;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	
	ImageView reject,sendButton;
	
	TextView txtInfo, txtLogInfo;
	String Number;
	 
	String contactName; 

	private Handler handler = new Handler();
	private Thread splashTread;
    public static String number;

    int themeno;
    String phonename,phoneno ;
	String path;
    ImageView Image_Photo;
     
	protected int _splashTime = 30000;

	CircularImageView imgContactImage;
	public static boolean isstarttimertask=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else, so outgoing_activity refers to this instance even if
		// later setup throws.
		outgoing_activity=this;
		setContentView(R.layout.activity_outgoing); 
		
		roboto_font_type = Typeface.createFromAsset(getAssets(),LittlePrincessHelper.roboto_font_path);
		aller_font_type = Typeface.createFromAsset(getAssets(),LittlePrincessHelper.aller_font_path);
		
		phoneCallListener = new PhoneCallListener(); 
		
		
		share = PreferenceManager. getDefaultSharedPreferences(getApplicationContext());
		
		//getting theme no
		themeno = Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, OutgoingcallActivity.this);
		
		// getting caller name  and phone no
		contactNameText = (TextView)findViewById(R.id.outgoing_call_txt_caller_name);
		phoneNumber_txtview = (TextView)findViewById(R.id.outgoing_call_txt_caller_mob_no);
		// Filled before getContactDetails runs, because the lookup reads the number back from this
		// view.
		phoneNumber_txtview.setText(LittlePrincessHelper.OutGoing_No);
		
		
		// finish() only marks the activity to close; onCreate keeps going and builds the whole
		// screen before it goes away.
		if (getIntent().getBooleanExtra("EXIT", false)) {
		    finish();
		 }
		
		isActivityOpened = true;
		Image_Photo = (ImageView)findViewById(R.id.img_lock_bg);
		
		// Values 0 to 9 select theme_1 to theme_10; for example, 3 gives theme_4 here and
		// theme_end_4 for the end button below. Any other value falls to the default, theme_1.
		switch(themeno)
		{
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
		
		
		
		imgContactImage=(CircularImageView)findViewById(R.id.out_img_caller);
		rel_mute =(RelativeLayout)findViewById(R.id.outgoing_mute_layout); 
		rel_keypad =(RelativeLayout)findViewById(R.id.outgoing_keypad_layout); 
		
		rel_speaker =(RelativeLayout)findViewById(R.id.outgoing_speaker_layout); 
		rel_add_call =(RelativeLayout)findViewById(R.id.outgoing_addcall_layout); 
		rel_face_time =(RelativeLayout)findViewById(R.id.outgoing_facetime_layout); 
		rel_contacts =(RelativeLayout)findViewById(R.id.outgoing_contacts_layout); 
		rel_btn_mute =(RelativeLayout)findViewById(R.id.outgoing_btn_mute_layout); 
		rel_btn_speaker =(RelativeLayout)findViewById(R.id.outgoing_btn_speaker_layout); 
		
		img_mute =(ImageView)findViewById(R.id.outgoing_img_mute); 
		img_speaker =(ImageView)findViewById(R.id.outgoing_img_speaker); 
		
		//text view
		
		txt_mute =(TextView)findViewById(R.id.outgoing_txt_mute); 
		txt_keypad =(TextView)findViewById(R.id.outgoing_txt_keypad); 
		txt_speaker =(TextView)findViewById(R.id.outgoing_txt_speaker); 
		txt_add_call =(TextView)findViewById(R.id.outgoing_txt_addcall); 
		txt_face_time =(TextView)findViewById(R.id.outgoing_txt_facetime); 
		txt_contacts =(TextView)findViewById(R.id.outgoing_txt_contacts); 
		
		
		txt_mute.setTypeface(aller_font_type);
		txt_keypad.setTypeface(aller_font_type);
		txt_speaker.setTypeface(aller_font_type);
		txt_add_call.setTypeface(aller_font_type);
		txt_face_time.setTypeface(aller_font_type);
		txt_contacts.setTypeface(aller_font_type);
		
		rel_mute.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				 
				Mute_Sound();
			}
		});
		
		rel_keypad.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) { 
				 
				KeyPad_Open();
			}
		});
		
		rel_speaker.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {  
				loudSpeaker();
			}
		});
		
		rel_contacts.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {  
				 
				Open_Contact();
			}
		});
		reject = (ImageView)findViewById(R.id.reject);
		
		// Unlike the background switch, these checks have no fallback: for a theme number outside
		// 0 to 9, the end button keeps whatever background the layout gives it.
		if(themeno==0)
		{
			reject.setBackgroundResource(R.drawable.theme_end_1);
		}
		
		if(themeno==1)
		{
			reject.setBackgroundResource(R.drawable.theme_end_2);
		}
		if(themeno==2)
		{
			reject.setBackgroundResource(R.drawable.theme_end_3);
		}
		if(themeno==3)
		{
			reject.setBackgroundResource(R.drawable.theme_end_4);
		}
		
		if(themeno==4)
		{
			reject.setBackgroundResource(R.drawable.theme_end_5);
		}
		if(themeno==5)
		{
			reject.setBackgroundResource(R.drawable.theme_end_6);
		}
		
		if(themeno==6)
		{
			reject.setBackgroundResource(R.drawable.theme_end_7);
		}
		
		if(themeno==7)
		{
			reject.setBackgroundResource(R.drawable.theme_end_8);
		}
		
		if(themeno==8)
		{
			reject.setBackgroundResource(R.drawable.theme_end_9);
		}
		
		if(themeno==9)
		{
			reject.setBackgroundResource(R.drawable.theme_end_10);
		}
		
		// PhoneCallListener attaches an equivalent RejectCall listener again when it sees RINGING.
		reject.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) { 
				RejectCall();
			}
		});
		 
		getContactDetails(LittlePrincessHelper.OutGoing_No);
		
		// When the launching intent carries a "number" extra, the screen is still built and is
		// then closed 10 ms later by a runnable posted to the main thread.
		if (getIntent().hasExtra("number")) 
		{ 
			new Handler().postDelayed(
		    		  new Runnable() {
		    			  public void run() {

		    				  finish();
		    			  }
		    		  },10);
		}
	}
	/**
	 * Resolves the number through ContactsContract.PhoneLookup, taking it from
	 * phoneNumber_txtview's text rather than from appear_no. Only the first row of the name-sorted
	 * result is used: it sets contactNameText and loads that contact's photo. With no match,
	 * contactName becomes empty and the name view keeps its layout text. Any exception, including
	 * a failed query or a non-numeric _ID in Long.parseLong, is swallowed, leaving the screen
	 * without a name or photo.
	 */
	private void getContactDetails(String appear_no) {
		try {
			final ContentResolver cr = getContentResolver();
			Cursor contactLookup = cr.query(Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber_txtview.getText().toString())), new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID }, null, null,
					ContactsContract.PhoneLookup.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC");

			if (contactLookup != null) {
				if (contactLookup.moveToFirst()) {
					contactName = contactLookup.getString(contactLookup
							.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					contactID = contactLookup.getString(contactLookup
							.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
					contactNameText.setText(contactName);
					
					retrieveContactPhoto(Long.parseLong(contactID));
					
				} else {
					contactName = "";
				}

				contactLookup.close();
			}
			
		} catch (Exception e) {
		}
	}
	   /**
	    * Holds the last decoded contact bitmap; it stays null when no contact matched or the
	    * contact has no photo.
	    */
	   Bitmap photo = null;
	   
		/**
		 * Builds the contact URI from the ID and opens that contact's photo stream. A null stream
		 * means no photo, and the launcher icon is shown instead. decodeStream returns null for
		 * unreadable data, which setImageBitmap shows as an empty image. The IOException can only
		 * come from close here.
		 */
		private void retrieveContactPhoto(Long conID) {
			try {
				InputStream inputStream = ContactsContract.Contacts
						.openContactPhotoInputStream(getContentResolver(), ContentUris
								.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										conID));

				if (inputStream == null) {
					imgContactImage.setImageResource(R.drawable.ic_launcher);
				} else {
					photo = BitmapFactory.decodeStream(inputStream);
					imgContactImage.setImageBitmap(photo);
					inputStream.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	   
	/**
	 * Static, so it is shared by every instance; onCreate sets it to true and nothing in this
	 * class sets it back to false.
	 */
	static Boolean isActivityOpened = false;
	
	 PhoneCallListener phoneCallListener;
		/**
		 * Reacts to telephony state changes once it is registered. Every state is logged, RINGING
		 * reattaches the end-button listener, and any state other than IDLE finishes the activity,
		 * so the screen survives only IDLE updates.
		 */
		private class PhoneCallListener extends PhoneStateListener {

			public boolean wasRinging;
			String LOG_TAG = "Call outgoing";

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {

				case TelephonyManager.CALL_STATE_IDLE:
					Log.e("DEBUG", "IDLE");

					break;

				case TelephonyManager.CALL_STATE_RINGING:
					Log.e("DEBUG", "RINGING");

					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.e("DEBUG", "OFFHOOK");

					break;
				}
				
				if (TelephonyManager.CALL_STATE_RINGING == state) {

					 Log.i(LOG_TAG, "RINGING number : " + incomingNumber);
					 try {

						 // Reassigns the same RejectCall handler that onCreate set; a
						 // NullPointerException from reject before onCreate assigned it would be
						 // caught below.
						 reject.setOnClickListener(new View.OnClickListener() {


								@Override
								public void onClick(View v) { 
									RejectCall();
								}
							});
						 Log.i(LOG_TAG, "RINING State : " + state);
					 } catch (Exception e) {
					 }
				}
				// Runs after the RINGING branch above, so a ringing update both rewires the button
				// and closes the screen.
				if (state != TelephonyManager.CALL_STATE_IDLE) {
					Log.i(LOG_TAG, "OFFHOOK State : " + state);
					 Log.i(LOG_TAG, "OFFHOOK");
					 
					 finish();
					}

				}
	}	
	 
	 /**
	  * Toggles the speakerphone from the static flag Util.speakerOff rather than from
	  * AudioManager, so the flag must match the real route: true means the next tap turns the
	  * speaker on. The call first sleeps 500 ms on the UI thread that runs the click handler, then
	  * sets MODE_IN_CALL on every tap before routing.
	  */
	 public void loudSpeaker(){
		 try
		 {
			 
			 
		 // If the sleep is interrupted, control jumps to the catch below and neither the speaker
		 // route nor the flag changes.
		 Thread.sleep(500);
		 
		 
		 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 
		 	audioManager.setMode(AudioManager.MODE_IN_CALL);
		 	
		 
		 	if(Util.speakerOff)
		    {
		 		audioManager.setSpeakerphoneOn(true);
		 		rel_btn_speaker.setBackgroundResource(R.drawable.outgoing_round_normal_green);
		 		img_speaker.setImageResource(R.drawable.icon_speaker_on); 
		 		Util.speakerOff = false;		    	
		    }
		    
		    else
		    {
		    	audioManager.setSpeakerphoneOn(false);
		    	rel_btn_speaker.setBackgroundResource(R.drawable.outgoing_round_normal);
		    	img_speaker.setImageResource(R.drawable.icon_speaker_off); 
		    	Util.speakerOff = true;
		    }
		 }
		 catch(Exception e)
		 {
			 e.toString();
		 }
	 }
	 
	 /**
	  * Toggles the microphone mute from AudioManager's own state rather than a stored flag. Muting
	  * also sets MODE_IN_CALL and unmuting sets MODE_NORMAL. A green button background marks the
	  * muted state.
	  */
	 protected void Mute_Sound() {
		 try{
			 
			 Thread.sleep(100);

			 
			 AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
	
			 if(!audioManager.isMicrophoneMute())
	 	    {
				
				 audioManager.setMode(AudioManager.MODE_IN_CALL);
				 audioManager.setMicrophoneMute(true);	 
				 rel_btn_mute.setBackgroundResource(R.drawable.outgoing_round_normal_green);
				 img_mute.setImageResource(R.drawable.icon_mic_on);
				 
				 
	 	    }
	 	    
	 	    else
	 	    {
	 	    	 audioManager.setMicrophoneMute(false);
	 	    	audioManager.setMode(AudioManager.MODE_NORMAL);
	 	    	 rel_btn_mute.setBackgroundResource(R.drawable.outgoing_round_normal);
	 	    	 img_mute.setImageResource(R.drawable.icon_mic_off);
				}
			 
		 }
		 catch (Exception e) {
			 
			 e.toString();
		 }
		}
	 
	 
	 /**
	  * Uses startActivity rather than startActivityForResult, so the picked contact is not
	  * returned here; the picker only opens on top.
	  */
	 protected void Open_Contact() {
			 Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivity(it); 
		}
	 
	 protected void KeyPad_Open() {
		 try{
			    
			 Intent i = new Intent();
			 i.setAction(Intent.ACTION_DIAL);
			 // An empty tel: URI opens the dialer with no number filled in, and NEW_TASK starts it
			 // in its own task.
			 i.setData(Uri.parse("tel:"));
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(i);  
			 
		 }catch (Exception e) {
			     e.printStackTrace();
			} 
		}
	 
	 
	 
 
	 PhoneStateBroadcastReceiver mReceiver;
		@Override
		public void onDestroy() {
			super.onDestroy();   
			
			
			Log.v("$$$$$$", "In Method: onDestroy()");
			
			// The receiver is unregistered only when it is non-null, and it is cleared afterwards
			// so a later call does not unregister it twice.
			if(mReceiver != null){
				this.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		}
		
 
}
