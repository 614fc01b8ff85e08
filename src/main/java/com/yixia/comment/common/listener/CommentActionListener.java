/*
 * Callbacks that comment rows fire for user actions. Comments are identified by string ids, and
 * delete and resend also carry the comment's creation time.
 */
package com.yixia.comment.common.listener;

public interface CommentActionListener {

    void onDelete(String scmtId, long createdAt);

    void onReply(int position);

    void onCopyText(String text);

    void onResend(String scmtId, long createdAt);

    void onUnlike(String scmtId);

    void onLike(String scmtId);

    void onRetry();

    void onUserClick(String suid);

    void onCommentClick(String scmtId);
}
