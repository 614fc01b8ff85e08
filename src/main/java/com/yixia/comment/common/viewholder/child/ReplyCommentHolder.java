/*
 * Shows a reply row in a comment detail list. It shares CommentViewHolder's views with the
 * top-level holder and adds a long-press menu and reply-target mentions. onViewInflated wires taps
 * to a CommentDetailListener: a row tap replies, a like tap toggles, an avatar tap opens the user,
 * and the failed-send icon offers resend or delete. One long-click listener serves both the row
 * and the content text and opens a menu with reply, delete, report and copy. onBindData gives the
 * reply target's id and nick to the inherited at-user linker before delegating to the base bind.
 */
package com.yixia.comment.common.viewholder.child;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.common.listener.CommentDetailListener;
import com.yixia.comment.common.viewholder.CommentViewHolder;
import com.yixia.mpcomments.R;
import com.yixia.widget.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentHolder extends CommentViewHolder{

    public ReplyCommentHolder(View view, int type) {
        // type goes into the base constructor's second argument, the same slot FeedCommentHolder
        // fills with its layout resource.
        super(view, type);
    }

    private CommentDetailListener detailListener;

    @Override
    public void onViewInflated() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailListener != null) {
                    detailListener.onReply(getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(longClickListener);
        // The content text is registered as well, so a long press that lands on the text view
        // opens the same menu as a long press on the row.
        contentView.setOnLongClickListener(longClickListener);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    // For example, a down at 1000 ms and an up at 1500 ms give 500 > 400, so the
                    // release is consumed. An up at 1300 ms gives 300, and normal handling runs.
                    pressTime = System.currentTimeMillis();
                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    // consume the release of a long press so no click follows
                    if (System.currentTimeMillis() - pressTime > 400){
                        view.cancelLongPress();
                        view.setPressed(false);
                        return true;
                    }
                }
                // Returning false leaves the event to the text view's own handling, including its
                // long-press detection and span clicks.
                return false;
            }
        });
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedCommentItemData data = getData();
                if (data != null && detailListener != null) {
                    // The liked flag picks unlike or like. The row does not change itself, so a
                    // visible toggle depends on the listener updating the data and rebinding.
                    if (data.liked) {
                        detailListener.onUnlike(data.getScmtid());
                    } else {
                        detailListener.onLike(data.getScmtid());
                    }
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailListener != null) {
                    FeedCommentItemData data = getData();
                    if (data !=null)
                        detailListener.onUserClick(data.getSuid());
                }
            }
        });
        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh menu dialog is built on each tap of the failed-send icon. Its resend and
                // delete choices both report the comment's scmtid and createTime.
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        if (detailListener != null) {
                            FeedCommentItemData data = getData();
                            detailListener.onResend(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (detailListener != null) {
                            FeedCommentItemData data = getData();
                            if (data != null) {
                                detailListener.onDelete(data.getScmtid(), data.getCreateTime());
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Returns this so the listener can be chained right after the holder is constructed.
     */
    public ReplyCommentHolder setListener(CommentDetailListener listener) {
        this.detailListener = listener;
        return this;
    }

    /**
     * When canLongClick is off, the listener returns false, so the long press is left unhandled.
     * Otherwise it returns true to consume the press. The delete entry is shown only when
     * canDelete is set.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!getData().canLongClick) {
                return false;
            }
            CommentDialog dialog =
                    new CommentDialog.Builder(getContext())
                            .setReplyListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (detailListener != null) {
                                        detailListener.onReply(getAdapterPosition());
                                    }
                                }
                            })
                            .setDeleteListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (detailListener != null) {
                                        FeedCommentItemData data = getData();
                                        if (data != null) {
                                            detailListener.onDelete(data.getScmtid(), data.getCreateTime());
                                        }
                                    }
                                }
                            })
                            .setReportListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FeedCommentItemData data = getData();
                                    if (data != null) {
                                        // The report choice goes straight to CommentUtils with the
                                        // comment id, so it works even when no detailListener has
                                        // been set.
                                        CommentUtils.showReportDialog(getContext(), data.getScmtid());
                                    }
                                }
                            })
                            .setCopyListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (detailListener != null) {
                                        FeedCommentItemData data = getData();
                                        if (data != null) {
                                            detailListener.onCopyText(data.getContent());
                                        }
                                    }
                                }
                            })
                            .setShowDelete(getData().canDelete)
                            .create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return true;
        }
    };

    /**
     * Time of the last ACTION_DOWN on the content text, in milliseconds from
     * System.currentTimeMillis. It stays 0 until the first press.
     */
    private long pressTime = 0;

    @Override
    public void onBindData(FeedCommentItemData itemData) {
        // Only FeedReplyCommentItemData carries a single reply target. Its id and nick are wrapped
        // in one-element lists for the linker and added before super.onBindData, so the linker
        // already holds them during the base bind. If atUserLinker is null, the target is skipped.
        if (itemData instanceof FeedReplyCommentItemData) {
            List<String> suids = new ArrayList<>();
            suids.add(((FeedReplyCommentItemData) itemData).getToUserId());
            List<String> nicks = new ArrayList<>();
            nicks.add(((FeedReplyCommentItemData) itemData).getToUserNick());
            if (atUserLinker != null) {
                atUserLinker.addSuids(suids);
                atUserLinker.addNicks(nicks);
            }
        }
        super.onBindData(itemData);
    }
}
