package com.bdtt.sdk.wmsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry class (com.bdtt.sdk.wmsdk, shrunk names; not served by any
 * registry): a plain stand-in that lets the app's calls run. init keeps the config, a() hands out
 * the one manager.
 */
public class n {
    private static j config;
    private static k manager;

    /**
     * 初始化SDK
     */
    public static void a(Context context, j config) {
        n.config = config;
        if (manager == null) {
            manager = new k(config);
        }
    }

    /**
     * SDK管理器; null before init
     */
    public static k a() {
        return manager;
    }
}
