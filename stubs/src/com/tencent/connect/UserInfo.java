package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ connect SDK (com.tencent.connect, not served by any registry): a plain stand-in for a sign-in
 * service. The signed-in user's profile is the one the QQ app handed back with its sign-in answer (kept in the
 * session's QQToken); nothing is fetched from any network. The answer goes to the listener on the main thread.
 */
public class UserInfo {

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (token == null || !token.isSessionValid() || token.getProfile() == null) {
                    listener.onError(new UiError(-1, "no valid QQ session", null));
                } else {
                    listener.onComplete(token.getProfile());
                }
            }
        });
    }
}
