/*
 * Two process-wide mutable flags, both false until some code sets them.
 */
package com.yixia;

public class AppFlags {

    public static boolean mobileTipShown = false;

    public static boolean mobileToastShown = false;

}
