/*
 * String key names for stored values; BaseApp uses appOnCreateTime with AppSettings.put.
 */
package com.yixia.base;

public class PrefKeys {
    //首页关注消息提示
    public static String homeFollowHasNewMsg = "HOME_FOLLOW_HAS_NEW_MSG";
    public static String appOnCreateTime = "APP_ONCREATE_TIME";
    public static String splashOnCreateTime = "SPLASH_ONCREATE_TIME";
    public static String splashHasAd = "SPLASH_HAS_AD";
    public static String staticsTimeHasUpload = "STATICS_TIME_HAS_UPLOAD";
    public static String staticsClickWhenInstall = "STATICS_CLICK_WHEN_INSTALL";

    public static String staticPluginOnStart = "STAIC_PLUGIN_ONSTART_";
    //上次收到推送的时间
    public static String LAST_PUSH_TIME = "LAST_PUSH_TIME";
}
