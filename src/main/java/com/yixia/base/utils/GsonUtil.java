package com.yixia.base.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
