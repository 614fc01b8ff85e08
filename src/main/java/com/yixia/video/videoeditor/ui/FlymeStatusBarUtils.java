package com.yixia.video.videoeditor.ui;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族Flyme系统状态栏图标颜色: set through the private meizuFlags of the window attributes;
 * on other systems the fields are missing and nothing changes.
 */
public class FlymeStatusBarUtils {

    /**
     * @param darkIcons true 深色图标, false 浅色图标
     */
    public static boolean setStatusBarStyle(Window window, boolean darkIcons) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcons) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
