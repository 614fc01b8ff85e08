/*
 * Reuses ReplyCommentHolder with the small-video comment layout, adding a profile link on the name
 * and a background color chosen for each item.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.view.View;

import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.viewholder.child.ReplyCommentHolder;
import com.yixia.mpcomments.R;

public class ChildCommentHolder extends ReplyCommentHolder {
    public ChildCommentHolder(View itemView) {
        super(itemView, R.layout.feed_small_video_item_comment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile for the bound item's suid directly, without going through a
                // listener.
                CommentUtils.openUserInfo(getContext(), getData().suid);
            }
        });
    }

    @Override
    public void onBindData(FeedCommentItemData data) {
        super.onBindData(data);
        // isChildColor selects the comment background color, otherwise white. Both branches set a
        // color, so a recycled row never keeps the other one.
        if (data.isChildColor) {
            itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_comment_back));
        } else {
            itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }
}
