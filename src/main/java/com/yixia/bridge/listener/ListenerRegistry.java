/*
 * Keeps one static list of RegistryEntry objects for the whole process. register appends, so the
 * same entry can appear twice. unregister removes one entry that equals the argument. Both ignore
 * null.
 */
package com.yixia.bridge.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private static List<RegistryEntry> listeners = new ArrayList<RegistryEntry>();

    public static void register(RegistryEntry listener) {
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    public static void unregister(RegistryEntry listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

}
