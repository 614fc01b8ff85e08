/*
 * Public pair pairing a post's smid with its comment count as a long.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

public class FollowCommentCount implements DontObs {
    public String smid;
    public long commentCount;
}
