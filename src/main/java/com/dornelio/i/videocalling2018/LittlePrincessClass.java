/*
 * Static helpers for activities: a network check, short toasts, and opening a URL with whatever
 * app handles ACTION_VIEW, which RateApp uses with LittlePrincessHelper.rate_url followed by this
 * package's name.
 */
package com.dornelio.i.videocalling2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

public class LittlePrincessClass
{
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline; a network that
        // exists but is not yet connected also gives false.
        return netInfo != null && netInfo.isConnected();
    }

    public static void showSuperToast(Activity activity, String message)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void RateApp(Activity activity)
    {
        // The package name is appended directly after rate_url, with no separator added here.
        GoToApp(activity, LittlePrincessHelper.rate_url + activity.getPackageName());
    }

    /**
     * Throws ActivityNotFoundException when nothing can open the URL; the caller catches it.
     */
    public static void GoToApp(Activity activity, String url)
    {
        // Uri.parse does not check the string, so a malformed URL only fails when startActivity
        // finds no app to open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
