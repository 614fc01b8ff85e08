/*
 * Sends a request for a phone captcha as one processor step. canHandle accepts every input, and
 * transform starts a sendCaptcha call on the LoginApi for the info's phone, then hands the same
 * info object on. The call in flight is kept in a field, so the next send cancels it before
 * starting another.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

public class SendCaptchaRequest extends AbstractProcessor {

    private LoginApi api;
    /**
     * Most recent call, held so that the next send can cancel it first.
     */
    private ApiCall<String> request;
    /**
     * Only calls started after setCallback are subscribed, so set it before send runs.
     */
    private SimpleApiCall<String> callback;


    public SendCaptchaRequest(LoginApi api) {
        this.api = api;
    }


    @Override
    public boolean canHandle(Object sendCaptchaInfo) {
        return accepts((SendCaptchaInfo) sendCaptchaInfo);
    }


    public boolean accepts(SendCaptchaInfo info) {
        return true;
    }


    @Override
    public Object transform(Object sendCaptchaInfo) {
        return send((SendCaptchaInfo) sendCaptchaInfo);
    }


    public SendCaptchaInfo send(SendCaptchaInfo info) {
        if (request != null) {
            request.cancel();
        }

        info.getType();
        request = api.sendCaptcha(info.getPhone());

        if (callback != null) {
            request.subscribe(callback);
        }

        return info;
    }


    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }
}
