/*
 * Marker subtype of CommentActionListener used by reply rows. It adds no methods.
 */
package com.yixia.comment.common.listener;

public interface ChildCommentListener extends CommentActionListener {
}
