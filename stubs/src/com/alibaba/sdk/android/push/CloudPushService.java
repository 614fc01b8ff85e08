package com.alibaba.sdk.android.push;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for the Alibaba cloud push service (not served by any registry).
 */
public interface CloudPushService {

    void setNotificationSmallIcon(int iconId);

    void register(android.content.Context context, CommonCallback callback);

    String getDeviceId();

    void addAlias(String alias, CommonCallback callback);

    void clickMessage(CPushMessage message);
}
