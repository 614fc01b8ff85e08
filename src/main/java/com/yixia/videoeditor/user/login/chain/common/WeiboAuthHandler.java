/*
 * Chain step that starts Weibo single sign-on: the constructor builds the AuthInfo from the app
 * key, a redirect address and a scope, plus one SsoHandler tied to the activity; transform asks it
 * to authorize with the given listener, which receives the outcome.
 */
package com.yixia.videoeditor.user.login.chain.common;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.chain.AbstractProcessor;
import com.yixia.share.ShareConstants;

public class WeiboAuthHandler extends AbstractProcessor<Object> {


    private WeiboAuthListener listener;
    private final SsoHandler ssoHandler;
    private final AuthInfo authInfo;
    private final Activity activity;

    public WeiboAuthHandler(WeiboAuthListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        authInfo = new AuthInfo(activity, ShareConstants.WEIBO_APP_KEY, "http://www.videoapp.example", "follow_app_official_microblog");
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    /**
     * Exposes the same SsoHandler that transform uses, so callers can reach the authorization in
     * progress.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    @Override
    public boolean canHandle(Object input) {
        return true;
    }

    @Override
    public Object transform(Object input) {
        // Exceptions from authorize are swallowed; transform returns null either way.
        try {
            ssoHandler.authorize(listener);
        } catch (Exception ignore) {
        }
        return null;
    }
}
