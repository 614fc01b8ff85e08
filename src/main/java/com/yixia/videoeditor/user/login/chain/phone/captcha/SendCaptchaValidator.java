/*
 * Checks send-captcha input before any request is made, and shows a long toast for the first
 * problem it finds. canHandle returns the result of hasError, so it is true exactly when the input
 * is null or a check failed. transform hands the input on unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

public class SendCaptchaValidator extends AbstractProcessor {

    private Context context;


    public SendCaptchaValidator(Context context) {
        this.context = context;
    }


    @Override
    public boolean canHandle(Object sendCaptchaInfo) {
        return hasError((SendCaptchaInfo) sendCaptchaInfo);
    }


    /**
     * Checks run in order and stop at the first failure, each with its own message: network, then
     * an empty phone, then the phone format through LoginGate. A null info shows no toast but
     * still counts as an error. The phone must be non-null, because its length is read before the
     * format check.
     */
    public boolean hasError(SendCaptchaInfo info) {
        if (info != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(R.string.networkerror);
            } else if (info.getPhone().length() == 0) {
                ToastUtils.showLongToast(R.string.phone_number_empty_text);
            } else if (!LoginGate.getInstance().isValidPhone(info.getPhone())) {
                ToastUtils.showLongToast(R.string.phone_number_error_text);
            } else {
                return false;
            }
        }

        return true;
    }


    @Override
    public Object transform(Object sendCaptchaInfo) {
        return passThrough((SendCaptchaInfo) sendCaptchaInfo);
    }


    public SendCaptchaInfo passThrough(SendCaptchaInfo sendCaptchaInfo) {
        return sendCaptchaInfo;
    }
}
