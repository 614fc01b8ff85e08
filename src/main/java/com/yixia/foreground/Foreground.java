/*
 * Tracks whether the app has a resumed activity and tells listeners when it moves to the
 * foreground or the background. init must run once with the Application before get, which throws
 * otherwise. init creates the single instance and registers it for activity lifecycle callbacks. A
 * resume marks the app as foreground at once, while a pause only schedules a check 100 ms later.
 * Switching activities therefore fires no events, because the next activity resumes and cancels
 * that check. Exceptions thrown by listeners are swallowed, so one listener cannot stop the rest
 * from being notified.
 */
package com.yixia.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final String CLASS_NAME = Foreground.class.getName();
    private static Foreground instance;
    /**
     * foreground is the state last reported to listeners. paused is true when the latest lifecycle
     * event was a pause.
     */
    private boolean foreground = false;
    private boolean paused = true;
    /**
     * Built with no Looper, so it binds to the looper of the thread that runs init, which must
     * have one.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write, so a listener added during notification does not disturb the loop in
     * progress.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    private Runnable pendingCheck;

    public static Foreground init(Application app) {
        // Later calls return the existing instance and do not register their app again.
        if (instance == null) {
            instance = new Foreground();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Listeners hear only the switch from background to foreground. Resuming another activity
        // while already in the foreground is silent.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels the pending background check, so a quick pause then resume never reports
        // background.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        if (wasBackground) {
            for (ForegroundListener l : listeners) {
                try {
                    l.onForeground();
                } catch (Exception exc) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Each pause replaces any earlier pending check, so only the latest pause's check can run.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        // 延迟确认应用是否进入后台，页面切换时下一个页面会先恢复
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                // Example: after a pause at 0 ms with no resume, the check at 100 ms sees both
                // flags still set, turns foreground off and calls onBackground on every listener.
                if (foreground && paused) {
                    foreground = false;
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBackground();
                        } catch (Exception exc) {
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
