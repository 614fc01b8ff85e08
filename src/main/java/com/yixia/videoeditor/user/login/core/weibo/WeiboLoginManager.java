/*
 * Runs Weibo sign-in and then the app's backend login. login stores the callback and runs a
 * network check followed by a Weibo auth handler that reports to authListener. When authorization
 * yields a valid session with a non-empty token and a positive expiry time, the token is saved
 * through TokenKeeper and sent with loginApi.loginWeibo, and the stored callback receives the
 * POUser. Failed checks end with an error toast instead.
 */
package com.yixia.videoeditor.user.login.core.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.common.NetworkCheck;
import com.yixia.videoeditor.user.login.chain.common.WeiboAuthHandler;
import com.yixia.videoeditor.user.login.core.TokenKeeper;
import com.yixia.videoeditor.user.login.core.WeiboIdLoginSubscriber;
import com.yixia.widget.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WeiboLoginManager {

    private final NetworkCheck networkCheck;
    private Activity activity;
    private LoginApi loginApi;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken token;
    private int loginType;
    private String accessToken;
    private String refreshToken;
    private long expiresTime;
    private ApiCall<POUser> request;
    private SimpleApiCall<POUser> callback;

    public WeiboLoginManager(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        this.activity = activity;

        networkCheck = new NetworkCheck(activity);
        // authListener is declared further down, but all field initializers run before the
        // constructor body, so it is already non-null here.
        WeiboAuthHandler weiboAuthHandler = new WeiboAuthHandler(authListener, activity);
        networkCheck.setNext(weiboAuthHandler);
        // The SsoHandler is taken from the auth handler, so getSsoHandler returns the object the
        // authorization itself uses.
        ssoHandler = weiboAuthHandler.getSsoHandler();
    }

    /**
     * Exposed so the hosting activity can forward its results to the SSO flow.
     */
    public SsoHandler getSsoHandler(){
        return ssoHandler;
    }

    /**
     * The chain starts with null input because the auth handler reports through authListener; the
     * callback must be stored first, since onComplete subscribes it.
     */
    public void login(int platformType, SimpleApiCall<POUser> callback){
        loginType = platformType;
        this.callback = callback;
        networkCheck.process(null);
    }

    /**
     * 微博认证授权回调
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        // Parses the bundle into a token and copies its fields onto the manager before checking
        // them.
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            token = Oauth2AccessToken.parseAccessToken(values);

            // A valid session still needs two more checks before any network call: an empty access
            // token or an expiry time at or below zero each end with an error toast.
            if (token.isSessionValid()) {
                final String uid = token.getUid();
                accessToken = token.getToken();
                refreshToken = token.getRefreshToken();
                expiresTime = token.getExpiresTime();
                String openid = token.getUid();

                if (StringUtils.isEmpty(accessToken)) {
                    ToastUtils.showLongToast(R.string.weibo_login_error);
                } else {
                    try {
                        if (expiresTime <= 0) {
                            ToastUtils.showLongToast(R.string.weibo_login_error);
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtils.showLongToast(R.string.weibo_login_error);
                        return;
                    }
                    // The token is persisted only after both checks pass.
                    TokenKeeper.saveToken(token);
                    final Map<String, Object> map = new HashMap<String, Object>();
                    // weibo_token is the only key sent to loginWeibo.
                    if (StringUtils.isNotEmpty(accessToken)) {
                        map.put("weibo_token", accessToken);
                    }
                    // Cancels the previous backend call before its reference is replaced.
                    if (request != null) {
                        request.cancel();
                    }
                    request = loginApi.loginWeibo(map);
                    // The Weibo uid is given to a WeiboIdLoginSubscriber before subscribing, so it
                    // is set before any result can reach the callback.
                    if (callback instanceof WeiboIdLoginSubscriber){
                        ((WeiboIdLoginSubscriber) callback).setWeiboId(uid);
                    }
                    request.subscribe(callback);
                }
            } else {
                // For an invalid session the error text gets a newline and the returned code
                // appended when the bundle carries a non-empty code.
                String code = values.getString("code");
                String message = activity.getString(R.string.weibo_login_error);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showLongToast(message);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Authorization errors show a different message from the login-error toast used in
            // onComplete.
            ToastUtils.showLongToast(R.string.sns_weibo_authorize_error);
        }
    };

}
