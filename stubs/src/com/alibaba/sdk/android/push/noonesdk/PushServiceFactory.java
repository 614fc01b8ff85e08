package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Alibaba cloud push SDK entry (not served by any registry): a plain stand-in that lets the
 * app's calls run. It talks to no server: register succeeds (on the main thread) with a device id made once
 * per install and kept in the app's preferences, and alias and click reports are only recorded.
 */
public class PushServiceFactory {
    private static final String TAG = "CloudPush";
    private static final String PREFS = "alicloudpush_stub";

    private static Context appContext;
    private static final StubPushService service = new StubPushService();

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class StubPushService implements CloudPushService {
        private int smallIcon;
        private String deviceId;
        private final List<String> aliases = new ArrayList<>();
        private final List<String> clickedIds = new ArrayList<>();

        @Override
        public void setNotificationSmallIcon(int iconId) {
            smallIcon = iconId;
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            if (context != null) {
                init(context);
            }
            if (appContext == null) {
                if (callback != null) {
                    callback.onFailed("-1", "not initialized");
                }
                return;
            }
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", deviceId).apply();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess("success");
                    }
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            aliases.add(alias);
            Log.d(TAG, "addAlias " + alias);
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        @Override
        public void clickMessage(CPushMessage message) {
            if (message != null) {
                clickedIds.add(message.getMessageId());
                Log.d(TAG, "clickMessage " + message.getMessageId());
            }
        }
    }
}
