package com.yixia.quick8.income.bean;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 现金记录：type 为说明文字，create_time 为秒，money 为金额（提现为负），status 为提现状态，tips 为状态说明。
 */
public class CashBean implements BaseItemData, Serializable {

    private String type;
    private long create_time;
    private float money;
    private int status;
    private String tips;

    public String getType() {
        return type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public float getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
