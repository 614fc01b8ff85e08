package com.yixia.base.network;

import android.net.NetworkInfo;

/**
 * current is null whenever connected is false.
 */
public abstract class NetworkChangeListener {
    /**
     * @param connected -- 网络是否连接
     * @param current   -- 当前连接网络
     * @param previous  -- 上次连接网络
     */
    public abstract void onConnectivityChanged(boolean connected, NetworkInfo current, NetworkInfo previous);

}
