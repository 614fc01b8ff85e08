/*
 * Keeps one static list of BarrageItemListeners, and dispatch passes the same item and index to
 * them in registration order.
 */
package com.yixia.f.lifecycle;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;

public class BarrageRegistry {
    private static ArrayList<BarrageItemListener> listeners = new ArrayList<BarrageItemListener>();

    public static void register(BarrageItemListener listener) {
        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener registered twice stays
     * once, and an unknown listener is ignored.
     */
    public static void unregister(BarrageItemListener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(BaseItemData bean, int index) {
        // An exception from a listener is swallowed and ends the loop, so the listeners after it
        // miss this item.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onBarrageItem(bean, index);
            }
        } catch (Exception e) {

        }
    }
}
