/*
 * Binds one reply row: avatar, time, like state and count, and content text decorated by a chain
 * of span handlers. initViews builds the chain once per holder: styled spans first, then a
 * nickname keyword linker, then an at-user linker. onBindData gives the later handlers each item's
 * nickname, suid and reply target, then runs the content through the chain. Taps on the like icon,
 * the row and the avatar go to the ChildCommentListener set with setProvider, and each reads the
 * item bound at tap time.
 */
package com.yixia.comment.common.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.TapLinkMovementMethod;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.comment.common.span.KeywordSpanHandler;
import com.yixia.comment.common.span.ReplyAtSpanHandler;
import com.yixia.comment.common.span.StyledSpanHandler;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentViewHolder extends BaseViewHolder<FeedChildCommentItemData> {

    private TextView contentView;
    private MpImageView avatarView;
    private TextView timeView;
    private TextView likeCountView;
    private ChildCommentListener listener;
    private ImageView likeIcon;
    private StyledSpanHandler contentSpanner;
    private KeywordSpanHandler nickNameLinker;
    private ReplyAtSpanHandler atUserLinker;

    /**
     * itemView must be a ViewGroup, because it is cast before being handed to the base class with
     * the reply layout id.
     */
    public ChildCommentViewHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_reply);
    }

    public void setProvider(ChildCommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        timeView = findView(R.id.tv_time_desc);
        likeCountView = findView(R.id.tv_mark);
        likeIcon = findView(R.id.img_mark);
        contentView = findView(R.id.tv_content);
        avatarView = findView(R.id.icon);
        // The like icon toggles: a liked item sends onUnlike, otherwise onLike. The icon itself
        // changes only when the row is bound again with new data.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final FeedChildCommentItemData data = getData();
                    if (data != null) {
                        if (data.isLiked()) {
                            listener.onUnlike(data.getScmtid());
                        } else {
                            listener.onLike(data.getScmtid());
                        }
                    }
                }
            }
        });
        // Reports the parent comment's id, not the reply's own id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final FeedChildCommentItemData data = getData();
                    listener.onCommentClick(data.getParentScmtid());
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final FeedChildCommentItemData data = getData();
                    listener.onUserClick(data.getSuid());
                }
            }
        });
        nickNameLinker = new KeywordSpanHandler(getContext());
        // At-user links are drawn in #5495FF. Taps on a user with an empty suid are ignored.
        atUserLinker = new ReplyAtSpanHandler(getContext(), "#5495FF", new CommentUtils.AtUserClickListener() {
            @Override
            public void onClick(Context context, AtUserBean atUserBean) {
                if (!StringUtils.isEmpty(atUserBean.getSuid())) {

                    CommentUtils.openUserInfo(context, atUserBean.getSuid());
                }
            }
        });
        // Receives the content view's line height. The nickname and at-user linkers are chained
        // after it, so process runs all three in that order.
        contentSpanner = new StyledSpanHandler(getContext(), contentView.getLineHeight());
        contentSpanner.setNext(nickNameLinker);
        nickNameLinker.setNext(atUserLinker);
    }

    @Override
    public void onBindData(FeedChildCommentItemData data) {

        // The avatar is requested at 20dp square and only when the icon string is non-empty.
        if (StringUtils.isNotEmpty(data.icon)) {
            PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                    DeviceUtils.dipToPX(getContext(), 20), DeviceUtils.dipToPX(getContext(), 20));
        }
        timeView.setText(data.timeDesc);
        if (data.isLiked()) {
            likeIcon.setImageResource(R.drawable.mpuilib_like_press);
        } else {
            likeIcon.setImageResource(R.drawable.mpuilib_like_normal);
        }
        // A count of 0 or less hides the label. For example, 1234 is shown as whatever
        // DeviceUtils.formatNum returns for "1234".
        if (data.likedCount <= 0) {
            likeCountView.setText("");
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(DeviceUtils.formatNum(data.likedCount + ""));
        }
        nickNameLinker.setKeyword(data.getNickName());
        nickNameLinker.setSuid(data.getSuid());
        // The single reply target's suid and nickname are each wrapped in one-element lists for
        // the at-user linker.
        java.util.List<String> suids = new ArrayList<>();
        suids.add(data.toUserId);
        atUserLinker.addSuids(suids);
        java.util.List<String> nicks = new ArrayList<>();
        nicks.add(data.toUserNick);
        atUserLinker.addNicks(nicks);
        SpannableString s = new SpannableString(data.getContent());
        // The chain's result is cast back to SpannableString, so every handler must return that
        // type.
        s = (SpannableString) contentSpanner.process(s);
        contentView.setText(s);
        // A new movement method is created on each bind and is tied to this row's view.
        contentView.setMovementMethod(new TapLinkMovementMethod((ViewGroup) itemView));
    }
}
