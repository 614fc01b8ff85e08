package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * Paging status row: 0 none, 1 loading, 2 empty, 3 failed.
 */
public class FeedCommentLoadStatusItemData implements BaseItemData {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{"load_status"};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{status + ""};
    }
}
