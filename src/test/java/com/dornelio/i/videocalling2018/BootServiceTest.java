/*
 * Checks the boot path from end to end under Robolectric, with an ActivityManager shadow that
 * records moveTaskToFront instead of switching tasks. A first service run with no recent tasks
 * must move nothing. Then the boot broadcast is sent and the service intent the receiver started
 * is taken and run. That run must log the task's package at once but move task 42 only after the
 * main looper advances.
 */
package com.dornelio.i.videocalling2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BootServiceTest.TaskMovingActivityManager.class)
public class BootServiceTest
{
    /** The host's ActivityManager, which here records the task that is moved to the front. */
    @Implements(ActivityManager.class)
    public static class TaskMovingActivityManager extends ShadowActivityManager
    {
        /**
         * Static so the test reads it without reaching the shadow instance; -1 means no task has
         * been moved.
         */
        static int frontTask = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags)
        {
            frontTask = taskId;
        }
    }

    @Test
    public void bootStartsServiceThatBringsMostRecentTaskToFront()
    {
        Application app = RuntimeEnvironment.getApplication();
        // With no task yet, there is nothing to bring back.
        Robolectric.buildService(Prefence_manager.class).create().startCommand(0, 1);
        // Advancing the looper 5 ms lets any delayed post run, so frontTask staying -1 shows
        // nothing was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(-1, TaskMovingActivityManager.frontTask);

        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.persistentId = 42;
        task.baseIntent = new Intent().setComponent(new ComponentName("com.example.dialer", "com.example.dialer.Main"));
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One recent task, id 42, whose base intent names the dialer package that the service is
        // expected to log.
        shadowOf(manager).setRecentTasks(Arrays.asList(task));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so idle delivers the broadcast before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Prefence_manager.class.getName(), started.getComponent().getClassName());

        ShadowLog.clear();
        Robolectric.buildService(Prefence_manager.class, started).create().startCommand(0, 1);
        // The service logs the task's package under tag RecentTask during startCommand itself.
        assertEquals("com.example.dialer", ShadowLog.getLogsForTag("RecentTask").get(0).msg);
        // Still -1 straight after startCommand: the move is posted, not done inline, and it has
        // run once the looper has advanced 5 ms.
        assertEquals(-1, TaskMovingActivityManager.frontTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(42, TaskMovingActivityManager.frontTask);
    }
}
