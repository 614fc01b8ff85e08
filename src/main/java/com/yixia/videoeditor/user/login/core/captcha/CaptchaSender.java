/*
 * Checks captcha-send input and then issues the send request by linking a SendCaptchaValidator to
 * a SendCaptchaRequest with setNext. send always enters the chain at the validator, never at the
 * request directly, and the callback given at construction is the one the request holds for its
 * String result.
 */
package com.yixia.videoeditor.user.login.core.captcha;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.captcha.SendCaptchaRequest;
import com.yixia.videoeditor.user.login.chain.phone.captcha.SendCaptchaValidator;

public class CaptchaSender {

    private Context context;
    private final SendCaptchaRequest request;
    private SendCaptchaValidator validator;

    public CaptchaSender(LoginApi api, Context context, SimpleApiCall<String> callback) {
        this.context = context;
        validator = new SendCaptchaValidator(context);
        request = new SendCaptchaRequest(api);
        request.setCallback(callback);
        validator.setNext(request);
    }

    public void send(SendCaptchaInfo info){
        validator.process(info);
    }
}
