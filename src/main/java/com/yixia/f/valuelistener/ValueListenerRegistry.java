/*
 * Keeps one static list of ValueListeners and passes an int, named panelHeight in dispatch, to
 * them in registration order.
 */
package com.yixia.f.valuelistener;

import java.util.ArrayList;

public class ValueListenerRegistry {
    private static ArrayList<ValueListener> listeners = new ArrayList<>();

    public static void register(ValueListener listener) {
        listeners.add(listener);
    }

    public static void unregister(ValueListener listener) {
        // Removes the first equal entry, if there is one.
        listeners.remove(listener);
    }

    public static void dispatch(int panelHeight) {
        // An exception is swallowed and ends the loop, so later listeners miss this value.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onValue(panelHeight);
            }
        } catch (Exception e) {
        }
    }

}
