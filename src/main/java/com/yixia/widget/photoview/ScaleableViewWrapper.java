package com.yixia.widget.photoview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放大查看图片的浮层: the overlay sits in the activity's decor view under a fixed tag.
 */
public class ScaleableViewWrapper {
    public static final String TAG = ScaleableViewWrapper.class.getName();

    /**
     * 关闭该Activity中显示的放大浮层, 没有则不做任何事
     */
    public static void dismiss(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().peekDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        View overlay = decorView.findViewWithTag(TAG);
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
