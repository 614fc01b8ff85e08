package com.yixia.bean.comment;

/**
 * A reply written locally in the reply panel; kept apart from top-level comments so a failed one
 * can be resent with its extra params.
 */
public class ReplyFeedComment extends FeedComment {
}
