/*
 * A recycler row with no data, added after each reply row by FeedCommentManager.buildItemList; its
 * comparison arrays are both empty.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

public class FeedChildCommentItemLinesData implements BaseItemData {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
