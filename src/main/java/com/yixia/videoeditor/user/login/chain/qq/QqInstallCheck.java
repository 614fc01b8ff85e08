/*
 * Chain step for a device where QQ single sign-on is not supported: canHandle decides, and
 * transform shows the install-QQ toast, reports an ApiException with status -111 to the callback
 * if one is set, then returns the listener unchanged.
 */
package com.yixia.videoeditor.user.login.chain.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

public class QqInstallCheck extends AbstractProcessor<IUiListener> {

    private final Tencent tencent;
    private Activity activity;
    private SimpleApiCall<POUser> callback;

    public QqInstallCheck(Tencent tencent, Activity activity) {
        this.activity = activity;
        this.tencent = tencent;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }

    @Override
    public boolean canHandle(IUiListener input) {
        // A null activity counts as not handled, so no toast or error is produced; the result is
        // true only when an activity exists and Tencent reports SSO login unsupported for it.
        if (activity == null || tencent.isSupportSSOLogin(activity)) {
            return false;
        }
        return true;
    }

    @Override
    public IUiListener transform(IUiListener input) {
        ToastUtils.showToast(R.string.install_qq_hint);
        if (callback != null) {
            ApiException apiException = new ApiException("未安装手机QQ");
            apiException.setStatus(-111);
            callback.onError(apiException);
        }
        return input;
    }
}
