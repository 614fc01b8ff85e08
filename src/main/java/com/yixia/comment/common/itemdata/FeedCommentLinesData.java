/*
 * A recycler row with no data that buildItemList places right after the root comment row; its
 * comparison arrays are empty.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

public class FeedCommentLinesData implements BaseItemData {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
