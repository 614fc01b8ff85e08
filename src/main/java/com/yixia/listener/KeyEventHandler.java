/*
 * Receives an activity's pause, plus its key down and key up events with the key code and event.
 */
package com.yixia.listener;

import android.app.Activity;
import android.view.KeyEvent;

public interface KeyEventHandler {

    void onActivityPaused(Activity activity);

    void onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onKeyUp(Activity activity, int keyCode, KeyEvent event);
}
