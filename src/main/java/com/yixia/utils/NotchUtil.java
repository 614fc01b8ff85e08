package com.yixia.utils;

import android.content.Context;
import android.os.Build;

import com.yixia.utils.notch.DefaultNotch;
import com.yixia.utils.notch.HuaweiNotch;
import com.yixia.utils.notch.NotchHelper;
import com.yixia.utils.notch.OppoNotch;
import com.yixia.utils.notch.VivoNotch;

/**
 * Picks the notch helper for the device maker once, and answers for it.
 */
public class NotchUtil {

    private static NotchHelper helper;

    public static void init() {
        if (helper != null) {
            return;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei")) {
            helper = new HuaweiNotch();
        } else if (manufacturer.contains("oppo")) {
            helper = new OppoNotch();
        } else if (manufacturer.contains("vivo")) {
            helper = new VivoNotch();
        } else {
            helper = new DefaultNotch();
        }
    }

    public static boolean hasNotch() {
        init();
        return helper.hasNotch();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
