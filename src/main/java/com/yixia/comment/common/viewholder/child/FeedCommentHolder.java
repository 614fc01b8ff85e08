/*
 * Shows a top-level comment row in a comment detail list, using the itemView, likeContainer,
 * avatarView, sendErrorIcon and data that come from CommentViewHolder. onViewInflated wires each
 * tap target to a CommentDetailListener. A row tap replies by adapter position, and a long press
 * asks for confirmation before deleting. A like tap toggles on the liked flag, an avatar tap opens
 * the user, and the failed-send icon offers resend or delete. The listener is read when each event
 * fires, so setListener may be called after inflation.
 */
package com.yixia.comment.common.viewholder.child;

import android.content.DialogInterface;
import android.view.View;

import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.listener.CommentDetailListener;
import com.yixia.comment.common.viewholder.CommentViewHolder;
import com.yixia.mpcomments.R;
import com.yixia.widget.dialog.TipDialog;

public class FeedCommentHolder extends CommentViewHolder {

    public FeedCommentHolder(View view) {
        super(view, R.layout.feed_item_comment);
    }

    @Override
    public void onViewInflated() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener3 != null) {
                    // The adapter position is passed rather than the item, so the receiver looks
                    // the item up itself. RecyclerView returns NO_POSITION (-1) when the holder
                    // has no current adapter position.
                    listener3.onReply(getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only deletable comments get the confirmation dialog, but returning true consumes
                // every long press, so no click follows even when nothing is shown.
                boolean canDelete = getData().canDelete;
                if (canDelete) {
                    TipDialog dialog = new TipDialog.Builder(getContext())
                            .setTitle(getContext().getString(R.string.mpcommon_delete_comment_title))
                            .setLeftButton(getContext().getString(R.string.block_user_canle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setRightButton(getContext().getString(R.string.block_user_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (listener3 != null) {
                                        FeedCommentItemData data = getData();
                                        if (data != null) {
                                            // A delete is reported with the comment's scmtid and
                                            // createTime, the same pair the failed-send menu uses
                                            // for resend and delete.
                                            listener3.onDelete(data.getScmtid(), data.getCreateTime());
                                        }
                                    }
                                }
                            })
                            .create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return true;
            }
        });
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedCommentItemData data = getData();
                if (data != null && listener3 != null) {
                    // The liked flag picks which callback fires. Nothing here changes the flag or
                    // the view, so the toggle shows only after the listener updates the data and
                    // the row is rebound.
                    if (data.liked) {
                        listener3.onUnlike(data.getScmtid());
                    } else {
                        listener3.onLike(data.getScmtid());
                    }
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener3 != null) {
                    FeedCommentItemData data = getData();
                    if (data !=null)
                        listener3.onUserClick(data.getSuid());
                }
            }
        });
        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu dialog is built on every tap of the failed-send icon. Both of its
                // choices report the comment's scmtid and createTime.
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        if (listener3 != null){
                            FeedCommentItemData data = getData();
                            listener3.onResend(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (listener3 != null) {
                            FeedCommentItemData data = getData();
                            if (data != null) {
                                listener3.onDelete(data.getScmtid(), data.getCreateTime());
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Null until setListener is called. The callbacks to it are skipped while it is null, although
     * the dialogs still open.
     */
    private CommentDetailListener listener3;

    /**
     * Returns this so the listener can be attached in the same expression that creates the holder.
     */
    public FeedCommentHolder setListener(CommentDetailListener listener) {
        this.listener3 = listener;
        return this;
    }
}
