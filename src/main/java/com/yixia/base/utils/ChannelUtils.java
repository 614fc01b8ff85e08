package com.yixia.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yixia.base.BaseApp;

/**
 * 渠道号：manifest 的 UMENG_CHANNEL meta-data，没有时为 "examplevendor"（同 PluginUpdateManager）
 */
public class ChannelUtils {

    public static final String CHANNEL = readChannel();

    private static String readChannel() {
        try {
            BaseApp app = BaseApp.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (StringUtils.isNotEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
        }
        return "examplevendor";
    }
}
