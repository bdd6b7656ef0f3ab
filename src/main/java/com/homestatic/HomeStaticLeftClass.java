package com.homestatic;

/**
 * One app of the home screen's left strip.
 */
public class HomeStaticLeftClass
{
    public String app_name;
    public String app_pakage_name;
    public String app_icon_url;
}
