/*
 * One day's entry in the sign-in configuration: day number, signed flag, coin amount and coin
 * image. Numbers default to zero and the image to an empty string.
 */
package com.yixia.signin;

import java.io.Serializable;

public class SigntodayConfig implements Serializable {

    private int signed = 0;

    private int day = 0;

    private int coin_num = 0;

    /**
     * Starts as an empty string, so getCoin_img returns non-null unless setCoin_img is given null.
     */
    private String coin_img = "";

    public String getCoin_img() {
        return coin_img;
    }

    public void setCoin_img(String coin_img) {
        this.coin_img = coin_img;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

}
