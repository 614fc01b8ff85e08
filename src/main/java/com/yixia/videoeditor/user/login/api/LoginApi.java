/*
 * Declares the login and account endpoints as interface methods that each return an ApiCall, typed
 * POUser where the reply is a user and String otherwise. @Path gives each call's relative path,
 * @ParamName binds one argument to a named request parameter, and @ParamMarker hands over a whole
 * map of parameters built by the caller, as ChangePhoneRequest and ResetPasswordRequest do. Each
 * method carries either @Marker or @Skip. Two pairs share a path: the two captcha senders without
 * a type, and the two phone-change calls.
 */
package com.yixia.videoeditor.user.login.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamMarker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.user.POUser;

import java.util.Map;

public interface LoginApi {
    /**
     * 发送验证码（不带手机号）
     */
    @Marker
    @Path(path = "1/user/captcha_sms.json")
    ApiCall<String> sendDefaultCaptcha();

    /**
     * 发送验证码
     *
     * @param phone phoneNum
     */
    @Marker
    @Path(path = "1/user/captcha_sms.json")
    ApiCall<String> sendCaptcha(@ParamName(name = "phone") String phone);

    /**
     * 按场景类型发送验证码
     *
     * @param phone 手机号
     * @param type  场景类型
     */
    @Skip
    @Path(path = "1/sso/captcha_sms.json")
    ApiCall<String> sendCaptchaOfType(@ParamName(name = "phone") String phone, @ParamName(name = "type") int type);

    /**
     * 验证验证码是否与手机号对应一致
     */
    @Marker
    @Path(path = "1/sso/captcha_smsverify.json")
    ApiCall<String> verifySmsCaptcha(@ParamName(name = "phone") String phone, @ParamName(name = "captcha") String captcha);

    /**
     * 换绑手机号
     *
     * @param phone    新手机号
     * @param captcha  验证码
     * @param oldPhone 老手机号
     */
    @Skip
    @Path(path = "1/user/changephone.json")
    ApiCall<String> changePhoneWithOldNumber(@ParamName(name = "phone") String phone,
                                             @ParamName(name = "captcha") String captcha,
                                             @ParamName(name = "old_phone") String oldPhone);

    /**
     * 手机号登录
     */
    @Skip
    @Path(path = "1/sso/phone.json")
    ApiCall<POUser> loginPhone(@ParamMarker Map params);

    /**
     * 验证验证码
     *
     * @return String
     */
    @Skip
    @Path(path = "1/user/captcha_verify.json")
    ApiCall<String> verifyCaptchaCode(@ParamName(name = "captcha") String captcha);

    /**
     * Sends the caller's map to the bind-phone path; the keys are not fixed here, so the caller
     * must supply whatever the server expects.
     */
    @Marker
    @Path(path = "1/user/bindphone.json")
    ApiCall<POUser> bindPhone(@ParamMarker Map params);

    /**
     * Like bindPhone, this and the two methods below take a caller-built map and answer with a
     * POUser; the map's keys are chosen by the caller.
     */
    @Marker
    @Path(path = "1/sso/qq.json")
    ApiCall<POUser> loginQq(@ParamMarker Map params);

    @Marker
    @Path(path = "1/user/bindwechat.json")
    ApiCall<POUser> bindWechat(@ParamMarker Map params);

    @Marker
    @Path(path = "1/sso/weibo.json")
    ApiCall<POUser> loginWeibo(@ParamMarker Map params);

    /**
     * 注册账号
     */
    @Skip
    @Path(path = "1/sso/register.json")
    ApiCall<POUser> register(@ParamMarker Map params);


    /**
     * 找回密码
     *
     * @param params phone|pwd|captcha
     */
    @Skip
    @Path(path = "1/sso/findpwd.json")
    ApiCall<POUser> resetPassword(@ParamMarker Map params);

    /**
     * 更换手机号
     *
     * @param params phone|captcha
     */
    @Skip
    @Path(path = "1/user/changephone.json")
    ApiCall<String> changePhone(@ParamMarker Map params);

}
