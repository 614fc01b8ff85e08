package com.yixia.bean.user.bean;

/**
 * Phone login / register / reset-password input: phone number, password and SMS captcha.
 */
public class PhoneInfoInput {

    private String phone;
    private String passWord;
    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
