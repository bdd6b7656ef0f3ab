/*
 * Application subclass holding app-wide static values: font asset names, ad and store link
 * strings, a folder name, and mutable call state such as OutGoing_No, which IncomingcallActivity
 * and OutgoingCallInterceptor both write.
 */
package com.dornelio.i.videocalling2018;

import android.app.Application;

public class LittlePrincessHelper extends Application
{
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String aller_font_path = "Aller_Rg.ttf";
    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
    public static String rate_url="https://play.google.com/store/apps/details?id=";
    public static String more_url="https://play.google.com/store/apps/developer?id=Example Developer";
    
    public static String home_static_left_url = "http://content.example/2016/app/home_static_left.php";
    public static String home_static_right_url = "http://content.example/2016/app/home_static_right.php";

    public static String Folder_Name = "iVideoCallerID";

    public static String OutGoing_No="";
    public static  String select_video_path;
    public static  String contact_no;
    public static  String contact_name;
    public static boolean openfromcontact;

    /**
     * total_theme and the three prefixes match the ten theme_N, theme_call_N and theme_end_N
     * drawables IncomingcallActivity picks by index.
     */
    public static int total_theme = 10;
    public static String theme_bg_img_prefix = "theme_";
    public static String theme_receive_img_prefix = "theme_call_";
    public static String theme_end_img_prefix = "theme_end_";



    public static int currentRingVolume, currentMusicVolume;

    public static String video_path = "";

}
