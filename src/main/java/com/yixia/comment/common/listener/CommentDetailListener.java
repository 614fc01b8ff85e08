/*
 * Marker subtype of CommentActionListener with no methods of its own. It only adds a distinct
 * type.
 */
package com.yixia.comment.common.listener;

public interface CommentDetailListener extends CommentActionListener {
}
