/*
 * Handles phone-state broadcasts, but only while the stored INCOMINGCALLSERVICE_ONOFF setting is
 * on. A RINGING state opens IncomingcallActivity after a short pause, and IDLE or OFFHOOK closes
 * that activity if its static open flag is set. Each enabled broadcast also copies the saved width
 * and height from the "dim" preferences into static fields, defaulting to 0.
 */
package com.dornelio.i.videocalling2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	public PhoneStateBroadcastReceiver() {
	}
	String phoneNumber;
	
	Context mContext;
	
	public static String recent_call_no;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	SharedPreferences sp; 
	static int width,height;
	@Override
	public void onReceive(Context context, Intent intent) { 
		
		mContext =context;
		
		share = PreferenceManager.getDefaultSharedPreferences(mContext); 
		
		
		boolean on_off = Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", mContext);
		
		if(on_off){
			
			sp = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
			width = sp.getInt("width", 0); //0 is the default value.
			height = sp.getInt("height", 0);
			
			Bundle bundle = intent.getExtras();
			if(null != bundle) {

				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

				if(null != state) {
					// IDLE, RINGING, OFFHOOK
					
					if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						
						// A 0 ms postDelayed queues the start on this thread's looper to run after
						// onReceive returns; the 500 ms sleep then blocks that thread before the
						// launch.
						new Handler().postDelayed(new Runnable(){
							public void run() {
						
						//  Incoming call detected
						try {
							Thread.sleep(500);
				    	Intent i = new Intent(context, IncomingcallActivity.class);
				    	i.putExtras(intent);
				    	// NEW_TASK is required because the receiver's context is not an activity.
				    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	mContext.startActivity(i); 
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				    	
							}
						 }, 0);
				    	
				     
					} 

					if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						// The flag is cleared before finish, so a repeated IDLE or OFFHOOK
						// broadcast does not finish the same instance again.
						if(IncomingcallActivity.isActivityOpened == true){
							IncomingcallActivity.isActivityOpened = false;

							
							IncomingcallActivity.incommimg_activity.finish();

						}
						// Call ended
					} 
					else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						if(IncomingcallActivity.isActivityOpened == true){
							IncomingcallActivity.isActivityOpened = false;


							IncomingcallActivity.incommimg_activity.finish();
						} 
						 
					}
				}

			}
		}
		
}
 }
