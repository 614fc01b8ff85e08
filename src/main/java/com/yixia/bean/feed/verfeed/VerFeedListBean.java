/*
 * Serializable wrapper around a public list of FeedListBean items.
 */
package com.yixia.bean.feed.verfeed;

import com.yixia.bean.feed.base.FeedListBean;

import java.io.Serializable;
import java.util.List;

public class VerFeedListBean implements Serializable {
    public List<FeedListBean> list;
}
