/*
 * A recycler row with no data that buildItemList emits in place of the last-item placeholder
 * comment, with empty comparison arrays.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

public class FeedCommentEndData implements BaseItemData {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
