package com.yixia.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * android.util.Log 的封装，只在可调试（debuggable）的包里输出
 */
public class Logger {

    private static final String TAG = "Logger";

    private static boolean isDebug = false;

    /**
     * Reads the debuggable flag of the application; called from BaseApp.attachBaseContext.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getIsDebug() {
        return isDebug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (isDebug && throwable != null) {
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void systemErr(String msg) {
        if (isDebug) {
            System.err.println(msg);
        }
    }
}
