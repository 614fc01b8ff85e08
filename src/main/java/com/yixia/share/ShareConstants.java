package com.yixia.share;

/**
 * 第三方开放平台上本应用的标识：QQ 互联 appid、微信 appid、微博 appkey
 */
public class ShareConstants {

    public static final String QQ_APP_ID = "1100000000";

    public static final String WX_APP_ID = "wx0000000000000000";

    public static final String WEIBO_APP_KEY = "1000000000";
}
