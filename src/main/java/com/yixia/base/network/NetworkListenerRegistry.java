package com.yixia.base.network;

import android.net.NetworkInfo;

/**
 * 网络变化监听者的登记表。
 */
public class NetworkListenerRegistry extends ObserverRegistry<NetworkChangeListener> {

    public void notifyChanged(boolean connected, NetworkInfo current, NetworkInfo previous) {
        synchronized (observers) {
            for (int index = observers.size() - 1; index >= 0; --index) {
                observers.get(index).onConnectivityChanged(connected, current, previous);
            }
        }
    }
}
