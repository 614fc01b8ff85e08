package com.yixia.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yixia.base.BaseApp;

/**
 * Toast 工具：用应用的 Context，在主线程显示
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        show(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(BaseApp.getInstance(), resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(BaseApp.getInstance(), msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(BaseApp.getInstance(), resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, int resId, int duration) {
        Context appContext = appContext(context);
        if (appContext != null) {
            show(appContext, appContext.getString(resId), duration);
        }
    }

    /**
     * Empty text shows nothing.
     */
    private static void show(Context context, final String msg, final int duration) {
        final Context appContext = appContext(context);
        if (appContext == null || msg == null || msg.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }

    private static Context appContext(Context context) {
        if (context == null) {
            context = BaseApp.getInstance();
        }
        return context == null ? null : context.getApplicationContext();
    }
}
