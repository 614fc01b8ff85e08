package com.yixia.bridge.launch;

import android.app.Activity;

/**
 * Status bar styling: callers check isStatusBarSupported before applying a style.
 */
public interface ActivityLauncher {

    /**
     * Whether the status bar can be styled (API 23 and later).
     */
    boolean isStatusBarSupported();

    /**
     * Applies the status bar style to the activity.
     */
    void applyStatusBar(final Activity activity, boolean darkMode, int highlightColor);

}
