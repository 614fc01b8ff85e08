/*
 * Holds one mutable, process-wide timestamp that starts at zero.
 */
package com.yixia.utils;

public class AppTimes {

    public static long timestamp = 0;
}
