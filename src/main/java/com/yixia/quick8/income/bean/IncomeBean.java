/*
 * Holds one income snapshot as a Serializable bean: three float money amounts and one int coin
 * count. Each field is read and written through a plain getter and setter with no checks, so any
 * value, including a negative one, is stored as given.
 */
package com.yixia.quick8.income.bean;

import java.io.Serializable;

public class IncomeBean implements Serializable {

    /**
     * All four fields stay at zero until their setter runs.
     */
    private float remain_money;
    private float total_money;
    private float yesterday_money;
    private int today_coin;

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
