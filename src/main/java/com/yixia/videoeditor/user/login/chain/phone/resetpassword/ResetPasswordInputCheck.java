/*
 * Validates the reset-password form: canHandle runs validateResetInput, true meaning a check
 * failed, and transform passes the input on unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.resetpassword;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

public class ResetPasswordInputCheck extends AbstractProcessor<PhoneInfoInput> {

    private Context context;

    public ResetPasswordInputCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(PhoneInfoInput input) {
        return validateResetInput(input);
    }

    @Override
    public PhoneInfoInput transform(PhoneInfoInput input) {
        return forwardInput(input);
    }

    /**
     * Checks stop at the first failure, each with its own toast: network, empty phone, phone
     * format through LoginGate, empty password, password length, empty captcha. A null info yields
     * true without a toast; false only when all six pass.
     */
    public boolean validateResetInput(PhoneInfoInput info) {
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
            // The empty test comes before the length test, so an empty password gets its own
            // message rather than the length one.
            if (StringUtils.isEmpty(info.getPassWord())) {
                ToastUtils.showLongToast(R.string.password_error);
                return true;
            }
            // Accepted lengths are 6 to 20 inclusive: a 5-character password fails, 6 and 20 pass,
            // 21 fails.
            if (info.getPassWord().length() < 6 || info.getPassWord().length() > 20) {
                ToastUtils.showLongToast(R.string.password_length_error);
                return true;
            }
            // The captcha is only checked for presence here, not against the phone.
            if (StringUtils.isEmpty(info.getCaptcha())) {
                ToastUtils.showLongToast(R.string.captcha_error_text);
                return true;
            }
            return false;
        }
        return true;
    }

    public PhoneInfoInput forwardInput(PhoneInfoInput info) {
        return info;
    }
}
