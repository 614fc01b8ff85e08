package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * "查看全部N条回复" row under a comment; scmtid is the comment whose replies it opens.
 */
public class FeedChildCommentCountDescItemData implements BaseItemData {
    public String desc = "";
    private String scmtid = "";

    public String getScmtid() {
        return scmtid;
    }

    public void setScmtid(String scmtid) {
        this.scmtid = scmtid;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{desc};
    }
}
