/*
 * Detects an Oppo notch from a package-manager system feature. When the feature is present, it
 * reports a fixed 324 by 80 size.
 */
package com.yixia.utils.notch;

import com.yixia.base.BaseApp;

public class OppoNotch extends NotchHelper {

    @Override
    public boolean hasNotch() {
        if(!initialized) {
            // If there is no app instance, notchDetected keeps its default value of false.
            if(BaseApp.getInstance() != null) {
                notchDetected = BaseApp.getInstance().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
        }
        return notchDetected;
    }

    @Override
    public int[] getNotchSize() {
        return notchDetected ? new int[]{324, 80} : notchSize;
    }
}
