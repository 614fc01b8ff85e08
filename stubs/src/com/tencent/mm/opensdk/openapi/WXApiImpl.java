package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served by any registry): plain IWXAPI. "Installed"
 * means the WeChat package is installed on the device; a request is an Intent to that package carrying the request,
 * the app id and the caller's package. The WeChat app answers by starting the caller's entry activity with the
 * response's extras (BaseResp.toBundle).
 */
class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_SEND_REQ = "com.tencent.mm.opensdk.action.SEND_REQ";
    static final String EXTRA_APP_ID = "_wxapi_app_id";
    static final String EXTRA_APP_PACKAGE = "_mmessage_appPackage";

    /**
     * The OpenSDK level an installed WeChat reports (image, webpage, timeline and auth are all supported from it).
     */
    static final int SUPPORTED_API = 0x27000D00;
    static final String KEY_SDK_VERSION = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.length() == 0) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * What the installed WeChat declares in its meta-data under {@link #KEY_SDK_VERSION}; an installed WeChat that
     * declares nothing supports {@link #SUPPORTED_API}.
     */
    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.containsKey(KEY_SDK_VERSION) ? info.metaData.getInt(KEY_SDK_VERSION) : SUPPORTED_API;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(ACTION_SEND_REQ);
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_ERR_CODE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseReq.KEY_COMMAND_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
