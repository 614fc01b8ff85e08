package com.yixia.bean.comment;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments and the total count of comments.
 */
public class POFeedComment implements Serializable {

    private List<FeedComment> list;
    private int total;

    public List<FeedComment> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
