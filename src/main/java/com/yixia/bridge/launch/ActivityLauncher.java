package com.yixia.bridge.launch;

import android.app.Activity;

/**
 * Callers can check isBusy before asking it to launch an activity.
 */
public interface ActivityLauncher {

    /**
     * 是否忙碌
     */
    boolean isBusy();

    /**
     * ActivityLauncher请求开启Activity
     */
    void launchActivity(final Activity activity, boolean immediately, int requestCode);

}
