/*
 * Binds a comment title row with an avatar, a verified icon, a relative time and content text
 * whose spans come from a chain of three span handlers. initViews builds the chain: the styled
 * formatter first, then a keyword handler for the author's nick, then a reply-at handler for
 * mentioned users. onBindData loads each item's nick, suid and target ids and nicks into the
 * handlers, then runs the content through the chain. Avatar taps go to the ChildCommentListener
 * set by setProvider.
 */
package com.yixia.comment.common.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.comment.common.span.KeywordSpanHandler;
import com.yixia.comment.common.span.ReplyAtSpanHandler;
import com.yixia.comment.common.span.StyledSpanHandler;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.utils.VerifiedIconUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentTitleHolder extends BaseViewHolder<FeedCommentTitleItemData>  {
    public MpImageView avatarView;
    private TextView contentView;
    private TextView timeView;
    private ImageView vipIcon;

    /**
     * Null until setProvider is called; avatar taps are ignored while it is null.
     */
    private ChildCommentListener clickListener2;
    @Override
    public void onViewInflated() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener2 != null) {
                    String suid = getData().getSuid();
                    // An empty or missing suid skips the callback, so the listener is never handed
                    // an empty user id.
                    if (!StringUtils.isEmpty(suid))
                    clickListener2.onUserClick(suid);
                }

            }
        });

    }

    private KeywordSpanHandler nickHelper;
    private ReplyAtSpanHandler atUserHelper;

    private StyledSpanHandler contentFormatter;

    public CommentTitleHolder setProvider(ChildCommentListener provider) {
        this.clickListener2 = provider;
        return this;
    }

    public CommentTitleHolder(View view) {
        super((ViewGroup) view, R.layout.feed_item_comment_title);
    }

    @Override
    protected void initViews() {
        avatarView = ((MpImageView)findView(R.id.icon));
        contentView = ((TextView) findView(R.id.comment_content));
        timeView = ((TextView) findView(R.id.tv_time_desc));
        vipIcon= (ImageView) findView(R.id.v);
        // create sub help
        nickHelper = new KeywordSpanHandler(getContext());
        // Clicking a mentioned user opens that user's profile directly through CommentUtils, and
        // only when the user has a non-empty suid; this path does not go through clickListener2.
        atUserHelper = new ReplyAtSpanHandler(getContext(), "#5495FF", new CommentUtils.AtUserClickListener() {
            @Override
            public void onClick(Context context, AtUserBean user) {
                if (!StringUtils.isEmpty(user.getSuid())) {
                    CommentUtils.openUserInfo(context, user.getSuid());
                }
            }
        });

        // The content view's line height is passed in, so this must run after contentView has been
        // found.
        contentFormatter = new StyledSpanHandler(getContext(), contentView.getLineHeight());

        // Only contentFormatter.process is called in onBindData, so these links decide the order:
        // the styled formatter runs first, then the nick keyword handler, then the at-user
        // handler.
        contentFormatter.setNext(nickHelper);
        nickHelper.setNext(atUserHelper);
    }

    @Override
    public void onBindData(FeedCommentTitleItemData itemData) {
        // With an empty icon the avatar view is not touched. Otherwise the image is requested at
        // 30dp square, converted to pixels for the device.
        if (StringUtils.isNotEmpty(itemData.icon)){
            PhotoUtils.setImage(avatarView, Uri.parse(itemData.icon == null ? "" : itemData.icon), DeviceUtils.dipToPX(getContext(), 30.0F), DeviceUtils.dipToPX(getContext(), 30.0F));
        }
        nickHelper.setKeyword(itemData.getNick());
        nickHelper.setSuid(itemData.getSuid());
        // Fresh lists are copied from the item's toUserIds and toUserNicks before they are handed
        // to the handler. addAll throws a NullPointerException if either source list is null.
        List<String> suids = new ArrayList<>();
        suids.addAll(itemData.toUserIds);
        atUserHelper.addSuids(suids);
        List<String> nicks = new ArrayList<>();
        nicks.addAll(itemData.toUserNicks);
        atUserHelper.addNicks(nicks);
        VerifiedIconUtils.setVerifiedIcon(vipIcon, itemData.getV());
        String timeValue = DateUtil.getTimeDiff(itemData.getCreateTime());
        // The chain's result is cast back to SpannableString, so every handler must return one, or
        // this line throws ClassCastException.
        SpannableString content = new SpannableString(itemData.getContent());
        SpannableString newContent = (SpannableString) contentFormatter.process(content);
        contentView.setText(newContent);
        // LinkMovementMethod is what lets the clickable spans in the content, such as nick and
        // at-user links, receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        timeView.setText(timeValue);

    }
}
