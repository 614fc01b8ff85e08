/*
 * Checks phone login input with PhoneLoginCheck and passes it to a PhoneLoginRequest linked behind
 * it; register is the single entry point and supplies the callback for each call.
 */
package com.yixia.videoeditor.user.login.core.reset;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.password.PhoneLoginCheck;
import com.yixia.videoeditor.user.login.chain.phone.password.PhoneLoginRequest;

public class PhoneBindManager {

    private Context context;
    private final PhoneLoginCheck check;
    private final PhoneLoginRequest request;

    public PhoneBindManager(LoginApi loginApi, Context context) {
        this.context = context;
        check = new PhoneLoginCheck(context);
        request = new PhoneLoginRequest(loginApi);
        check.setNext(request);
    }

    public void register(PhoneInfoInput info, SimpleApiCall<POUser> callback) {
        // The callback is set before process runs, so the request already has this call's listener
        // when the check hands it the input; a later register call replaces it.
        request.setListener(callback);
        check.process(info);
    }


}
