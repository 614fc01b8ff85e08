/*
 * Static helpers that read process, package, version, locale, device and running-service
 * information. Process name, package name, version code and version name are cached in static
 * fields after the first successful lookup. Each lookup swallows its exceptions, returning the
 * cached value, a default or null instead of throwing.
 */
package tv.yixia.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    private static String packageName;
    private static String processName;
    /**
     * -1 means "not yet read". A failed lookup leaves it at -1, so the next call tries again.
     */
    private static int versionCode = -1;
    private static String versionName;

    /**
     * 获取进程名
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        // With no context only the cached name can be returned, which is null before any
        // successful lookup.
        if (null == context) {
            return processName;
        }

        try {
            if (null == processName) {
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                ActivityManager.RunningAppProcessInfo processInfo = null;
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();

                // Walks the running processes until one has this process's pid. If none matches,
                // it returns null and caches nothing, so a later call retries.
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    processInfo = iterator.next();
                } while (processInfo.pid != android.os.Process.myPid());

                processName = processInfo.processName;

                return processName;
            }
        } catch (Exception e) {
        }

        // Reached when the name was already cached, or when the lookup threw, in which case it is
        // still null.
        return processName;
    }

    public static String getOsVersion() {
        // Passed through urlEncode, so "8.1.0" comes back unchanged while any space becomes "+".
        return urlEncode(android.os.Build.VERSION.RELEASE);
    }

    public static String urlEncode(String str) {
        if (str != null)
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        return str;
    }

    public static String getPackageName(Context context) {
        // Retried on every call while the cached value is null or empty, since a failed lookup
        // leaves it unset.
        if (TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                packageName = pm.getPackageInfo(
                        context.getPackageName(), 0).packageName;
            } catch (Exception e) {
            }
        }

        return packageName;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        if (-1 == versionCode) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo infos = pm.getPackageInfo(context.getPackageName(),
                        0);
                versionCode = infos.versionCode;
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    /**
     * 获取应用的版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        if (null == versionName) {
            // Set before the lookup, so if the lookup fails "1.0.0" is cached from then on. A
            // successful lookup overwrites it, possibly with null, which makes the next call look
            // it up again.
            versionName = "1.0.0";
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo infos = pm.getPackageInfo(context.getPackageName(),
                        0);
                versionName = infos.versionName;

            } catch (Exception e) {
            }
        }
        return versionName;
    }

    public static String getLocale(Context context) {
        String result = "unknown";

        try {
            // Joins language and country with "_", e.g. "zh_CN". A locale without a country gives
            // a result ending in "_".
            result = Locale.getDefault().getLanguage() + "_"
                    + Locale.getDefault().getCountry();
        } catch (Exception exp) {
            // ignore
        }

        return result;
    }

    public static String getDeviceModel() {
        String result = "";
        try {
            // A model name containing a space comes back with "+" in its place; on failure the
            // empty string is returned.
            result = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException exp) {
            // ignore
        }

        return result;
    }

    /**
     * Compares the fully qualified class name of each running service the system reports. Any
     * error yields false, so an unknown state reads as "not running".
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        try {
            boolean isRunning = false;
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null) {
                for (ActivityManager.RunningServiceInfo si : serviceList) {
                    if (si.service.getClassName().equals(className)) {
                        isRunning = true;
                        break;
                    }
                }
            }
            return isRunning;
        } catch (Throwable e) {
            return false;
        }
    }

}
