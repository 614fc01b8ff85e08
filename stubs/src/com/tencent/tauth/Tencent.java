package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK (com.tencent.tauth, not served by any registry). It signs no one in and shares
 * nothing by itself: sign-in and shares are requests to the installed QQ app, started for a result; QQ's answer
 * comes back to the calling activity's onActivityResult, which hands it to {@link #onActivityResultData}. The answer
 * carries an int "key_error_code" (0 = success), on success a JSON text "key_response", otherwise
 * "key_error_msg"/"key_error_detail".
 */
public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** 10102: answers of the older QQ clients to a sign-in. */
    public static final int REQUEST_OLD_LOGIN = 10102;

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String ACTION_LOGIN = "com.tencent.open.action.LOGIN";
    static final String ACTION_SHARE_TO_QQ = "com.tencent.open.action.SHARE_TO_QQ";
    static final String ACTION_SHARE_TO_QZONE = "com.tencent.open.action.SHARE_TO_QZONE";

    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";
    public static final String KEY_RESPONSE = "key_response";

    private static Tencent instance;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = new QQToken(appId);
    }

    /**
     * One client per app id: a second call with the same id gets the same client and its session.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.token.getAppId().equals(appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return isQQInstalled(activity);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * Asks the QQ app to sign the user in; 0 when the request was sent, -1 otherwise (the listener then gets onError).
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("scope", scope);
        return startQQ(activity, intent, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Absolute expiry time of the session in milliseconds.
     */
    public long getExpiresIn() {
        return token.getExpireTime();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE_TO_QQ);
        intent.putExtras(params);
        startQQ(activity, intent, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE_TO_QZONE);
        intent.putExtras(params);
        startQQ(activity, intent, REQUEST_QZONE_SHARE, listener);
    }

    private boolean startQQ(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        if (activity == null || !isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
            return false;
        }
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", token.getAppId());
        intent.putExtra("pkg_name", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
            }
            return false;
        }
    }

    /**
     * Hands QQ's answer to a sign-in or share to the listener; false when the request code is not one of QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_OLD_LOGIN && requestCode != REQUEST_API
                && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            JSONObject json = response == null ? new JSONObject() : new JSONObject(response);
            if (requestCode == REQUEST_LOGIN && instance != null) {
                instance.token.setProfile(json);
            }
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
