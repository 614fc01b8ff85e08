package com.yixia.utils;

/**
 * Server-aligned clock in seconds. setServerTime records how far the server's clock is from this
 * device's; until then the device clock is used.
 */
public class CenterTimeUtitls {

    // 服务器时间与本机时间之差(秒)
    private static volatile long offsetSeconds = 0;

    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
            offsetSeconds = serverTime - System.currentTimeMillis() / 1000;
        }
    }

    public static long getCenterTime() {
        return System.currentTimeMillis() / 1000 + offsetSeconds;
    }
}
