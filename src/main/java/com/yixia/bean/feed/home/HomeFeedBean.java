/*
 * Wraps the list of FeedBean posts returned for the home feed. The list is null until setList is
 * called.
 */
package com.yixia.bean.feed.home;

import com.yixia.bean.feed.base.FeedBean;

import java.io.Serializable;
import java.util.List;

public class HomeFeedBean implements Serializable {
    private List<FeedBean> list;

    public List<FeedBean> getList() {
        return list;
    }

    public void setList(List<FeedBean> list) {
        this.list = list;
    }
}
