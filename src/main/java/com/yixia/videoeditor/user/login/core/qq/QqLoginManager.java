/*
 * Runs QQ sign-in through the Tencent SDK and then logs into the app backend. login passes
 * loginListener through an install check and a login handler; on completion the returned token is
 * stored on the shared Tencent instance and the user profile is requested. userInfoListener then
 * builds a parameter map from the token state and profile, sends it with loginApi.loginQq and
 * subscribes the callback stored by login, which receives the POUser. Only the onComplete paths of
 * both listeners do any work.
 */
package com.yixia.videoeditor.user.login.core.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.bean.user.POUser;
import com.yixia.share.ShareConstants;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.qq.QqInstallCheck;
import com.yixia.videoeditor.user.login.chain.qq.QqLoginHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginManager {

    private final QqInstallCheck qqInstallCheck;
    private final LoginApi loginApi;
    /**
     * Receives the SDK login result; saveToken must run before fetchUserInfo because the profile
     * request is built from the token state that saveToken has just set.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onComplete(Object arg0) {
            saveToken((JSONObject) arg0);
            fetchUserInfo();
        }

        @Override
        public void onCancel() {
        }
    };
    private Activity activity;

    private SimpleApiCall<POUser> callback;
    /**
     * The backend login call currently in flight, kept so a later profile result can cancel it.
     */
    private ApiCall<POUser> request;

    private IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onComplete(Object arg0) {
            JSONObject json = (JSONObject) arg0;
            // Only a profile response with a figureurl key goes on to the backend login; otherwise
            // nothing is sent.
            if (json.has("figureurl")) {
                try {
                    // getString throws if figureurl_qq_2 is absent, and the outer catch then ends
                    // the handler without any backend request.
                    Logger.systemErr("figureurl_qq_2 " + json.getString("figureurl_qq_2"));
                    long expires_in = Tencent.createInstance(ShareConstants.QQ_APP_ID, activity)
                            .getExpiresIn();
                    String openid = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                            activity).getOpenId();
                    String expires_str = Tencent.createInstance(ShareConstants.QQ_APP_ID, activity)
                            .getAccessToken();
                    // Backend keys: weibo_token carries the QQ access token, expire the expiry
                    // value, weibo_id the openid and icon the profile image URL; gender is always
                    // 1.
                    Map<String, Object> map = new HashMap<>();
                    map.put("weibo_token", expires_str);
                    map.put("expire", String.valueOf(expires_in));
                    map.put("weibo_id", openid);
                    map.put("icon", json.optString("figureurl_qq_2"));
                    map.put("gender", 1);
                    try {
                        // The nickname is URL-encoded as UTF-8; if encoding throws, the map is
                        // sent without a nick entry.
                        map.put("nick", URLEncoder.encode(json.optString("nickname"), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // callback is only set by login, so a profile result arriving before any login
                    // call stops here.
                    if (callback == null || loginApi == null) {
                        return;
                    }
                    // Cancels the previous backend login call before its reference is replaced.
                    if (request != null) {
                        request.cancel();
                    }
                    request = loginApi.loginQq(map);
                    request.subscribe(callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel() {

        }
    };
    private final Tencent tencent;

    public QqLoginManager(LoginApi loginApi, Activity activity) {
        this.activity = activity;
        this.loginApi = loginApi;
        tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, activity);
        qqInstallCheck = new QqInstallCheck(tencent, activity);
        QqLoginHandler qqLoginHandler = new QqLoginHandler(tencent, activity);
        qqInstallCheck.setNext(qqLoginHandler);
    }

    /**
     * The callback is stored for the backend step and also given to the install check, then the
     * chain starts with loginListener as its input.
     */
    public void login(SimpleApiCall<POUser> callback) {
        this.callback = callback;
        qqInstallCheck.setCallback(callback);
        qqInstallCheck.process(loginListener);
    }

    /**
     * Returns the same listener object that login passes into the chain, for callers that must
     * hand it back to the SDK, for example when routing activity results.
     */
    public IUiListener getListener() {
        return loginListener;
    }

    /**
     * Stores the token only if access_token, expires_in and openid are all present and non-empty.
     * A missing key makes getString throw, which is caught, so nothing is stored. Example: an
     * expires_in of "" leaves the Tencent token unchanged.
     */
    public void saveToken(JSONObject response) {
        try {
            String token = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openId = response.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }

    }

    private void fetchUserInfo() {
        if (tencent != null) {
            // The profile request uses the activity and the current Tencent token, and its result
            // arrives in userInfoListener.
            UserInfo info = new UserInfo(activity, tencent.getQQToken());
            info.getUserInfo(userInfoListener);
        }
    }


}
