/*
 * Sends the reset-password request built from a PhoneInfoInput and returns the input unchanged;
 * canHandle accepts every input through acceptAll, and the POUser reply goes to the callback from
 * setCallback.
 */
package com.yixia.videoeditor.user.login.chain.phone.resetpassword;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.MD5Util;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordRequest extends AbstractProcessor<PhoneInfoInput> {
    private ApiCall<POUser> request;
    private LoginApi api;

    private SimpleApiCall<POUser> callback;

    public ResetPasswordRequest(LoginApi api) {
        this.api = api;
    }

    @Override
    public boolean canHandle(PhoneInfoInput input) {
        return acceptAll(input);
    }

    @Override
    public PhoneInfoInput transform(PhoneInfoInput input) {
        return requestResetPassword(input);
    }

    public boolean acceptAll(PhoneInfoInput input) {
        return true;
    }

    public PhoneInfoInput requestResetPassword(PhoneInfoInput info) {
        // An earlier request still held is cancelled before the new one replaces it.
        if (request != null) {
            request.cancel();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", info.getPhone());
        // The password goes out as the MD5 digest from MD5Util rather than the typed text; phone
        // and captcha are sent as entered.
        params.put("pwd", MD5Util.getMD5(info.getPassWord()));
        params.put("captcha", info.getCaptcha());
        request = api.resetPassword(params);
        // Subscribing happens only when a callback was set beforehand.
        if (callback != null) {
            request.subscribe(callback);
        }
        return info;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }
}
