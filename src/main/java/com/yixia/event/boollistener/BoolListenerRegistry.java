/*
 * Keeps one static list of BoolListeners and passes a boolean to them in registration order.
 */
package com.yixia.event.boollistener;

import java.util.ArrayList;

public class BoolListenerRegistry {
    private static ArrayList<BoolListener> listeners = new ArrayList<>();

    public static void register(BoolListener listener) {
        // There is no duplicate check, so a listener registered twice is called twice per
        // dispatch.
        listeners.add(listener);
    }

    public static void dispatch(boolean booleanValue) {
        // An exception is swallowed and ends the loop, so later listeners miss this value.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onChanged(booleanValue);
            }
        } catch (Exception e) {
        }
    }

}
