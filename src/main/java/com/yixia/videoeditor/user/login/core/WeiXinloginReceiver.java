package com.yixia.videoeditor.user.login.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * 微信授权结果的广播接收者（由微信回调页 WxCallBackActivity 发出）：
 * status 1 带 code 为授权成功，-1 为取消。子类处理 onReceive，注册时使用 getIntentFilter()
 */
public abstract class WeiXinloginReceiver extends BroadcastReceiver {

    public static final String ACTION_WEIXIN_LOGIN = "com.yixia.videoeditor.broadcast.activity.login.weixin";

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_WEIXIN_LOGIN);
    }
}
