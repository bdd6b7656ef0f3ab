package com.homestatic;

/**
 * One app of the home screen's right strip.
 */
public class HomeStaticRightClass
{
    public String app_name;
    public String app_pakage_name;
    public String app_icon_url;
}
