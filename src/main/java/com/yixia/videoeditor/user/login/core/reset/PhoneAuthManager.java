/*
 * Builds a two-link phone-and-password login chain in the constructor: a
 * PhonePasswordLoginValidator whose next link is a PhonePasswordLoginRequest on the given
 * LoginApi.
 */
package com.yixia.videoeditor.user.login.core.reset;

import android.content.Context;

import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.submit.PhonePasswordLoginRequest;
import com.yixia.videoeditor.user.login.chain.phone.submit.PhonePasswordLoginValidator;

public class PhoneAuthManager {

    private Context context;
    private final PhonePasswordLoginValidator validator;
    private final PhonePasswordLoginRequest request;

    public PhoneAuthManager(LoginApi loginApi, Context context) {
        this.context = context;
        validator = new PhonePasswordLoginValidator(context);
        request = new PhonePasswordLoginRequest(loginApi);
        validator.setNext(request);
    }

}
