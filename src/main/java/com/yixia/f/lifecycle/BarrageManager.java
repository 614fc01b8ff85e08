/*
 * Keeps one static list of PlayerEventListeners and sends them start and stop broadcasts in
 * registration order. This class has no way to remove a listener, and a listener registered twice
 * is called twice.
 */
package com.yixia.f.lifecycle;

import java.util.ArrayList;

public class BarrageManager {
    private static ArrayList<PlayerEventListener> listeners = new ArrayList<>();

    public static void register(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public static void dispatchStart() {
        // Each broadcast has its own try, so an exception ends only that broadcast, silently
        // skipping the listeners after it.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onStart();
            }
        } catch (Exception e) {
        }
    }

    public static void dispatchStop() {
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onStop();
            }
        } catch (Exception e) {
        }
    }
}
