package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * Spacing row between replies with no fields, so both of its compare keys are empty.
 */
public class FeedChildCommentSpaceItemData implements BaseItemData {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
