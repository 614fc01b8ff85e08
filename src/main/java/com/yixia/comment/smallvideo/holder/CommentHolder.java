/*
 * Wires the gestures of a top-level comment row to a CommentActionListener and to dialogs. Tapping
 * the row replies at its adapter position, and the name opens the author's profile. The avatar,
 * the like area and the error icon pass the comment's ids to the listener. A long press on the row
 * or its text opens a menu with reply, delete, report and copy. Each handler reads the bound item
 * through getData when it fires, so one set of listeners serves whatever item the recycled holder
 * currently shows.
 */
package com.yixia.comment.smallvideo.holder;

import android.content.DialogInterface;
import android.view.View;

import com.yixia.base.utils.StringUtils;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.comment.common.viewholder.CommentViewHolder;
import com.yixia.mpcomments.R;
import com.yixia.widget.dialog.CommentDialog;

public class CommentHolder extends CommentViewHolder {
    /**
     * Public and also set through setListener; it may be null, and every callback that calls it
     * checks for null first.
     */
    public CommentActionListener commentListener;

    public CommentHolder(View itemView) {
        super(itemView, R.layout.feed_small_video_item_comment);
    }

    /**
     * Returns this so the call can be chained after construction; the declared return type is the
     * base CommentViewHolder.
     */
    public CommentViewHolder setListener(CommentActionListener listener) {
        this.commentListener = listener;
        return this;
    }


    @Override
    public void onViewInflated() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while replying is caught and ignored, so this tap handler
                // never propagates it.
                try {
                    if (commentListener != null) {
                        FeedCommentItemData data = getData();
                        // The reply is identified by the holder's adapter position, not by a
                        // comment id, so the listener receives an index into the adapter.
                        commentListener.onReply(getAdapterPosition());
                    }
                } catch (Exception e) {

                }
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getData();
                if (data != null) {
                    String suid = data.getSuid();
                    // A missing or empty suid skips navigation; this path calls CommentUtils
                    // directly, so it works even when no listener is set.
                    if (StringUtils.isNotEmpty(suid)) {
                        CommentUtils.openUserInfo(getContext(), suid);
                    }
                }
            }
        });

        // One shared listener serves both the text and the whole row, so a long press on either
        // opens the same menu.
        contentView.setOnLongClickListener(longClickListener);
        itemView.setOnLongClickListener(longClickListener);

        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getData();
                if (data != null && commentListener != null) {
                    // The liked flag picks the call: a liked comment sends onUnlike, otherwise
                    // onLike, both with its scmtid. The holder never flips liked itself, so the
                    // icon changes only when new data is bound.
                    if (data.liked) {
                        commentListener.onUnlike(data.getScmtid());
                    } else {
                        commentListener.onLike(data.getScmtid());
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getData();
                    if (data != null) {
                        // Unlike the name click, the avatar hands the suid to the listener instead
                        // of opening the profile itself.
                        commentListener.onUserClick(data.getSuid());
                    }
                }
            }
        });

        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu dialog is built on each tap; both resend and delete identify the
                // comment by its scmtid plus its creation time.
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        if (commentListener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getData();
                            commentListener.onResend(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (commentListener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getData();
                            if (data != null) {
                                commentListener.onDelete(data.getScmtid(), data.getCreateTime());
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Returning true consumes the long press, so the view's ordinary click listener does not also
     * fire afterwards.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Each long press builds a fresh dialog, and every option dismisses it before acting.
            CommentDialog.Builder builder = new CommentDialog.Builder(getContext());
            CommentDialog dialog = builder
                    .setReplyListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (commentListener != null) {
                                // The position is read when the option is chosen, the same way a
                                // tap on the row reads it.
                                commentListener.onReply(getAdapterPosition());
                            }
                        }
                    })
                    .setDeleteListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (commentListener != null) {
                                FeedCommentItemData data = (FeedCommentItemData) getData();
                                if (data != null) {
                                    commentListener.onDelete(data.getScmtid(), data.getCreateTime());
                                }
                            }
                        }
                    })
                    .setReportListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FeedCommentItemData data = (FeedCommentItemData) getData();
                            if (data != null) {
                                // Reporting needs no listener; it opens the report dialog directly
                                // with this comment's scmtid.
                                CommentUtils.showReportDialog(getContext(), data.getScmtid());
                            }
                        }
                    })
                    .setCopyListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (commentListener != null) {
                                FeedCommentItemData data = (FeedCommentItemData) getData();
                                if (data != null) {
                                    // Copy passes the raw content to the listener; the holder does
                                    // not touch the clipboard itself.
                                    commentListener.onCopyText(data.getContent());
                                }
                            }
                        }
                    })
                    .setShowDelete(((FeedCommentItemData) getData()).canDelete)
                    .create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return true;
        }
    };
}
