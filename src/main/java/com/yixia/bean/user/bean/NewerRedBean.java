/*
 * Serializable holder of a coin amount kept as an unparsed string, null until set.
 */
package com.yixia.bean.user.bean;

import java.io.Serializable;

public class NewerRedBean implements Serializable {
    private String coin_num;

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }
}
