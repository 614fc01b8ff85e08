/*
 * Submits a phone number and captcha as one processor step. canHandle accepts every input, and
 * transform builds a parameter map, starts the LoginApi bindPhone call and returns the same input.
 * The last call is kept and cancelled before the next send, and the optional callback is
 * subscribed to each new call.
 */
package com.yixia.videoeditor.user.login.chain.phone.submit;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

public class PhoneCaptchaLoginRequest extends AbstractProcessor {

    private LoginApi loginApi;
    private ApiCall<POUser> request;
    private SimpleApiCall<POUser> callback;


    public PhoneCaptchaLoginRequest(LoginApi loginApi) {
        this.loginApi = loginApi;
    }


    @Override
    public boolean canHandle(Object phoneInfoInput) {
        return accepts((PhoneInfoInput) phoneInfoInput);
    }


    public boolean accepts(PhoneInfoInput info) {
        return true;
    }


    @Override
    public Object transform(Object phoneInfoInput) {
        return send((PhoneInfoInput) phoneInfoInput);
    }


    public PhoneInfoInput send(PhoneInfoInput info) {
        if (request != null) {
            request.cancel();
        }

        // Phone and captcha go into the map exactly as entered; the map is raw-typed, so value
        // types are not checked at compile time.
        HashMap params = new HashMap<>();
        params.put("phone", info.getPhone());
        params.put("captcha", info.getCaptcha());
        request = loginApi.bindPhone(params);

        if (callback != null) {
            request.subscribe(callback);
        }

        return info;
    }


    /**
     * Only calls started after this is set are subscribed.
     */
    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }
}
