/*
 * Logs in with a phone number and captcha: verify hands the input to a PhoneCaptchaLoginValidator
 * that is linked ahead of a PhoneCaptchaLoginRequest on the given LoginApi.
 */
package com.yixia.videoeditor.user.login.core.reset;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.submit.PhoneCaptchaLoginRequest;
import com.yixia.videoeditor.user.login.chain.phone.submit.PhoneCaptchaLoginValidator;

public class PhoneVerifyManager {

    private Context context;
    private final PhoneCaptchaLoginValidator validator;
    private final PhoneCaptchaLoginRequest request;

    public PhoneVerifyManager(LoginApi loginApi, Context context) {
        this.context = context;
        validator = new PhoneCaptchaLoginValidator(context);
        request = new PhoneCaptchaLoginRequest(loginApi);
        validator.setNext(request);
    }

    public void verify(PhoneInfoInput info, SimpleApiCall<POUser> callback) {
        // The callback is set before process runs, so the request sees this call's callback; each
        // verify call overwrites the previous one, so overlapping calls share the latest.
        request.setCallback(callback);
        validator.process(info);
    }


}
