/*
 * Wires a SendCaptchaNewValidator in front of a SendCaptchaNewRequest, so each send call passes
 * its SendCaptchaNewInfo to the validator first; the request holds the constructor's String
 * callback.
 */
package com.yixia.videoeditor.user.login.core.captcha;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.captcha.latest.SendCaptchaNewRequest;
import com.yixia.videoeditor.user.login.chain.phone.captcha.latest.SendCaptchaNewValidator;

public class CaptchaSenderNew {

    private Context context;
    private SendCaptchaNewRequest request;
    private SendCaptchaNewValidator validator;

    public CaptchaSenderNew(LoginApi api, Context context, SimpleApiCall<String> callback) {
        this.context = context;
        validator = new SendCaptchaNewValidator(context);
        request = new SendCaptchaNewRequest(api);
        // The callback is set before the request is linked, so it is already in place by the time
        // any send reaches the request.
        request.setCallback(callback);
        validator.setNext(request);
    }

    public void send(SendCaptchaNewInfo info) {
        validator.process(info);
    }
}
