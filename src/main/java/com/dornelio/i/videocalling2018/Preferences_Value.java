/*
 * Static getters and setters over SharedPreferences, where the caller passes the key each time.
 * Each setter writes a single value with commit, which writes synchronously before returning. Each
 * getter returns a default when the key is missing: false for the switches, an empty string for
 * the video path and 0 for the theme.
 */
package com.dornelio.i.videocalling2018;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved settings. The screen size goes to the "dim" file, where
 * PhoneStateBroadcastReceiver reads it; everything else to the default preferences.
 */
public class Preferences_Value
{
    public static String screen_width_key = "width";
    public static String screen_height_key = "height";
    public static String video_path_key = "video_path";
    public static String service_key = "video_service";
    public static String theme_no_key = "theme_no";

    private static SharedPreferences getPrefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The incoming, outgoing and video getters read the same kind of boolean, and only the key
     * tells them apart, so passing one switch's key to another getter reads that other switch.
     */
    public static boolean getIncomingServiceOnOff(String key, Context context)
    {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setIncomingServiceOnOff(String key, boolean value, Context context)
    {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getOutgoingServiceOnOff(String key, Context context)
    {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setOutgoingServiceOnOff(String key, boolean value, Context context)
    {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getVideoServiceOnOff(String key, Context context)
    {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setVideoServiceOnOff(String key, boolean value, Context context)
    {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getSelectedVideoPath(String key, Context context)
    {
        return getPrefs(context).getString(key, "");
    }

    public static void setSelectedVideoPath(String key, String value, Context context)
    {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getThemeNo(String key, Context context)
    {
        // Theme 0 is the default; the call screens show it as drawable theme_1, as CallScreensTest
        // checks.
        return getPrefs(context).getInt(key, 0);
    }

    public static void setThemeNo(String key, int value, Context context)
    {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void setScreenWidth(String key, int value, Context context)
    {
        // The size is written to the private "dim" file, not the default preferences, so getters
        // that go through getPrefs never see width or height.
        context.getSharedPreferences("dim", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void setScreenHeight(String key, int value, Context context)
    {
        context.getSharedPreferences("dim", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
