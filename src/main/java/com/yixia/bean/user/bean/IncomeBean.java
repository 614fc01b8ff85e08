/*
 * Serializable income summary. The money amounts are float and today's coin count is an int, each
 * with a plain getter and setter that do no checks, so negative or unset (0) values pass through
 * unchanged.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

public class IncomeBean implements Serializable {
    private float remain_money;
    private int today_coin;
    private float total_money;
    private float yesterday_money;

    public float getRemain_money() {
        return remain_money;
    }

    public void setRemain_money(float remain_money) {
        this.remain_money = remain_money;
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public float getYesterday_money() {
        return yesterday_money;
    }

    public void setYesterday_money(float yesterday_money) {
        this.yesterday_money = yesterday_money;
    }

    public int getToday_coin() {
        return today_coin;
    }

    public void setToday_coin(int today_coin) {
        this.today_coin = today_coin;
    }
}
