/*
 * Reacts to call broadcasts while the outgoing-call service preference is on: it records the
 * dialed number from the result data, opens OutgoingcallActivity when the phone goes off-hook
 * unless the incoming screen is open, and closes that activity when the phone returns to idle. A
 * broadcast without result data or without a state skips that part. It shares static state with
 * IncomingcallActivity (isActivityOpened) and OutgoingcallActivity (isActivityOpened,
 * outgoing_activity).
 */
package com.dornelio.i.videocalling2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class OutgoingCallInterceptor extends BroadcastReceiver
{
    Context mContext;
    Intent savedIntent;

    SharedPreferences share;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {

        mContext=context;
        savedIntent=intent;
        share = PreferenceManager.getDefaultSharedPreferences(mContext);

        // When the preference is off, the whole broadcast is ignored.
        boolean is_outgoing_service_onoff = Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", mContext);

        if(is_outgoing_service_onoff) {

            String newNumber = getResultData();
            try {
                // An empty result keeps the previous OutGoing_No; a null result throws here and is
                // caught, leaving it unchanged as well.
                if (newNumber.length() != 0) {
                    LittlePrincessHelper.OutGoing_No =newNumber;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    // Posted with no delay to this thread's looper, so the work runs after
                    // onReceive returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The pause blocks the posting thread for 500 ms before the flag
                                // is read, so an incoming screen that opens within that time
                                // prevents the launch.
                                Thread.sleep(500);
                                if (!IncomingcallActivity.isActivityOpened) {
                                    Intent outgoingIntent = new Intent(mContext, OutgoingcallActivity.class);
                                    outgoingIntent.putExtras(savedIntent);
                                    // Required because the context here is not an Activity, so the
                                    // new activity needs its own task.
                                    outgoingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(outgoingIntent);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // Finishing only when the flag is set avoids touching outgoing_activity when
                    // no outgoing screen is showing.
                    if (OutgoingcallActivity.isActivityOpened) {

                        OutgoingcallActivity.outgoing_activity.finish();


                    }
                }
            }
        }
    }
}
