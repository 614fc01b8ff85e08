package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served by any registry): the app's handle on the
 * WeChat app. It signs no one in and shares nothing by itself: requests go to the installed WeChat app, whose answer
 * comes back as an Intent to the app's WXEntryActivity.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * The OpenSDK level the installed WeChat supports, 0 when WeChat is not installed.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the Intent that started the entry activity and hands it to the handler.
     * False when the Intent carries no answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
