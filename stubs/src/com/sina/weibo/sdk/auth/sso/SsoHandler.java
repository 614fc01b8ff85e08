package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): single sign-on through the installed
 * Weibo app. It authorizes no one by itself: {@link #authorize} starts the Weibo app for a result (request code
 * {@link #REQUEST_CODE_SSO_AUTH}); the calling activity hands the result to {@link #authorizeCallBack}. A result
 * carries the token values (uid, access_token, expires_in, refresh_token) or an "error" text.
 */
public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SSO = "com.sina.weibo.action.SSO_AUTHORIZE";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_SSO);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", authInfo.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        Bundle values = data == null ? null : data.getExtras();
        String error = values == null ? null : values.getString("error");
        if (resultCode == Activity.RESULT_OK && values != null && error == null) {
            listener.onComplete(values);
        } else if (error != null && !"access_denied".equals(error)) {
            listener.onWeiboException(new WeiboException(error));
        } else {
            listener.onCancel();
        }
    }
}
