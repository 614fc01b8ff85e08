/*
 * Submits a phone-and-password login as one processor step. canHandle accepts every input, and
 * transform builds the request parameters, hashing the password with MD5, then starts the LoginApi
 * loginPhone call and returns the same input. The previous call is cancelled before each new one,
 * and the optional callback is subscribed to it.
 */
package com.yixia.videoeditor.user.login.chain.phone.submit;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.http.HttpUtils;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.MD5Util;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

public class PhonePasswordLoginRequest extends AbstractProcessor {

    private LoginApi loginApi;
    private ApiCall<POUser> request;
    private SimpleApiCall<POUser> callback;


    public PhonePasswordLoginRequest(LoginApi loginApi) {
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

        HashMap params = new HashMap<>();
        params.put("phone", info.getPhone());
        // The type entry is sent as md5 alongside the MD5 digest in pwd; the plain password never
        // goes into the map.
        params.put("type", "md5");
        params.put("pwd", MD5Util.getMD5(info.getPassWord()));
        // timestamp is milliseconds since the epoch, boxed as a Long, and unique_id is the device
        // UUID converted to a string.
        params.put("timestamp", System.currentTimeMillis());
        params.put("unique_id", HttpUtils.getDeviceUuid().toString());
        params.put("othertype", "0");
        request = loginApi.loginPhone(params);

        if (callback != null) {
            request.subscribe(callback);
        }

        return info;
    }


    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }
}
