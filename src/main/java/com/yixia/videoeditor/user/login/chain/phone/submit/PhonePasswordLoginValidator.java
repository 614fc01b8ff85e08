/*
 * Validates phone-and-password input before login and shows a long toast for the first failed
 * check. canHandle returns hasError, so it is true for null input or any failure, and transform
 * passes the input on unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.submit;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

public class PhonePasswordLoginValidator extends AbstractProcessor {

    private Context context;


    public PhonePasswordLoginValidator(Context context) {
        this.context = context;
    }


    @Override
    public boolean canHandle(Object phoneInfoInput) {
        return hasError((PhoneInfoInput) phoneInfoInput);
    }


    /**
     * Checks run in this order: network, empty phone, phone format through LoginGate, an empty
     * password, then the password length. Only the first failure's message is shown. The phone
     * must be non-null, since its length is read directly. Null info returns true with no toast.
     */
    public boolean hasError(PhoneInfoInput info) {
        if (info != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(R.string.networkerror);
            } else if (info.getPhone().length() == 0) {
                ToastUtils.showLongToast(R.string.phone_number_empty_text);
            } else if (!LoginGate.getInstance().isValidPhone(info.getPhone())) {
                ToastUtils.showLongToast(R.string.phone_number_error_text);
            } else if (StringUtils.isEmpty(info.getPassWord())) {
                ToastUtils.showLongToast(R.string.password_error);
            } else if (info.getPassWord().length() < 6 || info.getPassWord().length() > 20) {
                ToastUtils.showLongToast(R.string.password_length_error);
            } else {
                return false;
            }
        }

        return true;
    }


    @Override
    public Object transform(Object phoneInfoInput) {
        return passThrough((PhoneInfoInput) phoneInfoInput);
    }


    public PhoneInfoInput passThrough(PhoneInfoInput phoneInfoInput) {
        return phoneInfoInput;
    }
}
