package com.tencent.connect.auth;

/**
 * Stand-in for the QQ connect SDK (com.tencent.connect, not served by any registry): the app id and the session
 * (access token, open id, expiry) that open-API calls are made with.
 */
public class QQToken {

    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTime;
    private org.json.JSONObject profile;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Absolute expiry time in milliseconds, 0 when no session is set.
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * @param expiresIn seconds the token stays valid
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception ignore) {
        }
        this.expireTime = accessToken == null ? 0 : System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null
                && System.currentTimeMillis() < expireTime;
    }

    /** The profile the QQ app handed back with its sign-in answer, or null. */
    public org.json.JSONObject getProfile() {
        return profile;
    }

    public void setProfile(org.json.JSONObject profile) {
        this.profile = profile;
    }
}
