package com.yixia.base.utils;

import android.content.Context;

import com.yixia.deliver.support.DeliverHelper;

/**
 * 统计用的设备标识，转给 DeliverHelper
 */
public class DeliverUtils {

    public static String getUDID(Context context) {
        return DeliverHelper.getUdid(context);
    }

    public static String getDeviceId(Context context) {
        return DeliverHelper.getDeviceId(context);
    }

    /**
     * "1" 为 Wi-Fi，移动网络为 "2".."15"，见 DeliverHelper.getNetworkType
     */
    public static String getNetWorkType(Context context) {
        return DeliverHelper.getNetworkType(context);
    }
}
