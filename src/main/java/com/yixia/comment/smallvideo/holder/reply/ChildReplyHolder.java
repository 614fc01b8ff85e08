/*
 * Renders one reply under a parent comment as a single styled line and routes taps to a
 * CommentActionListener. initViews links three span handlers (styling, nickname keyword, at-user)
 * with textFormatter at the head. onBindData loads the reply's nickname and target user into them,
 * builds the text and passes it to the head. Tapping the row replies at its adapter position,
 * while tapping the text reports the parent comment's id.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.comment.common.span.KeywordSpanHandler;
import com.yixia.comment.common.span.ReplyAtSpanHandler;
import com.yixia.comment.common.span.StyledSpanHandler;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChildReplyHolder extends BaseViewHolder<FeedChildCommentItemData> {
    private StyledSpanHandler textFormatter;
    private KeywordSpanHandler nickSpan;
    private ReplyAtSpanHandler atUserSpan;
    private TextView contentText;
    private View contentLayout;
    /**
     * Optional; every tap handler checks it for null.
     */
    private CommentActionListener listener;

    public ChildReplyHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_small_item_reply);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewInflated() {
        super.onViewInflated();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReply(getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        contentText = (TextView) findView(R.id.tv_content);
        contentLayout = findView(R.id.tv_content_ll);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData data = getData();
                    // Reports the parent comment's id, not this reply's.
                    listener.onCommentClick(data.getParentScmtid());
                }
            }
        });
        nickSpan = new KeywordSpanHandler(getContext());
        // A tap on a mentioned user opens their profile only when that user's suid is non-empty.
        atUserSpan = new ReplyAtSpanHandler(getContext(), "#364d77", new CommentUtils.AtUserClickListener() {
            @Override
            public void onClick(Context context, AtUserBean atUserBean) {
                if (!StringUtils.isEmpty(atUserBean.getSuid())) {
                    CommentUtils.openUserInfo(context, atUserBean.getSuid());
                }
            }
        });

        textFormatter = new StyledSpanHandler(getContext(), contentText.getLineHeight());
        // The chain runs textFormatter, then nickSpan, then atUserSpan; only textFormatter is
        // called directly in onBindData.
        textFormatter.setNext(nickSpan);
        nickSpan.setNext(atUserSpan);
    }

    @Override
    public void onBindData(FeedChildCommentItemData data) {
        // The keyword and suid are set before process runs, so the chain works on this item's
        // values.
        nickSpan.setKeyword(data.getNickName());
        nickSpan.setSuid(data.getSuid());
        List<String> l = new ArrayList<>();
        // The target user's id and nickname are wrapped in one-element lists to match the
        // list-taking add methods.
        l.add(data.toUserId);
        atUserSpan.addSuids(l);
        List<String> l2 = new ArrayList<>();
        l2.add(data.toUserNick);
        atUserSpan.addNicks(l2);

        // Fallback text: for example, nickName "Ann" and content "hi" give "Ann: hi". It is used
        // only when getCommentContent is null or empty.
        String allText = data.nickName + ": " + data.getContent();
        String orginText = data.getCommentContent();
        SpannableString ss;
        if (StringUtils.isNotEmpty(data.getCommentContent())) {
            ss = new SpannableString(orginText);
        } else {
            ss = new SpannableString(allText);
        }
        ss = (SpannableString) textFormatter.process(ss);

        contentText.setText(ss);
        // A new listener is attached on each bind, and it reads getData at tap time.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData data = getData();
                    listener.onCommentClick(data.getParentScmtid());
                }
            }
        });
    }
}
