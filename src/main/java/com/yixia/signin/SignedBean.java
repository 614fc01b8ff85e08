/*
 * Sign-in response carrying a tips text and a coin count; the success dialog shows the count.
 * Fields default to an empty string and zero.
 */
package com.yixia.signin;

import java.io.Serializable;

public class SignedBean implements Serializable
{
    private String tips = "";

    private long coin_num = 0;

    public String getTips()
    {
        return tips;
    }

    public void setTips(String tips)
    {
        this.tips = tips;
    }

    public long getCoin_num()
    {
        return coin_num;
    }

    public void setCoin_num(long coin_num)
    {
        this.coin_num = coin_num;
    }

}
