package com.yixia.video.videoeditor.uilibs.magicindicator.buildins;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    /**
     * Uses the system display metrics, so no context is needed.
     */
    public static int dp2Px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
