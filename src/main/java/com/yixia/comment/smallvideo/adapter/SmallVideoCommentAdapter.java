/*
 * Maps each comment-list row to a view type by testing its data class in getItemViewType, then
 * onCreateHolder builds the holder for that type. The CommentActionListener given to
 * setFeedCommentContract is attached to the comment, load-status, child-reply, reply-count and
 * no-data holders when they are created. It must therefore be set before the list first creates
 * views, because holders built earlier keep the listener that was current then. baseFragment and
 * onClickListener are only stored here as public fields.
 */
package com.yixia.comment.smallvideo.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.DontObs;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemLinesData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentNoDataItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.comment.smallvideo.holder.CommentEndHolder;
import com.yixia.comment.smallvideo.holder.CommentHolder;
import com.yixia.comment.smallvideo.holder.CommentItemLinesHolder;
import com.yixia.comment.smallvideo.holder.LoadStatusHolder;
import com.yixia.comment.smallvideo.holder.NoDataHolder;
import com.yixia.comment.smallvideo.holder.reply.ChildReplyHolder;
import com.yixia.comment.smallvideo.holder.reply.ReplyDescHolder;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

/**
 * Type ids 1 to 7 are private to this adapter, so getItemViewType and onCreateHolder must be kept
 * in step: an id returned by one with no case in the other yields a null holder.
 */
public class SmallVideoCommentAdapter extends BaseItemAdapter implements DontObs {

    /**
     * 一级评论
     */
    private static final int TYPE_COMMENT = 1;
    /**
     * 加载更多
     */
    private static final int TYPE_COMMENT_LOAD_STATUS = 2;
    /**
     * 二级评论
     */
    private static final int TYPE_CHILD_COMMENT = 3;
    /**
     * 子评论：还有二级评论
     */
    private static final int TYPE_CHILD_COMMENT_DESC = 4;
    /**
     * 评论内容分割线
     */
    private static final int TYPE_COMMENT_ITEM_END_LINES = 5;

    /**
     * 无评论数据
     */
    private static final int TYPE_COMMENT_NO_DATA = 6;

    /**
     * 评论无数据最后一项
     */
    private static final int TYPE_COMMENT_NO_DATA_END = 7;

    /**
     * Only holders created after this call receive the listener; existing holders are not updated.
     */
    public void setFeedCommentContract(CommentActionListener commentListener) {
        this.mCommentContract = commentListener;
    }
    private CommentActionListener mCommentContract;

    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);

        // The checks run in order and the first match wins, so an object that is an instance of
        // two of these classes gets the type of the earlier test.
        if (itemData instanceof FeedCommentItemData) {
            return TYPE_COMMENT;
        } else if (itemData instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        } else if (itemData instanceof FeedChildCommentItemData) {
            return TYPE_CHILD_COMMENT;
        } else if (itemData instanceof FeedChildCommentCountDescItemData) {
            return TYPE_CHILD_COMMENT_DESC;
        } else if (itemData instanceof FeedCommentItemLinesData) {
            return TYPE_COMMENT_ITEM_END_LINES;
        } else if (itemData instanceof FeedCommentNoDataItemData) {
            return TYPE_COMMENT_NO_DATA;
        } else if (itemData instanceof FeedCommentEndData) {
            return TYPE_COMMENT_NO_DATA_END;
        }
        // Any other class maps to -1, which no case in onCreateHolder handles.
        return -1;
    }

    /**
     * Nothing in this adapter reads this field; it is only stored for other code.
     */
    public BaseFragment baseFragment;

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Stored for other code to read; no holder created here is given it.
     */
    public View.OnClickListener onClickListener;

    public void setReleVantOnclickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType without a case, including -1 from getItemViewType, and that
        // null is what gets returned.
        BaseViewHolder holder = null;

        switch (viewType) {
            case TYPE_COMMENT:
                //父级评论
                holder = new CommentHolder(parent);
                ((CommentHolder) holder).setListener(mCommentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                //加载更多
                holder = ((LoadStatusHolder) (new LoadStatusHolder(parent)).setListener(mCommentContract));
                break;
            case TYPE_CHILD_COMMENT:
                //二级评论
                holder = new ChildReplyHolder(parent);
                ((ChildReplyHolder) holder).setListener(mCommentContract);
                break;
            case TYPE_CHILD_COMMENT_DESC:
                //子评论：还有二级评论
                holder = new ReplyDescHolder(parent);
                ((ReplyDescHolder) holder).setListener(mCommentContract);
                break;
            // Divider and end rows are built without a listener, so they carry no comment actions.
            case TYPE_COMMENT_ITEM_END_LINES: {
                //评论内容分割线
                holder = new CommentItemLinesHolder(parent);
                break;
            }
            case TYPE_COMMENT_NO_DATA:
                //评论无数据
                holder = new NoDataHolder(parent);
                ((NoDataHolder) holder).setListener(mCommentContract);
                break;
            case TYPE_COMMENT_NO_DATA_END:
                //评论无数据最后针底部
                holder = new CommentEndHolder(parent);
                break;
            default:
        }
        return holder;
    }
}
