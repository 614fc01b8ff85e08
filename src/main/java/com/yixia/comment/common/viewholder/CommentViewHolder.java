/*
 * Binds a top-level comment row whose layout id the caller chooses. The row covers avatar, name,
 * verified badge, content, and a send state that switches between sent, sending and failed views.
 * initViews looks up the views and builds a two-step span chain, styled spans and then at-user
 * links. onBindData prefers commentContent over content, runs it through the chain and hands the
 * send state to bindSendState. Callers can also call bindSendState on its own to refresh a row.
 * Several views and handlers are public, so outside code can reach them directly.
 */
package com.yixia.comment.common.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.TapLinkMovementMethod;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.comment.common.span.ReplyAtSpanHandler;
import com.yixia.comment.common.span.StyledSpanHandler;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.utils.VerifiedIconUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class CommentViewHolder extends BaseViewHolder<FeedCommentItemData> {

    public TextView contentView;
    public MpImageView avatarView;
    public TextView timeView;
    public TextView nameView;
    private TextView likeCountView;
    public ChildCommentListener listener;
    public ImageView likeIcon;
    private LinearLayout errorLayout;
    public ImageView sendErrorIcon;
    public StyledSpanHandler contentSpanner;
    public ReplyAtSpanHandler atUserLinker;
    private ImageView talentIcon;
    public View likeContainer;

    private TextView sendingView;
    private LinearLayout commentDescLayout;

    /**
     * 根布局用以设置背景
     * */
    public View itemLayout;

    public CommentViewHolder(View itemView,int defaultLayoutId) {
        super((ViewGroup) itemView, defaultLayoutId);
    }

    /**
     * Setting any click listener makes the like container clickable, so taps on it are consumed
     * there and do not reach the row. The handler itself does nothing.
     */
    @Override
    public void onViewInflated() {
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns this, so the call can be chained after construction.
     */
    public CommentViewHolder setProvider(ChildCommentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initViews() {
        itemLayout = findView(R.id.detail_item_comment_layout);
        nameView = findView(R.id.tv_name);
        talentIcon = findView(R.id.v);
        avatarView = findView(R.id.icon);
        contentView = findView(R.id.tv_content);
        timeView = findView(R.id.tv_time_desc);
        likeCountView = findView(R.id.tv_mark);
        likeIcon = findView(R.id.img_mark);
        errorLayout = findView(R.id.ll_error);
        likeContainer = findView(R.id.ll_mark);
        sendErrorIcon = findView(R.id.iv_send_error);
        sendingView = findView(R.id.mTvSendingDesc);
        commentDescLayout = findView(R.id.ll_comment_desc);

        int lineHeight = contentView.getLineHeight();
        // At-user links are drawn in #5495FF and open the user's profile only when the suid is
        // non-empty.
        atUserLinker = new ReplyAtSpanHandler(getContext(), "#5495FF", new CommentUtils.AtUserClickListener() {
            @Override
            public void onClick(Context context, AtUserBean atUserBean) {
                if (!StringUtils.isEmpty(atUserBean.getSuid())) {

                    CommentUtils.openUserInfo(context, atUserBean.getSuid());
                }
            }
        });
        contentSpanner = new StyledSpanHandler(getContext(), lineHeight);
        contentSpanner.setNext(atUserLinker);
    }

    @Override
    public void onBindData(FeedCommentItemData data) {
        if (data != null) {
            timeView.setText(data.timeDesc);
            // The verified badge is chosen from the item's talent_v value.
            VerifiedIconUtils.setVerifiedIcon(talentIcon, data.getTalent_v());

            // A null icon is parsed as "", and the image is requested at 30dp square.
            if (avatarView != null) {
                PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                        DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
            }

            // commentContent is used when non-empty. Otherwise the plain content is decorated.
            SpannableString s = StringUtils.isNotEmpty(data.getCommentContent()) ? new SpannableString(data.getCommentContent())
                    : new SpannableString(data.getContent());
            s = (SpannableString) contentSpanner.process(s);

            contentView.setText(s);
            contentView.setMovementMethod(new TapLinkMovementMethod((ViewGroup) itemView));
            nameView.setText(data.getUser());

            bindSendState(data,data.sendState);
        }
    }

    // state 0: sent, 1: sending, anything else: send failed
    public void bindSendState(FeedCommentItemData commentItemData,int state){
        // Sent state shows the time and the like views. A count of 0 or less shows empty text but
        // keeps the label visible. For example, likedCnt 5 shows formatNum("5").
        if (state == 0) {

            sendingView.setVisibility(View.GONE);

            timeView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);

            timeView.setText(commentItemData.timeDesc);
            likeContainer.setVisibility(View.VISIBLE);

            likeCountView.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);

            if (commentItemData.liked) {
                likeIcon.setImageResource(R.drawable.mpuilib_like_press);
            } else {
                likeIcon.setImageResource(R.drawable.mpuilib_like_normal);
            }
            if (commentItemData.likedCnt <= 0) {
                likeCountView.setText("");
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(DeviceUtils.formatNum(commentItemData.likedCnt + ""));
            }

        } else if (state == 1) {
            // Sending state shows only the sending label. Time, error and all like views are
            // hidden.
            errorLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);
            sendingView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            likeContainer.setVisibility(View.GONE);

        } else {
            // Any other value, such as 2 or -1, means failed: the error row and icon show along
            // with the time, and the like views are hidden.
            errorLayout.setVisibility(View.VISIBLE);
            sendErrorIcon.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingView.setVisibility(View.GONE);
            likeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 itemlayout 背景颜色
     * */
    public void setItemBackground(int colorId){
        // The value goes to setBackgroundColor, so it must be a resolved ARGB color, not a
        // resource id.
        if(itemLayout != null){
            itemLayout.setBackgroundColor(colorId);
        }
    }
}
