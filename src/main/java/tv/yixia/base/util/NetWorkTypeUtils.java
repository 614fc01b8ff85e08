/*
 * Classifies the current connection from the active NetworkInfo, either as a coarse NetworkStatus
 * or as a numeric string code. getNetworkStatus also rewrites the static networkAvailable flag, so
 * that flag reflects only the latest call to it or to isNetworkConnected. getNetworkTypeCode
 * leaves the flag alone. Both treat a missing or unavailable active network as no connection.
 */
package tv.yixia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkTypeUtils {
    public enum NetworkStatus {
        OFF, MOBILE_3G, MOBILE_2G, WIFI, OTHER;
    }

    /**
     * Starts true and is rewritten by every getNetworkStatus call, holding its most recent result
     * for the whole process.
     */
    public static boolean networkAvailable = true;

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            /** 获取完整的连接管理器 */
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is not available is reported as null, the same as no
            // network.
            if (info != null && info.isAvailable()) {
                return info;
            }
        } catch (Exception e) {
        }

        // Also returned when the lookup throws, for example with a null context.
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        // True for WIFI, either mobile status, and OTHER; only OFF counts as disconnected.
        return getNetworkStatus(context) != NetworkStatus.OFF;
    }

    public static NetworkStatus getNetworkStatus(Context context) {

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            networkAvailable = false;
            return NetworkStatus.OFF;
        } else {
            networkAvailable = true;

            int netType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == netType) {
                return NetworkStatus.WIFI;
            } else if (ConnectivityManager.TYPE_MOBILE == netType) {
                // Without a TelephonyManager the mobile generation cannot be read, so the
                // connection is reported as OTHER.
                TelephonyManager telephonyManager2 = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager2 == null) {
                    return NetworkStatus.OTHER;
                }
                int teleType = telephonyManager2.getNetworkType();
                // Only EDGE, GPRS and CDMA count as 2G. Every other mobile type, including LTE and
                // unknown types, is reported as MOBILE_3G.
                switch (teleType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetworkStatus.MOBILE_2G;
                    default:
                        return NetworkStatus.MOBILE_3G;

                }
            } else {
                return NetworkStatus.OTHER;
            }

        }
    }

    /**
     * 获取网络连接代码 0 无网络 1 wifi 2 GPRS 3 EDGE 4 UMTS 5 HSDPA 6 HSUPA 7 HSPA 8
     * CDMA(IS95A或IS95B). 9 EVDO 版本0. 10 EVDO 版本A 11 1xRTT. 12 HSPA+ 14 LTE 15 eHRPD -1 其他
     */
    public static String getNetworkTypeCode(Context context) {
        // A null context and an absent network both give "0". A connection that is neither Wi-Fi
        // nor mobile also keeps "0".
        if (context == null) {
            return "0";
        }
        String netTypeCode = "0";
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return netTypeCode;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netTypeCode = "1";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager2 = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A mobile connection without a TelephonyManager is reported as "0", the same as no
            // network.
            if (telephonyManager2 == null) {
                return netTypeCode;
            }
            int teleType = telephonyManager2.getNetworkType();
            // Maps each listed radio type to the code in the method comment, e.g. LTE gives "14"
            // and HSPA+ gives "12". Any unlisted mobile type gives "-1".
            switch (teleType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netTypeCode = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netTypeCode = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netTypeCode = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netTypeCode = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netTypeCode = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netTypeCode = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netTypeCode = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netTypeCode = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netTypeCode = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netTypeCode = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netTypeCode = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netTypeCode = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netTypeCode = "15";
                    break;
                default:
                    netTypeCode = "-1";
                    break;
            }
        }
        return netTypeCode;
    }

}
