/*
 * Wraps a public list of FeedBean posts, null until assigned.
 */
package com.yixia.bean.feed.verfeed;

import com.yixia.bean.feed.base.FeedBean;

import java.io.Serializable;
import java.util.List;

public class VerFeedBean implements Serializable {
    public List<FeedBean> list;

}
