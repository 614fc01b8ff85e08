/*
 * Declares hooks that mirror the Application lifecycle. Each hook receives the Application, so one
 * implementation can serve the whole app; onTrimMemory also receives the trim level.
 */
package com.yixia.provider.basebridge.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 负责application的生命周期的回调
 */

public interface AppLifecycleCallbacks {
    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);

    void onConfigurationChanged(Application application, Configuration newConfig);
}
