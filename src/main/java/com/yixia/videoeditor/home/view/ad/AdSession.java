/*
 * Keeps one ad session id and one center time in static fields shared across the process; they
 * stay empty and 0 until init() runs.
 */
package com.yixia.videoeditor.home.view.ad;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.utils.CenterTimeUtitls;

public class AdSession {
    public static String sessionId = "";
    public static long centerTime = 0;

    public static void init() {
        // Joins the device UDID with the current millisecond time, so each init() call gives a new
        // session id.
        sessionId = DeliverUtils.getUDID(BaseApp.getInstance()) + System.currentTimeMillis();
        centerTime = CenterTimeUtitls.getCenterTime() * 1000L;
    }

    public static String getSessionId() {
        return sessionId;
    }


    public static long getCenterTime() {
        return centerTime;
    }
}
