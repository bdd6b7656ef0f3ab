/*
 * Boot-time entry point: the system delivers broadcasts to onReceive, which checks the action and
 * starts the service only for ACTION_BOOT_COMPLETED, so any other action sent here is ignored.
 */
package com.dornelio.i.videocalling2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts Prefence_manager when the phone has booted.
 */
public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            context.startService(new Intent(context, Prefence_manager.class));
        }
    }
}
