package com.yixia.base.utils;

import android.content.Context;

import com.yixia.base.BaseApp;

/**
 * dp 与 px 的换算
 */
public class ConvertToUtils {

    public static int dipToPX(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same as dipToPX, with the application context.
     */
    public static int dp2Px(int dp) {
        return dipToPX(BaseApp.getInstance(), dp);
    }
}
