/*
 * Keeps one static list of StatsCallbacks and calls onVideoStarted on them in registration order.
 */
package com.yixia.f.callback;

import java.util.ArrayList;

public class StatsHelper {
    private static ArrayList<StatsCallback> listeners = new ArrayList<>();

    public static void register(StatsCallback listener) {
        listeners.add(listener);
    }

    public static void dispatchVideoStarted() {
        // An exception from a callback is swallowed and stops the loop, so later callbacks miss
        // this event.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onVideoStarted();
            }
        } catch (Exception e) {
        }
    }

}
