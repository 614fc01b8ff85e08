package com.yixia.bean.user.bean;

/**
 * Request to send an SMS captcha to phone; type tells what the code is for.
 */
public class SendCaptchaInfo {

    private String phone;
    private String reqid;
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
