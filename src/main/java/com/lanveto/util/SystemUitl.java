package com.lanveto.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 推送 SDK 用到的进程和机型判断
 */
public class SystemUitl {

    /**
     * 只在主进程（进程名等于包名）里初始化推送通道
     */
    public static boolean shouldInit(Context context) {
        if (context == null) {
            return false;
        }
        return TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    /**
     * 当前进程名；查不到时退回应用的进程名，再退回包名，不返回 null
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            String processName = context.getApplicationInfo().processName;
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Throwable ignored) {
        }
        return context.getPackageName();
    }

    public static boolean isXiaoMI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHwPhone() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * EMUI 的 api level（系统属性 ro.build.hw_emui_api_level），读不到时为 0
     */
    public static int getHWEmuiApiLevel() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, "ro.build.hw_emui_api_level", "0");
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 华为移动服务（com.huawei.hwid）的 versionCode，未安装时为 0
     */
    public static int getHMSVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return info.versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }
}
