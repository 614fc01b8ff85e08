/*
 * A lazily created singleton that styles an activity's status bar, and does nothing below API 23.
 * Flyme ROMs are handed to FlymeStatusBarUtils. On other ROMs the system UI flags are built from
 * darkMode, the MIUI dark-mode extra flag is set through reflection (falling back to a reflective
 * setStatusBarIconColor), and the bar colour is then set.
 */
package com.yixia.video.videoeditor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.bridge.launch.ActivityLauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarManager implements ActivityLauncher {
    private static StatusBarManager instance;
    private Handler handler = new Handler();

    private StatusBarManager() {

    }

    /**
     * The method is synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static StatusBarManager getInstance() {
        if (instance == null) {
            instance = new StatusBarManager();
        }
        return instance;
    }

    @Override
    public void applyStatusBar(Activity activity, boolean darkMode, int highlightColor) {
        if(isStatusBarSupported()) {
            Window window = activity.getWindow();
            // The ROM check is cached by RomUtils after the first call, so repeated styling does
            // not rerun getprop.
            if (RomUtils.isFlyme()) {
                FlymeStatusBarUtils.setStatusBarStyle(window, true);
            } else {
                applyStatusBarStyle(window, highlightColor, darkMode);
            }
        }
    }

    @TargetApi(23)
    private void applyStatusBarStyle(Window window, int highlightColor, boolean darkMode) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // LIGHT_STATUS_BAR asks for dark icons on a light bar; setupStatusBar uses it together
        // with a white highlight.
        if (darkMode) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        setMiuiDarkMode(darkMode, window);
        applyStatusBarColor(window, highlightColor, flags);
    }

    @Override
    public boolean isStatusBarSupported() {
        return isMarshmallowOrLater();
    }

    @TargetApi(21)
    private void applyStatusBarColor(Window window, int highlightColor, int flags) {
        // Only applyStatusBar reaches this method, and it is guarded by API 23+, so the KitKat and
        // API 22 branches never run from here.
        if (isKitKatOnly()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // setSystemUiVisibility replaces all previous flags. Clearing the translucent flag and
            // adding DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
            window.getDecorView().setSystemUiVisibility(flags);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                if (isLollipopMr1()) {
                    window.setStatusBarColor(highlightColor);
                }else if (isMarshmallowOrLater()) {
                    window.setStatusBarColor(highlightColor);
                }
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setMiuiDarkMode(boolean darkMode, Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            // On ROMs without this MIUI class, forName throws, and the catch falls back to the
            // icon-colour reflection.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            int extraFlags = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask: darkMode sets the dark-mode bit, otherwise
            // it is cleared, and the mask limits the change to that bit.
            method.invoke(window, darkMode ? extraFlags : 0x0, extraFlags);
        } catch (Exception e) {
            setStatusBarIconColor(darkMode, window);
        }
    }

    /**
     * Reflection failures are ignored, so on ROMs without setStatusBarIconColor only the system UI
     * flags apply.
     */
    private void setStatusBarIconColor(boolean darkMode, Window window) {
        int textColor = 0xFFFFFFFF;
        if (darkMode) {
            textColor = 0xFF000000;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            Method darkIconTextColor = clazz.getMethod("setStatusBarIconColor", int.class);
            darkIconTextColor.invoke(window, textColor);
        } catch (Exception e) {

        }
    }

    @TargetApi(4)
    private boolean isKitKatOnly() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(4)
    private boolean isLollipopMr1() {
        // A strict greater-than combined with below M matches API 22 alone.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @TargetApi(4)
    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
