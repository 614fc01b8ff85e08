package com.yixia.recycler.itemdata;

/**
 * 列表项数据：itemSameCompare 给出表示同一项的键，contentSameCompare 给出表示内容相同的键（DiffUtil 比较用）。
 */
public interface BaseItemData {
    Object[] itemSameCompare();

    Object[] contentSameCompare();
}
