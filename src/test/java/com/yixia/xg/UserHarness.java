package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test side: the pages that the home drawer's rows open. */
final class UserHarness {

    private UserHarness() {
    }

    /** Taps the drawer row whose title is the given string and starts the page it asks for. */
    static <T extends Activity> T openFromDrawer(HomeActivity home, int rowTitle, Class<T> screen) {
        View row = home.getWindow().getDecorView().findViewWithTag(rowTitle);
        row.performClick();
        return started(home, screen);
    }

    /** Starts the activity that the given one asked for last, checking its class. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** A tap as a user makes it: later than the debounce (in real time) that the app's click handlers keep. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A finger drag on a pull-to-refresh layout: down (positive dy) refreshes, up (negative) loads more. */
    static void drag(View layout, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of a view id in each row of a list that is on screen. */
    static java.util.List<String> texts(android.support.v7.widget.RecyclerView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static BaseContainerActivity page(HomeActivity home, int rowTitle) {
        return openFromDrawer(home, rowTitle, BaseContainerActivity.class);
    }
}
