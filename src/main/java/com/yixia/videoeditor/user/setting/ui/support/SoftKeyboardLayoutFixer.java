/*
 * Resizes an Activity's content view to the visible window area when the soft keyboard opens, and
 * back to full height when it closes. attach registers a global-layout listener on the first child
 * of the content frame. On each layout pass, resizeContent measures the visible display frame and
 * changes the child's height only when that measure differs from the last one, which avoids
 * repeated relayouts.
 */
package com.yixia.videoeditor.user.setting.ui.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardLayoutFixer {

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The instance stays alive through the listener it registers, so the returned object need not
     * be kept.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardLayoutFixer(activity);
    }

    private SoftKeyboardLayoutFixer(Activity activity) {
        super();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // Comparing with the last height makes the requestLayout below trigger at most one extra
        // pass per change in visible height.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = this.contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            int height = rootViewHeight;
            // a difference above a quarter of the screen means the soft keyboard is shown
            if (heightDifference > (rootViewHeight / 4)) {
                // Example: root 1920 and visible 1000 give a difference of 920, above 480, so the
                // height becomes 1000; visible 1850 gives 70, and the height stays 1920.
                height = rootViewHeight - heightDifference;
            }
            contentParams.height = height;
            this.contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
