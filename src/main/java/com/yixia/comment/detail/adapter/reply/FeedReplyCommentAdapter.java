/*
 * Adapter for the reply list of a single comment: it turns each item's data class into one of four
 * view types and builds a holder for it. The comment, reply and load-status holders get the
 * CommentDetailListener stored by setContract, which therefore has to be set before holders are
 * created. Spacer rows get no listener. Replies use HighlightCommentViewHolder, which gives them a
 * fixed background colour.
 */
package com.yixia.comment.detail.adapter.reply;

import android.view.ViewGroup;

import com.yixia.comment.common.listener.CommentDetailListener;
import com.yixia.comment.common.viewholder.LoadStatusViewHolder;
import com.yixia.comment.common.viewholder.child.ChildCommentSpaceHolder;
import com.yixia.comment.common.viewholder.child.FeedCommentHolder;
import com.yixia.comment.common.viewholder.child.ReplyCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.detail.viewholder.reply.HighlightCommentViewHolder;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

public class FeedReplyCommentAdapter extends BaseItemAdapter{
    /**
     * Type ids 0 to 3, each one more than the last; onCreateHolder switches on the same values.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_REPLY_COMMENT = TYPE_COMMENT + 1;
    private static final int TYPE_COMMENT_LOAD_STATUS = TYPE_REPLY_COMMENT + 1;
    private static final int TYPE_CHILD_COMMENT_SPACE = TYPE_COMMENT_LOAD_STATUS + 1;
    private CommentDetailListener contract;

    public void setContract(CommentDetailListener contract) {
        this.contract = contract;
    }

    @Override
    public int getItemViewType(int index) {
        BaseItemData data = getItemData(index);
        // FeedReplyCommentItemData is tested before FeedCommentItemData, so if reply data is also
        // a FeedCommentItemData it still maps to the reply type; reordering these checks could
        // change that.
        if(data instanceof FeedReplyCommentItemData)
            return TYPE_REPLY_COMMENT;
        else if(data instanceof FeedCommentItemData)
            return TYPE_COMMENT;
        else if(data instanceof FeedCommentLoadStatusItemData)
            return TYPE_COMMENT_LOAD_STATUS;
        else if(data instanceof FeedChildCommentSpaceItemData){
            return TYPE_CHILD_COMMENT_SPACE;
        }
        return super.getItemViewType(index);
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new FeedCommentHolder(parent).setListener(contract);
                break;
            case TYPE_REPLY_COMMENT:
                // HighlightCommentViewHolder extends ReplyCommentHolder, which is why the cast
                // below to ReplyCommentHolder works for setting the listener.
                holder = new HighlightCommentViewHolder(parent);
                ((ReplyCommentHolder)holder).setListener(contract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                holder = new LoadStatusViewHolder(parent).setListener(contract);
                break;

            case TYPE_CHILD_COMMENT_SPACE:
                // Spacer rows are built without a listener.
                holder = new ChildCommentSpaceHolder(parent);
                break;
        }
        return holder;
    }
}
