package com.yixia.comment.common.listener;

/**
 * Callbacks raised by comment rows, dialogs and load-status rows; ids arrive as strings.
 */
public interface CommentActionListener {

    void onLikeCountChanged(String scmtId, long likeCount);

    void onPageChanged(int page);

    void onSendText(String text);

    void onUserProfileTap(String scmtId, long position);

    void onUnlike(String scmtId);

    void onLike(String scmtId);

    void onRetry();

    void onUserClick(String suid);

    void onCommentClick(String scmtId);
}
