/*
 * Serializable result of opening a chest: a coin count, a message string and an opened count, with
 * plain accessors.
 */
package com.yixia.bean.feed.verfeed;

import java.io.Serializable;

public class VerPostTreasureChestBean implements Serializable{
    private int coin_num = 0; //获得的金币数量 (为 0 则关闭宝箱,不显示)
    private String msg; //显示文案
    /**
     * Starts at -1 rather than 0, so an unset count differs from a count of zero.
     */
    private int opened_num = -1; //宝箱开启个数

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOpened_num() {
        return opened_num;
    }

    public void setOpened_num(int opened_num) {
        this.opened_num = opened_num;
    }
}
