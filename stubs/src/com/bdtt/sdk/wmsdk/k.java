package com.bdtt.sdk.wmsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager (com.bdtt.sdk.wmsdk.k, shrunk names; not served by any
 * registry): hands out the native ad loader.
 */
public class k {
    private final j config;

    k(j config) {
        this.config = config;
    }

    /**
     * 创建原生广告加载器
     */
    public m init(Context context) {
        return new m(context, config);
    }

    /**
     * 请求权限等初始化; the stand-in has nothing to request
     */
    public void initSdk(Context context) {
    }
}
