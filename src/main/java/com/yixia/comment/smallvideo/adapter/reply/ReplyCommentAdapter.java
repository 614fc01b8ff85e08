/*
 * Adapter for a reply-detail list: getItemViewType picks one of seven type ids from the row's data
 * class, and onCreateHolder builds the matching holder. The CommentDetailListener passed to
 * setCommentContract is attached only to the top-comment, reply and load-status holders, at the
 * moment they are created. Spacing, divider and end rows get plain holders with no listener. Rows
 * whose class matches no test get type -1, for which no holder is built.
 */
package com.yixia.comment.smallvideo.adapter.reply;

import android.view.ViewGroup;

import com.yixia.comment.common.viewholder.child.ReplyCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentItemLinesData;
import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLinesData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.common.listener.CommentDetailListener;
import com.yixia.comment.smallvideo.holder.CommentEndHolder;
import com.yixia.comment.smallvideo.holder.CommentLinesHolder;
import com.yixia.comment.smallvideo.holder.ChildCommentItemLinesHolder;
import com.yixia.comment.smallvideo.holder.LoadStatusHolder;
import com.yixia.comment.smallvideo.holder.reply.ChildCommentHolder;
import com.yixia.comment.smallvideo.holder.reply.ChildSpaceHolder;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

/**
 * The type ids run from 0 to 6 but are not declared in numeric order;
 * TYPE_CHILD_COMMENT_ITEM_SPACE is 3.
 */
public class ReplyCommentAdapter extends BaseItemAdapter {

    /**
     * 一级评论
     */
    private static final int TYPE_COMMENT = 0;

    /**
     * 二级评论
     */
    private static final int TYPE_CHILD_COMMENT = 1;

    /**
     * 加载状态
     */
    private static final int TYPE_COMMENT_LOAD_STATUS = 2;

    //子评论的间隔
    private static final int TYPE_COMMENT_ITEM_END_LINES = 4;

    /**
     * 间隔
     */
    private static final int TYPE_COMMENT_LINES = 5;

    /**
     * 评论末尾
     */
    private static final int TYPE_COMMENT_END = 6;

    /**
     * 二级评论间隔
     */
    private static final int TYPE_CHILD_COMMENT_ITEM_SPACE = 3;

    private CommentDetailListener commentContract;

    /**
     * Must be called before the list creates its holders; holders built earlier keep the previous
     * listener, possibly null.
     */
    public void setCommentContract(CommentDetailListener commentContract) {
        this.commentContract = commentContract;
    }


    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);
        // Because the first match wins, testing FeedReplyCommentItemData before
        // FeedCommentItemData decides the type of any object that is an instance of both.
        if (itemData instanceof FeedReplyCommentItemData) {
            return TYPE_CHILD_COMMENT;
        } else if (itemData instanceof FeedCommentItemData) {
            return TYPE_COMMENT;
        } else if (itemData instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        } else if (itemData instanceof FeedChildCommentSpaceItemData) {
            return TYPE_CHILD_COMMENT_ITEM_SPACE;
        } else if (itemData instanceof FeedChildCommentItemLinesData) {
            return TYPE_COMMENT_ITEM_END_LINES;
        } else if (itemData instanceof FeedCommentLinesData) {
            return TYPE_COMMENT_LINES;
        } else if (itemData instanceof FeedCommentEndData) {
            return TYPE_COMMENT_END;
        }
        // -1 has no case in onCreateHolder, so such rows get a null holder.
        return -1;
    }


    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case TYPE_COMMENT: //一级评论
                // Top comments and replies both use ChildCommentHolder with the same listener, but
                // they keep separate type ids, so their recycled views are pooled apart.
                holder = ((ChildCommentHolder) (new ChildCommentHolder(parent)).setListener(commentContract));

                break;

            case TYPE_CHILD_COMMENT: // 副评论
                holder = new ChildCommentHolder(parent);
                ((ReplyCommentHolder) holder).setListener(commentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS: //加载状态
                holder = ((LoadStatusHolder) (new LoadStatusHolder(parent)).setListener(commentContract));
                break;
            case TYPE_CHILD_COMMENT_ITEM_SPACE: //子评论间隔
                holder = new ChildSpaceHolder(parent);
                break;
            case TYPE_COMMENT_ITEM_END_LINES: //子评论内容间隔
                holder = new ChildCommentItemLinesHolder(parent);
                break;
            case TYPE_COMMENT_LINES: //评论间隔
                holder = new CommentLinesHolder(parent);
                break;
            case TYPE_COMMENT_END: //评论末尾
                holder = new CommentEndHolder(parent);
                break;
            // Unlisted types fall through and leave holder null.
            default:
        }
        return holder;
    }
}
