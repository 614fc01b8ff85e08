package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * Head row of the voice-comment list showing the total count ("N条语音").
 */
public class FeedCommentTopItemData implements BaseItemData {
    public long total;

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{"top"};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{total + ""};
    }
}
