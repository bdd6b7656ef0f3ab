/*
 * Holds one recent-task record and, when run, asks the ActivityManager to move that task to the
 * front by its persistent id.
 */
package com.dornelio.i.videocalling2018;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Posted by Prefence_manager: brings the given recent task back to the front.
 */
public class Delay_runnable implements Runnable
{
    Context context;
    ActivityManager activityManager;
    ActivityManager.RecentTaskInfo task;

    public Delay_runnable(Context context, ActivityManager activityManager, ActivityManager.RecentTaskInfo task)
    {
        this.context = context;
        this.activityManager = activityManager;
        this.task = task;
    }

    @Override
    public void run()
    {
        // For a task whose persistentId is 42, this moves task 42 to the front, as BootServiceTest
        // checks; flags 0 asks for no extra move behaviour.
        activityManager.moveTaskToFront(task.persistentId, 0);
    }
}
