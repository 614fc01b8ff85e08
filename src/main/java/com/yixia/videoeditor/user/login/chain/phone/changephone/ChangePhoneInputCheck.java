/*
 * Validates a phone-change form before it is sent: canHandle runs validateChangePhone, which
 * returns true on the first failed check, and transform passes the input on unchanged. The last
 * input seen is kept for getInfo, even when it is null.
 */
package com.yixia.videoeditor.user.login.chain.phone.changephone;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

public class ChangePhoneInputCheck extends AbstractProcessor<BindPhoneInputInfo> {
    private Context context;
    private BindPhoneInputInfo info;

    public BindPhoneInputInfo getInfo() {
        return info;
    }

    public ChangePhoneInputCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(BindPhoneInputInfo input) {
        return validateChangePhone(input);
    }

    @Override
    public BindPhoneInputInfo transform(BindPhoneInputInfo input) {
        return forwardInput(input);
    }

    /**
     * Checks run in the order network, empty phone, phone format, each showing its own toast; for
     * example an empty phone while online shows the empty-phone message and never reaches the
     * format check. A null info yields true with no toast, and false means every check passed.
     */
    public boolean validateChangePhone(BindPhoneInputInfo info) {
        this.info = info;
        if (info != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(R.string.networkerror);
                return true;
            }

            if (info.getPhone().length() == 0) {
                ToastUtils.showLongToast(R.string.phone_number_empty_text);
                return true;
            }

            if (!LoginGate.getInstance().isValidPhone(info.getPhone())) {
                ToastUtils.showLongToast(R.string.phone_number_error_text);
                return true;
            }
            return false;
        }
        return true;
    }

    public BindPhoneInputInfo forwardInput(BindPhoneInputInfo input) {
        return input;
    }
}
