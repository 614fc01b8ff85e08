package com.ixvidex.security;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.st.log.ErrorLog;
import com.ixvidex.st.log.StLog;

/**
 * <p>
 * 作用：捕捉SDK自身的异常，不会对集成方的app内的出现的异常进行捕捉.</p>
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String deviceId;
    public static String channel;

    private Context appContext;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Called when an uncaught exception occurs
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {

        // Only threads whose name contains "ST_THREAD" are handled here; all others go to the
        // previous handler. If there was no previous handler, every thread's exception is logged
        // and uploaded here instead.
        if (defaultHandler != null && !thread.getName().contains("ST_THREAD")) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            String errorInfo = SystemUtils.stackTraceToString(throwable);
            if (!TextUtils.isEmpty(errorInfo) && appContext != null) {
                StLog.error(errorInfo);
                ErrorLog.upload(appContext, errorInfo, 1);
            }
        }
    }

    public static void install(Context context, final String deviceId, final String channel) {
        CrashHandler.deviceId = deviceId;
        CrashHandler.channel = channel;
        CrashHandler handler = new CrashHandler();
        handler.appContext = context;
        // The previous handler is read before replacing it, because reading it afterwards would
        // return this handler and delegation would recurse.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
