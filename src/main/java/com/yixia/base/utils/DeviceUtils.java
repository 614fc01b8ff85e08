package com.yixia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息、屏幕尺寸和数字格式化
 */
public class DeviceUtils {

    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static int dipToPX(Context context, float dp) {
        return ConvertToUtils.dipToPX(context, dp);
    }

    /**
     * 数字缩写：小于一万原样显示，一万起显示 "x.x万"，一亿起显示 "x.x亿"（小数一位，舍去；为 0 时不显示小数）。
     * Empty or non-numeric input gives "".
     */
    public static String formatNum(String num) {
        if (StringUtils.isEmpty(num)) {
            return "";
        }
        long count;
        try {
            count = Long.parseLong(num.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return tenths(count / 1000L) + "万";
        }
        return tenths(count / 10000000L) + "亿";
    }

    private static String tenths(long tenths) {
        long fraction = tenths % 10;
        return fraction == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + fraction;
    }

    /**
     * formatNum for a count, so 0 gives "0".
     */
    public static String parseCount(long count) {
        return formatNum(String.valueOf(count));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * 屏幕真实宽度，包含导航栏等系统装饰
     */
    public static int getDisplayRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getDisplayRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 状态栏高度（px），取系统的 status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * "宽x高"，真实分辨率
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phoneNumber) {
        if (context == null || StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否已安装该包名的应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 通过 schema 地址唤起其他应用
     */
    public static void arouseOhter(String schemaUrl, Context context) {
        if (context == null || StringUtils.isEmpty(schemaUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemaUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * IMEI; "" without the permission or a telephony service.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM 运营商名称
     */
    public static String getSimOperatorInfo(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager == null ? null : manager.getSimOperatorName();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    /**
     * CPU 最高频率（kHz），读不到时为 "N/A"
     */
    public static String getMaxCpuFreq() {
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return StringUtils.isEmpty(line) ? "N/A" : line.trim();
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存（kB），取 /proc/meminfo 的 MemTotal，读不到时为 0
     */
    public static long getTotalMemory() {
        String line = readFirstLine("/proc/meminfo");
        if (line != null && line.startsWith("MemTotal:")) {
            try {
                return Long.parseLong(line.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
            }
        }
        return 0L;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
