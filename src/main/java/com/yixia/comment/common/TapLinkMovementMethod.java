/*
 * Lets LinkMovementMethod handle links first. It records when each press starts, and on release it
 * checks the result and the elapsed time before clicking the container passed to the constructor.
 */
package com.yixia.comment.common;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 未点中链接的短按交给外层容器处理点击
 */
public class TapLinkMovementMethod extends LinkMovementMethod {

    /**
     * Set on every ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
     */
    private long lastTapTime;

    private ViewGroup container;

    public TapLinkMovementMethod(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTapTime = System.currentTimeMillis();
        }
        // A release counts only when no link handled it, less than 400 ms has passed and the
        // widget has a ViewGroup parent. Example: a press at 1000 ms and a release at 1300 ms
        // clicks; a release at 1450 ms does not. The click goes to the stored container.
        if (!result && event.getAction() == MotionEvent.ACTION_UP &&
                System.currentTimeMillis() - lastTapTime < 400 &&
                widget.getParent() instanceof ViewGroup) {
            result = container.performClick();
        }
        return result;
    }
}
