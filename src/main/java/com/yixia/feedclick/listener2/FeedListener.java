/*
 * Single-method callback that receives a FeedBean through onFeedClick.
 */
package com.yixia.feedclick.listener2;

import com.yixia.bean.feed.base.FeedBean;

public interface FeedListener {
    void onFeedClick(FeedBean feedBean);
}
