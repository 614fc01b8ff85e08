/*
 * Item data whose two comparison methods each return a new, empty Object array, giving no fields
 * to compare.
 */
package com.yixia.bean.feed.base;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 我的的主页默认数据类
 */
public class UserItemDefaultBean implements BaseItemData, Serializable {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
