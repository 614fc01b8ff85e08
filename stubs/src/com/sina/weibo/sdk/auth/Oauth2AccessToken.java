package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): a Weibo access token.
 */
public class Oauth2AccessToken {

    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime = 0;

    public Oauth2AccessToken() {
    }

    /**
     * @param expiresIn seconds the token stays valid; empty, "0" or not a number leaves no expiry
     */
    public Oauth2AccessToken(String accessToken, String expiresIn) {
        token = accessToken;
        setExpiresIn(expiresIn);
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = bundle.getString(KEY_UID, "");
        accessToken.token = bundle.getString(KEY_ACCESS_TOKEN, "");
        accessToken.setExpiresIn(bundle.getString(KEY_EXPIRES_IN, ""));
        accessToken.refreshToken = bundle.getString(KEY_REFRESH_TOKEN, "");
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public void setExpiresIn(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn) || "0".equals(expiresIn)) {
            return;
        }
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException ignore) {
        }
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Absolute expiry time in milliseconds, 0 when unknown.
     */
    public long getExpiresTime() {
        return expiresTime;
    }
}
