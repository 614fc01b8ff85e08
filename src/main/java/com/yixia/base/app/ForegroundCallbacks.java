package com.yixia.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yixia.deliver.statistics.DeliverStatistics;

/**
 * 记录已 start 的 Activity 个数：大于 0 时应用在前台。应用进入前台、退到后台时上报进入和退出统计。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /** exitType of the exit report: the app went to the background */
    private static final int EXIT_TO_BACKGROUND = 1;
    private static int startedCount;

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            DeliverStatistics.getInstance().reportAppEnter(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            DeliverStatistics.getInstance().reportAppExit(activity, EXIT_TO_BACKGROUND);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
