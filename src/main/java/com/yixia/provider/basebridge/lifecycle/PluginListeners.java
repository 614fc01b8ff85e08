/*
 * Nests the Listener callback that RecordLoader notifies on plugin state events.
 */
package com.yixia.provider.basebridge.lifecycle;

public interface PluginListeners {
    interface Listener {
        void onStateChanged();
    }
}
