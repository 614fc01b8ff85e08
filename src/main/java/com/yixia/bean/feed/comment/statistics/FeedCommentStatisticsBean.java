package com.yixia.bean.feed.comment.statistics;

/**
 * Statistics fields of a comment action: which feed, which module (1 comment, 2 reply) and source.
 */
public class FeedCommentStatisticsBean {

    public String impressionId;
    public String module;
    public String smid;
    public String source;

    public String getImpressionId() {
        return impressionId;
    }

    public String getModule() {
        return module;
    }

    public String getSmid() {
        return smid;
    }

    public String getSource() {
        return source;
    }
}
