/*
 * A fallback notch helper that always reports no notch and the shared zero size.
 */
package com.yixia.utils.notch;

public class DefaultNotch extends NotchHelper {

    @Override
    public boolean hasNotch() {
        return false;
    }

    @Override
    public int[] getNotchSize() {
        return fallbackSize;
    }
}
