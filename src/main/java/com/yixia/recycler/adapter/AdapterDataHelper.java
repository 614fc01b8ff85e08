/*
 * Deep-copies item lists by round-tripping each item through Gson, so snapshots used for diffing
 * share no objects with the live list.
 */
package com.yixia.recycler.adapter;

import com.google.gson.Gson;
import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class AdapterDataHelper {
    private Gson gson;

    public AdapterDataHelper() {
        gson = new Gson();
    }

    /**
     * 提供深度copy,只要数据有变更可以立刻计算diff结果
     */
    public List<BaseItemData> copyDataList(List<BaseItemData> data) {
        List<BaseItemData> dataList = null;
        // A null list yields null rather than an empty list.
        if (data != null) {
            dataList = new ArrayList<>();
            for (BaseItemData itemData : data) {
                // Null items are dropped, so the copy can be shorter than the input, and positions
                // in the two lists then no longer line up.
                if (itemData == null) {
                    continue;
                }
                String json = gson.toJson(itemData);
                // Deserialising into the item's runtime class rather than BaseItemData keeps
                // subclass fields and the subclass type in the copy.
                itemData = gson.fromJson(json, itemData.getClass());
                dataList.add(itemData);
            }
        }
        return dataList;
    }
}
