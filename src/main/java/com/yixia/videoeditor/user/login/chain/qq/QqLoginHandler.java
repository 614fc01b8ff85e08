/*
 * Chain step that starts QQ login with the "all" scope and the listener passed in, then returns
 * that listener; with a null Tencent it does nothing.
 */
package com.yixia.videoeditor.user.login.chain.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.yixia.base.chain.AbstractProcessor;

public class QqLoginHandler extends AbstractProcessor<IUiListener> {

    private final Tencent tencent;
    private Activity activity;

    public QqLoginHandler(Tencent tencent, Activity activity) {
        this.activity = activity;
        this.tencent = tencent;
    }

    @Override
    public boolean canHandle(IUiListener input) {
        return true;
    }

    @Override
    public IUiListener transform(IUiListener input) {
        if (tencent != null) {
            // With a valid session the user is logged out first and login runs again; only the
            // no-session login swallows exceptions.
            if (!tencent.isSessionValid()) {
                try {
                    tencent.login(activity, "all", input);
                } catch (Exception ignore) {
                }
            } else {
                tencent.logout(activity);
                tencent.login(activity, "all", input);
            }
        }
        return input;
    }
}
