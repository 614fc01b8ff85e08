/*
 * Sends the phone-change request with the input's phone and captcha and returns the input
 * unchanged; the reply reaches the callback set by setCallback. Only the latest request is held,
 * in the request field.
 */
package com.yixia.videoeditor.user.login.chain.phone.changephone;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneRequest extends AbstractProcessor<BindPhoneInputInfo> {
    private ApiCall<String> request;
    private LoginApi api;
    private BindPhoneInputInfo info;
    private SimpleApiCall<String> callback;

    public ChangePhoneRequest(LoginApi api) {
        this.api = api;
    }

    public void setInfo(BindPhoneInputInfo info) {
        this.info = info;
    }

    @Override
    public boolean canHandle(BindPhoneInputInfo input) {
        return true;
    }

    @Override
    public BindPhoneInputInfo transform(BindPhoneInputInfo input) {
        // Cancels a still-held earlier request, so repeated transforms leave only the newest one
        // in the field.
        if (request != null) {
            request.cancel();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", input.getPhone());
        params.put("captcha", input.getCaptcha());
        request = api.changePhone(params);
        // Without a callback the call is built but nothing is subscribed to it.
        if (callback != null) {
            request.subscribe(callback);
        }
        return input;
    }

    public void setCallback(SimpleApiCall<String> callback) {
        this.callback = callback;
    }
}
