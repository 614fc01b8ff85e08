package com.yixia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本地唯一标识（UDID）：32 位无横线的随机 UUID，第一次生成后存在 SharedPreferences 里
 */
public class OnlyUUid {

    private static final String PREFS_FILE = "only_uuid";
    private static final String PREFS_KEY = "local_uuid";

    public static synchronized String getLocalUUID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_KEY, null);
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREFS_KEY, id).commit();
        }
        return id;
    }
}
