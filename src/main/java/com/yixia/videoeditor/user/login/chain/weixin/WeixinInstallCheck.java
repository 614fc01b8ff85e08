/*
 * Pre-check before WeChat login: canHandle tests network, then WeChat installation, then the
 * supported API level, and on the first failure reports an ApiException with status -111 and a
 * matching message to the callback. It returns true for a failure and false when all pass;
 * transform just returns null.
 */
package com.yixia.videoeditor.user.login.chain.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

public class WeixinInstallCheck extends AbstractProcessor<Object> {
    private IWXAPI api;

    private Context context;
    private SimpleApiCall<POUser> callback;

    public WeixinInstallCheck(IWXAPI api, Context context) {
        this.api = api;
        this.context = context;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }

    @Override
    public boolean canHandle(Object input) {
        // A missing network notifies only the callback, with no toast, unlike the two cases below.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                ApiException apiException = new ApiException("网络连接不可用");
                apiException.setStatus(-111);
                callback.onError(apiException);
            }

        } else if (api != null && !api.isWXAppInstalled()) {
            if (callback != null) {
                ApiException apiException = new ApiException("未安装微信");
                apiException.setStatus(-111);
                callback.onError(apiException);
            }
            ToastUtils.showLongToast(R.string.sns_weixin_uninstall);
        } else if (api != null && api.getWXAppSupportAPI() < 570425345) {
            if (callback != null) {
                ApiException apiException = new ApiException("微信版本过低");
                apiException.setStatus(-111);
                callback.onError(apiException);
            }
            ToastUtils.showLongToast(R.string.sns_weixin_version_low);
        } else {
            return false;
        }
        return true;

    }

    @Override
    public Object transform(Object input) {
        return null;
    }
}
