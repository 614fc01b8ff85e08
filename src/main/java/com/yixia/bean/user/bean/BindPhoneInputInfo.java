package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * Input for binding or changing the phone: the new number and its SMS captcha. Passed as a route
 * parameter, so it is Serializable.
 */
public class BindPhoneInputInfo implements Serializable {

    private String phone;
    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
