/*
 * Resets a password in two steps: ResetPasswordInputCheck receives the PhoneInfoInput and is
 * linked ahead of a ResetPasswordRequest that holds the constructor's POUser callback. The
 * callback is fixed once at construction rather than supplied per call.
 */
package com.yixia.videoeditor.user.login.core.reset;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.resetpassword.ResetPasswordInputCheck;
import com.yixia.videoeditor.user.login.chain.phone.resetpassword.ResetPasswordRequest;

public class PhoneLoginManager {
    private Context context;
    private final ResetPasswordInputCheck inputCheck;
    private final ResetPasswordRequest request;


    public PhoneLoginManager(LoginApi loginApi, Context context, SimpleApiCall<POUser> callback) {
        this.context = context;
        inputCheck = new ResetPasswordInputCheck(context);
        request = new ResetPasswordRequest(loginApi);
        request.setCallback(callback);
        inputCheck.setNext(request);
    }

    public void resetPassword(PhoneInfoInput info) {
        // Each reset call enters at the input check, never at the request.
        inputCheck.process(info);
    }
}
