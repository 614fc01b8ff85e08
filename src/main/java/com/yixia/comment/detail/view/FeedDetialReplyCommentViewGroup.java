/*
 * A reply-comment panel that, in every constructor, inflates its own layout into itself and then
 * wires up several parts before calling initViews. These are a close button, a reply adapter
 * wrapped for headers and footers, and a comment input dialog. The close button collapses the
 * sliding panel held by the parent class, when one is set.
 */
package com.yixia.comment.detail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.detail.adapter.reply.FeedReplyCommentAdapter;
import com.yixia.mpcomments.R;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.c.ItemDiffCallback;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;

public class FeedDetialReplyCommentViewGroup extends FeedReplyCommentViewGroup{
    private ImageView closeButton2;
    public FeedDetialReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        bindInputPanel();
    }

    public FeedDetialReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindInputPanel();
    }

    public FeedDetialReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindInputPanel();
    }

    /**
     * Runs right after the superclass constructor, so the adapter takes whatever commentListener
     * the parent holds at that moment. attachToRoot is true, so the inflated views become children
     * of this group and findViewById can reach the close button.
     */
    public void bindInputPanel(){
        LayoutInflater.from(getContext()).inflate(R.layout.feed_reply_comment_layout,this,true);
        closeButton2 = (ImageView) findViewById(R.id.detail_comment_close);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(slidingPanel != null)
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // itemAdapter, adapter and inputPanel are all assigned before initViews, which is the last
        // step here.
        itemAdapter = new FeedReplyCommentAdapter();
        ((FeedReplyCommentAdapter) itemAdapter).setContract(commentListener);
        ((FeedReplyCommentAdapter)itemAdapter).setDiffCallBack(new ItemDiffCallback());
        adapter = new HeaderFooterAdapter(itemAdapter);
        inputPanel = new CommentEditDialog(getContext(), R.style.ListDialog);
        ((CommentEditDialog)inputPanel).showComposer();
        initViews();
    }
}
