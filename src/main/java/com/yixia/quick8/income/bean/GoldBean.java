package com.yixia.quick8.income.bean;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 金币记录：type 为说明文字，create_time 为秒，coin_num 为金币数（支出为负）。
 */
public class GoldBean implements BaseItemData, Serializable {

    private String type;
    private long create_time;
    private int coin_num;

    public String getType() {
        return type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getCoin_num() {
        return coin_num;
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
