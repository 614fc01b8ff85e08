/*
 * Calls ScaleableViewWrapper.dismiss 200 ms after a back or home key goes down or up, or after the
 * activity pauses. All three paths share one Handler and clear its pending callbacks first.
 * Repeated events therefore collapse into a single dismiss that runs 200 ms after the last one.
 */
package com.yixia.widget.photoview;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

import com.yixia.listener.KeyEventHandler;

public class PhotoBackKeyHandler implements KeyEventHandler {
    /**
     * Bound to the Looper of the constructing thread, so construction needs a thread with a
     * Looper, such as the main thread; the delayed dismiss runs there.
     */
    private Handler handler = new Handler();

    public PhotoBackKeyHandler() {
    }

    @Override
    public void onKeyDown(final Activity activity, int keyCode, KeyEvent keyEvent) {
        // KEYCODE_BACK or KEYCODE_HOME
        if (keyCode == 4 || keyCode == 3) {
            // Clearing all pending runnables means a key down and a key up 50 ms later give one
            // dismiss at 250 ms, not two.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScaleableViewWrapper.dismiss(activity);
                }
            }, 200);
        }
    }

    @Override
    public void onKeyUp(final Activity activity, int keyCode, KeyEvent keyEvent) {
        // KEYCODE_BACK or KEYCODE_HOME
        if (keyCode == 4 || keyCode == 3) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScaleableViewWrapper.dismiss(activity);
                }
            }, 200);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        handler.removeCallbacksAndMessages(null);
        final Activity value = activity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleableViewWrapper.dismiss(value);
            }
        }, 200);

    }
}
