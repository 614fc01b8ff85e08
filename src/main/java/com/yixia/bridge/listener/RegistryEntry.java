/*
 * Declares an empty marker type for the entries that ListenerRegistry stores.
 */
package com.yixia.bridge.listener;

public interface RegistryEntry {
}
