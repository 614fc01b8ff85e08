/*
 * Detects a notch and reads its size on Huawei devices by calling the system HwNotchSizeUtil class
 * through reflection, so this code still loads where that class is absent. The base constructor
 * runs hasNotch first. getNotchSize only queries once a notch has been found.
 */
package com.yixia.utils.notch;

import java.lang.reflect.Method;

public class HuaweiNotch extends NotchHelper {

    @Override
    public boolean hasNotch() {
        if (!initialized) {
            try {
                Class HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                notchDetected = (boolean) get.invoke(HwNotchSizeUtil);
                // This is set only after a successful call, so a failed lookup is tried again on
                // the next call.
                initialized = true;
            } catch (Exception e) {

            }
        }
        return notchDetected;
    }

    @Override
    public int[] getNotchSize() {
        if(notchDetected) {
            // The size is queried while either dimension is still zero. A failed lookup leaves the
            // current array as it is.
            if(notchSize[0] == 0 || notchSize[1] == 0) {
                try {
                    Class HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    notchSize = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (Exception e) {

                }
            }
        }
        return notchSize;
    }


}
