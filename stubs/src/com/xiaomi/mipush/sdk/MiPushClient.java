package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi push SDK (MiPush, not served by any registry): a plain stand-in that lets the
 * app's calls run. It talks to no server; registration, alias and click reports are only recorded in memory
 * and in the log; a register result reaches the app's PushMessageReceiver only from a caller that plays the
 * vendor's service.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static final String TAG = "MiPushClient";

    private static volatile boolean registered;
    private static volatile String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        registered = true;
        Log.d(TAG, "registerPush appId=" + appId);
    }

    public static void unregisterPush(Context context) {
        registered = false;
        Log.d(TAG, "unregisterPush");
    }

    public static void reportMessageClicked(Context context, String msgId) {
        Log.d(TAG, "reportMessageClicked " + msgId);
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
        Log.d(TAG, "setAlias " + alias);
    }

    public static void clearNotification(Context context, int notifyId) {
        Log.d(TAG, "clearNotification " + notifyId);
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static String getAlias() {
        return alias;
    }
}
