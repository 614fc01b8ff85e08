/*
 * Sends a captcha request whose input also carries a type. canHandle accepts every input, and
 * transform picks between the LoginApi's sendCaptcha and sendCaptchaOfType before returning the
 * same info. Each send replaces the stored call, and the optional callback is subscribed to the
 * new one.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.latest;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

public class SendCaptchaNewRequest extends AbstractProcessor {

    private LoginApi api;
    private ApiCall<String> request;
    /**
     * Only calls started after setCallback are subscribed.
     */
    private SimpleApiCall<String> callback;


    public SendCaptchaNewRequest(LoginApi api) {
        this.api = api;
    }


    @Override
    public boolean canHandle(Object sendCaptchaInfo) {
        return accepts((SendCaptchaNewInfo) sendCaptchaInfo);
    }


    public boolean accepts(SendCaptchaNewInfo info) {
        return true;
    }


    @Override
    public Object transform(Object sendCaptchaInfo) {
        return send((SendCaptchaNewInfo) sendCaptchaInfo);
    }


    /**
     * The stored call is replaced only when info is non-null; the callback is then subscribed to
     * whatever call the field holds.
     */
    public SendCaptchaNewInfo send(SendCaptchaNewInfo info) {
        if (info != null) {
            int type = info.getType();
            // -1 means no captcha type is given
            if (type == -1) {
                request = api.sendCaptcha(info.getPhone());
            } else {
                // Any other type, for example 2, goes as-is to sendCaptchaOfType together with the
                // phone.
                request = api.sendCaptchaOfType(info.getPhone(), type);
            }
        }

        if (callback != null) {
            request.subscribe(callback);
        }

        return info;
    }


    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }
}
