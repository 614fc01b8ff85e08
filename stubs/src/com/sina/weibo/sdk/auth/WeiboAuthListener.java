package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): the outcome of a Weibo
 * authorization; onComplete gets the values that {@link Oauth2AccessToken#parseAccessToken} reads.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
