/*
 * Builds the small-video reply panel: every constructor calls bindInputPanel once. That method
 * inflates the layout into this view, wires the close button, and fills the base class's
 * itemAdapter, adapter and inputPanel fields, then calls initViews. The dialog listener toggles
 * the base class's inputBar while the edit dialog is hidden or dismissed.
 */
package com.yixia.comment.smallvideo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.smallvideo.adapter.reply.ReplyCommentAdapter;
import com.yixia.mpcomments.R;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;

public class FeedSmallReplyCommentViewGroup extends FeedReplyCommentViewGroup {

    /**
     * Taken from the inflated layout; clicking it collapses slidingPanel.
     */
    private ImageView closeButton3;

    public FeedSmallReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        bindInputPanel();
    }

    public FeedSmallReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindInputPanel();
    }

    public FeedSmallReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindInputPanel();
    }



    /**
     * Each call inflates the layout and attaches it to this view again, which is why it runs
     * exactly once from each constructor.
     */
    public void bindInputPanel() {
        LayoutInflater.from(getContext()).inflate(R.layout.feed_small_videoreply_comment_layout, this, true);
        closeButton3 = (ImageView) findViewById(R.id.detail_comment_close);
        closeButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If slidingPanel is still null when the button is clicked, the click does
                // nothing.
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        SlidingUpPanelLayout mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.mSlidingUpPanelLayout);
        // Turns off touch control for the sliding panel found in the inflated layout.
        mSlidingUpPanel.setTouchEnabled(false);

        ReplyCommentAdapter replyAdapter = new ReplyCommentAdapter();
        itemAdapter = replyAdapter;
        // The value commentListener holds at this point is handed to the adapter; a later
        // reassignment of the field does not reach it.
        replyAdapter.setCommentContract(commentListener);
        // itemAdapter keeps the inner ReplyCommentAdapter while adapter holds the
        // HeaderFooterAdapter wrapping it.
        adapter = new HeaderFooterAdapter(replyAdapter);
        inputPanel = new CommentEditDialog(getContext(), R.style.ListDialog);

        inputPanel.showEditor();

        // INVISIBLE in onHidden keeps the input bar's layout space, so restoring it in onDismissed
        // does not shift the surrounding views.
        setDialogListener(new DialogListener() {
            @Override
            public void onHidden() {
                if (inputBar != null) {
                    inputBar.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onDismissed() {
                if (inputBar != null) {
                    inputBar.setVisibility(VISIBLE);
                }
            }
        });

        // Runs last, after adapter, itemAdapter and inputPanel are all assigned above.
        initViews();
    }

}
