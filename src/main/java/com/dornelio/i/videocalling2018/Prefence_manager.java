/*
 * Runs as a started service. Its onCreate reads the most recent task, logs that task's package and
 * hands the task to Delay_runnable after 5 ms on the main thread; onStartCommand only logs and
 * asks to be restarted.
 */
package com.dornelio.i.videocalling2018;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Prefence_manager extends Service {
	 
	TextView text;
TextView name1;
	ImageView callup,calldown;

	PhoneStateListener listener;


	  
  @Override
    public void onCreate() {
          Log.v("StartServiceAtBoot", "StartAtBootService Created");
       	  
           ActivityManager mActivityManager = (ActivityManager)
                   getSystemService(ACTIVITY_SERVICE);

           // RECENT_WITH_EXCLUDED also returns tasks that are hidden from recents. With no task
           // there is nothing to bring back.
           List<ActivityManager.RecentTaskInfo> recenttask = mActivityManager.getRecentTasks(10,ActivityManager.RECENT_WITH_EXCLUDED);
           // getRecentTasks can return an empty list, and get(0) would then throw, so creation
           // stops here.
           if (recenttask.isEmpty())
               return;

           // Index 0 is the most recent task in the returned list.
           ActivityManager.RecentTaskInfo task = recenttask.get(0);
              Log.e("RecentTask",recenttask.get(0).baseIntent.getComponent().getPackageName());
              
              
              new Handler().postDelayed(new Delay_runnable(Prefence_manager.this,mActivityManager,task), 5);
       	 }
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
          Log.v("StartServiceAtBoot", "StartAtBootService -- onStartCommand()");
          
          // With START_STICKY the system recreates the service after killing it and calls
          // onStartCommand again with a null intent.
          return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
          // Returning null means clients cannot bind; the service can only be started.
          return null;
    }
    
    @Override 
    public void onDestroy() {
          Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
          Log.e("destroy", "destroy service");
          super.onDestroy();
    }

}
