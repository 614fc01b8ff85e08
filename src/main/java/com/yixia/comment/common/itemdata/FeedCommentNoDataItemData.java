package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * Whole-list placeholder row: 2 empty, 3 failed, 4 no network.
 */
public class FeedCommentNoDataItemData implements BaseItemData {
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{"no_data"};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{status + ""};
    }
}
