package com.dornelio.i.videocalling2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this machine, where Robolectric is its host: the application class and the
 * launcher activity that the manifest names, as Android starts them. The strip's two URLs point at
 * the content-server stand-in (-Dstrip.server=URL names a running one; by default one starts here
 * with stubs/contentserver/apps.tsv). It waits for the strip and prints what the home screen shows.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        String server = System.getProperty("strip.server");
        if (server == null)
        {
            server = new ContentServer(0, "stubs/contentserver/apps.tsv").getBaseUrl();
        }
        LittlePrincessHelper.home_static_left_url = LittlePrincessHelper.home_static_left_url.replaceFirst("^https?://[^/]+", server);
        LittlePrincessHelper.home_static_right_url = LittlePrincessHelper.home_static_right_url.replaceFirst("^https?://[^/]+", server);

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // The strip is fetched on background threads and shown through the main looper.
        for (int i = 0; i < 100 && home.txt_home_static_right.getText().length() == 0; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("=== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName() + " ===");
        print(home.getWindow().getDecorView(), "");
        System.out.println("Incoming service: " + (Preferences_Value.getIncomingServiceOnOff("INCOMINGCALLSERVICE_ONOFF", app) ? "on" : "off"));
        System.out.println("Outgoing service: " + (Preferences_Value.getOutgoingServiceOnOff("OUTGOINGCALLSERVICE_ONOFF", app) ? "on" : "off"));
        System.out.println("Apps strip: " + (home.rel_home_static_main.getVisibility() == View.VISIBLE
                ? home.txt_home_static_left.getText() + " | " + home.txt_home_static_right.getText() : "hidden"));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
        {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
