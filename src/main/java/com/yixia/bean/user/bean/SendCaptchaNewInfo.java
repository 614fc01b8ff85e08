package com.yixia.bean.user.bean;

/**
 * Request to send a login SMS captcha to phone.
 */
public class SendCaptchaNewInfo {

    private String phone;
    /**
     * -1 means no captcha type is given, and the plain send endpoint is used.
     */
    private int type = -1;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }
}
