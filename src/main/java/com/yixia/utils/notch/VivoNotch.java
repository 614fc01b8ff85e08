/*
 * Detects a Vivo notch by calling android.util.FtFeature.isFeatureSupport through reflection with
 * a fixed flag. It builds the size by passing 100 and 27 through NotchUtil.dip2px, using the app
 * context.
 */
package com.yixia.utils.notch;

import com.yixia.base.BaseApp;
import com.yixia.utils.NotchUtil;

import java.lang.reflect.Method;

public class VivoNotch extends NotchHelper {

    @Override
    public boolean hasNotch() {
        if(!initialized) {
            try {
                Class FtFeature = Class.forName("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                notchDetected = (boolean) get.invoke(FtFeature, 0x00000020);
                // This is marked done only after the reflective call succeeds. A failure prints
                // the stack trace, and the next call tries again.
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notchDetected;
    }

    @Override
    public int[] getNotchSize() {
        if(notchDetected) {
            // If no notch is found or there is no app instance, the zero array set by the
            // constructor is returned.
            if(BaseApp.getInstance() != null) {
                notchSize = new int[]{NotchUtil.dip2px(BaseApp.getInstance(), 100), NotchUtil.dip2px(BaseApp.getInstance(), 27)};
            }
        }
        return notchSize;
    }
}
