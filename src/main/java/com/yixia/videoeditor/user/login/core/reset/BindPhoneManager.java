/*
 * Links a ChangePhoneInputCheck to a ChangePhoneRequest that carries the constructor's callback.
 * submitBind starts the chain at the input check, bind only stores info on the request without
 * sending anything, and getPhoneInfo reads back the info held by the input check.
 */
package com.yixia.videoeditor.user.login.core.reset;

import android.content.Context;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.phone.changephone.ChangePhoneInputCheck;
import com.yixia.videoeditor.user.login.chain.phone.changephone.ChangePhoneRequest;

public class BindPhoneManager {
    private Context context;
    private final ChangePhoneInputCheck inputCheck;
    private final ChangePhoneRequest request;


    public BindPhoneManager(LoginApi api, Context context, SimpleApiCall<String> callback) {
        this.context = context;
        inputCheck = new ChangePhoneInputCheck(context);
        request = new ChangePhoneRequest(api);
        request.setCallback(callback);
        inputCheck.setNext(request);
    }

    /**
     * 设置请求的绑定信息
     */
    public void bind(BindPhoneInputInfo info) {
        // Sets the info on the request directly, without going through the input check.
        request.setInfo(info);
    }

    /**
     * 获取输入的绑定信息
     */
    public BindPhoneInputInfo getPhoneInfo(){
        return (inputCheck != null)?inputCheck.getInfo():null;
    }

    /**
     * 提交绑定信息
     */
    public void submitBind(BindPhoneInputInfo info){
        // The info goes to the input check first; the request is its next link.
        inputCheck.process(info);
    }
}
