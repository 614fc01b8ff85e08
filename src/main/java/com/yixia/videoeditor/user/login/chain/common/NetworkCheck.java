/*
 * Chain step for the no-network case: canHandle is true only when NetworkUtils reports no
 * connection for the stored context, and transform then shows a long network-error toast and
 * returns null.
 */
package com.yixia.videoeditor.user.login.chain.common;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

public class NetworkCheck extends AbstractProcessor<Object> {
    private Context context;

    public NetworkCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object input) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    @Override
    public Object transform(Object input) {
        ToastUtils.showLongToast(R.string.networkerror);
        return null;
    }
}
