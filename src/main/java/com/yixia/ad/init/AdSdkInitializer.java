/*
 * Runs the one-time setup call n.a with a config built from the app name and the APP_AD_ID
 * setting. It lets getAdManager return a value only after that setup has run.
 */
package com.yixia.ad.init;

import android.content.Context;

import com.bdtt.sdk.wmsdk.j;
import com.bdtt.sdk.wmsdk.k;
import com.bdtt.sdk.wmsdk.n;
import com.yixia.base.ConfigHelper;
import com.yixia.base.app.ActivityStackManager;

public class AdSdkInitializer {
    private static boolean initialized;

    public static void init(Context context){
        initSdk(context);
    }

    private static void initSdk(Context context) {
        // The flag is set only after the call, so if setup throws, the flag stays false and a
        // later init tries again.
        if (!initialized) {
            n.a(context, buildAdConfig(context));
            initialized = true;
        }
    }

    private static j buildAdConfig(Context context) {
        String name = ActivityStackManager.getAppName(context);
        String appId = ConfigHelper.getString("APP_AD_ID");
        return new j.a().a(appId)
                .d(true).b(name).a(1)
                .a(true).c(false).b(false)
                .a(4, 3, 5)
                .e(false).a();
    }

    public static k getAdManager() {
        // getAdManager must follow init; calling it first throws instead of returning a value.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return n.a();
    }

}
