/*
 * A base for notch helpers that turns the subclass's reported notch height into top padding on a
 * View.
 */
package com.yixia.utils.notch;

import android.view.View;

/**
 * 刘海屏的基类
 * 提供当前是否有刘海以及刘海的大小
 */
public abstract class NotchHelper implements NotchProvider {

    final int fixedOffset = 0;//固定偏移的padding
    final int[] fallbackSize = new int[]{0, 0};

    protected boolean initialized = false;
    protected boolean notchDetected;
    protected int[] notchSize;

    public NotchHelper() {
        // This runs the subclass's hasNotch before notchSize is assigned, so that override must
        // not read notchSize during construction.
        notchDetected = hasNotch();
        notchSize = new int[]{0, 0};
    }

    public int getNotchHeight() {
        // Uses the height at index 1 plus the zero offset. For example, Oppo's {324, 80} gives 80
        // px of padding.
        return getNotchSize()[1] + fixedOffset;
    }

    public void applyPadding(View container) {
        container.setPadding(0, getNotchHeight(), 0, 0);
    }

    public void clearPadding(View container) {
        container.setPadding(0, 0, 0, 0);
    }

}
