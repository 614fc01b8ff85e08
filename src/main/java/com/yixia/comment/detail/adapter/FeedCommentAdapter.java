/*
 * Maps each row of a comment list to one of six view types by the runtime class of its item data,
 * then builds the matching view holder for that type. Every holder gets the shared
 * feedCommentContract listener when it is created, so setFeedCommentContract has to run before the
 * list first lays out; holders built earlier keep whatever listener was set then. isDetailAdapter
 * changes only the layout of the load-status row. Items of any other class fall through to the
 * base adapter's view type.
 */
package com.yixia.comment.detail.adapter;

import android.view.ViewGroup;

import com.yixia.bean.DontObs;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.comment.common.viewholder.ChildCommentViewHolder;
import com.yixia.comment.common.viewholder.CommentDescHolder;
import com.yixia.comment.common.viewholder.CommentTitleHolder;
import com.yixia.comment.common.viewholder.LoadStatusViewHolder;
import com.yixia.comment.common.viewholder.ReplyDescViewHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;
import com.yixia.comment.detail.viewholder.FeedCommentItemViewHolder;
import com.yixia.mpcomments.R;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

public class FeedCommentAdapter extends BaseItemAdapter implements DontObs{
    /**
     * View type ids run from 0 to 5, each one more than the last; they only need to be distinct,
     * and onCreateHolder switches on the same constants.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_CHILD_COMMENT = TYPE_COMMENT + 1;
    private static final int TYPE_CHILD_COMMENT_DESC = TYPE_CHILD_COMMENT + 1;
    private static final int TYPE_GO_DETAIL_DESC = TYPE_CHILD_COMMENT_DESC + 1;
    private static final int TYPE_COMMENT_TITLE = TYPE_GO_DETAIL_DESC + 1;
    private static final int TYPE_COMMENT_LOAD_STATUS = TYPE_COMMENT_TITLE + 1;
    /**
     * Listener passed to each holder in onCreateHolder; it stays null until setFeedCommentContract
     * is called.
     */
    public ChildCommentListener feedCommentContract;
    /**
     * When true, load-status rows inflate the detail layout passed to LoadStatusViewHolder instead
     * of its default one.
     */
    public boolean isDetailAdapter = false;

    public void setFeedCommentContract(ChildCommentListener feedCommentContract) {
        this.feedCommentContract = feedCommentContract;
    }

    @Override
    public int getItemViewType(int index) {
        // The class checks run in this order and return at the first match, so data matching none
        // of them gets the base adapter's type.
        BaseItemData data = getItemData(index);
        if (data instanceof FeedCommentItemData)
            return TYPE_COMMENT;
        else if (data instanceof FeedChildCommentItemData)
            return TYPE_CHILD_COMMENT;
        else if (data instanceof FeedChildCommentCountDescItemData)
            return TYPE_CHILD_COMMENT_DESC;
        else if (data instanceof FeedGoCommentDetailDescItemData)
            return TYPE_GO_DETAIL_DESC;
        else if (data instanceof FeedCommentTitleItemData)
            return TYPE_COMMENT_TITLE;
        else if (data instanceof FeedCommentLoadStatusItemData)
            return TYPE_COMMENT_LOAD_STATUS;
        return super.getItemViewType(index);
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        // A view type with no case below leaves holder null, and null is what gets returned.
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new FeedCommentItemViewHolder(parent);
                ((FeedCommentItemViewHolder)holder).setProvider(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new ChildCommentViewHolder(parent);
                ((ChildCommentViewHolder)holder).setProvider(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT_DESC:
                holder = new ReplyDescViewHolder(parent);
                ((ReplyDescViewHolder)holder).setProvider(feedCommentContract);
                break;
            case TYPE_GO_DETAIL_DESC:
                holder = new CommentDescHolder(parent);
                ((CommentDescHolder)holder).setProvider(feedCommentContract);
                break;
            case TYPE_COMMENT_TITLE:
                // Here the stored holder is the value returned by setProvider rather than the
                // constructed object cast afterwards.
                holder = new CommentTitleHolder(parent).setProvider(feedCommentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                // The flag is read only when a holder is created, so changing it later leaves
                // existing load-status rows on their old layout.
                if(isDetailAdapter)
                    holder = new LoadStatusViewHolder(parent,R.layout.feed_detail_item_load_status).setProvider(feedCommentContract);
                else
                    holder = new LoadStatusViewHolder(parent).setProvider(feedCommentContract);
                break;
        }
        return holder;
    }
}
