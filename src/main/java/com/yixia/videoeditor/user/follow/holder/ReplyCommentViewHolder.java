/*
 * Renders a message row telling the current user that someone replied to their comment. initViews
 * looks up the child views and attaches three click listeners once; onBindData fills the row from
 * a MessageItemBean and points those listeners at the new item. Two text blocks appear: the reply
 * from item.getObject() and the replied-to comment from item.getTo_object(), each hidden when
 * empty. Unread rows are tinted using the shared static FollowMineFragment.unreadCount.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.MessageItemBean;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.follow.action.FeedClickListener;
import com.yixia.videoeditor.user.follow.action.ItemClickListener;
import com.yixia.videoeditor.user.follow.action.MessageUserClickListener;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;

/**
 * 回复了你的评论的消息条目
 */
public class ReplyCommentViewHolder extends BaseViewHolder<MessageItemBean> {

    private MpImageView avatarView, messageUserIcon;

    private TextView nickTv, updateTimeTv, messageInfoTv;

    private FollowMineFragment fragment;

    private View rootLayout;

    private RelativeLayout contentLayout;

    private MpImageView rightImage;

    private TextView commentContentTv;

    private TextView imageDescTv;

    private View coverIcon;

    /**
     * itemView is cast to ViewGroup, so callers must pass a ViewGroup. fragment is handed to every
     * click listener when a row is bound.
     */
    public ReplyCommentViewHolder(View itemView, FollowMineFragment fragment) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_mine_replaycomment_item);
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        avatarView = (MpImageView) findView(R.id.img_user_icon_iv);
        messageUserIcon = (MpImageView) findView(R.id.img_message_user_icon_iv);
        avatarView.setRoundBound();
        messageInfoTv = (TextView) findView(R.id.tv_message_info);
        nickTv = (TextView) findView(R.id.tv_nickname);
        imageDescTv = (TextView) findView(R.id.image_desc_tv);
        updateTimeTv = (TextView) findView(R.id.tv_updatetime);
        commentContentTv = (TextView) findView(R.id.tv_comment_content);
        rightImage = (MpImageView) findView(R.id.img_rigth);
        contentLayout = (RelativeLayout) findView(R.id.mpuser_main_word_rl);
        coverIcon = findView(R.id.image_cover_icon);
        rootLayout = findView(R.id.layout_root);
        // Must come after the findView calls, since listeners are attached to contentLayout,
        // avatarView and rightImage.
        initListeners();
    }

    private FeedClickListener mediaListener;

    private MessageUserClickListener userListener;

    private ItemClickListener messageListener;


    private void initListeners() {
        userListener = new MessageUserClickListener();
        mediaListener = new FeedClickListener();
        messageListener = new ItemClickListener();
        // Tapping the content area reaches ItemClickListener, which is bound to the whole item
        // rather than one part of it.
        contentLayout.setOnClickListener(messageListener);
        avatarView.setOnClickListener(userListener);
        rightImage.setOnClickListener(mediaListener);
    }

    /**
     * Reuses the listeners created in initViews, changing only their data, so the fields must
     * already be set and item must not be null.
     */
    private void bindClickHandlers(MessageItemBean item) {
        mediaListener.bind(getContext(), item.getMedia(), fragment);
        userListener.bind(getContext(), item.getFrom_user(), fragment);
        messageListener.bind(getContext(), item, fragment);
    }

    @Override
    public void onBindData(MessageItemBean item) {
        messageInfoTv.setText("回复了你的评论");
        int position = getAdapterPosition();
        findView(R.id.view_tag).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Positions smaller than unreadCount count as unread: with unreadCount 2, rows 0 and 1 get
        // the highlight color and row 2 gets white. Setting a color in both branches keeps
        // recycled views from carrying a stale tint.
        if (FollowMineFragment.unreadCount > position) {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFDEE"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        if (item != null) {
            String url = "";
            if (item.getMedia() != null && item.getMedia().getMeta_data() != null && item.getMedia().getMeta_data().getPics() != null) {
                url = item.getMedia().getMeta_data().getPics().getPic();
            }

            String from_user_url = "";
            if (item.getFrom_user() != null && StringUtils.isNotEmpty(item.getFrom_user().getAvatar())) {
                from_user_url = item.getFrom_user().getAvatar();
            }

            // The reply text comes from the item's own object comment; any null link in the chain
            // or an empty content leaves it empty.
            String comment_content = "";
            if (item.getObject() != null && item.getObject().getComment() != null && StringUtils.isNotEmpty(item.getObject().getComment().getContent())) {
                comment_content = item.getObject().getComment().getContent();
            }
            // GONE collapses the view instead of leaving a blank line; the VISIBLE branch undoes
            // that on a recycled view.
            if (TextUtils.isEmpty(comment_content)) {
                commentContentTv.setVisibility(View.GONE);
            } else {
                commentContentTv.setVisibility(View.VISIBLE);
                commentContentTv.setText(comment_content);
            }

            // Holds the content of the replied-to comment, read from getTo_object() with the same
            // null checks as the reply text.
            String image_desc = "";
            if (item.getTo_object() != null && item.getTo_object().getComment() != null && StringUtils.isNotEmpty(item.getTo_object().getComment().getContent())) {
                image_desc = item.getTo_object().getComment().getContent();
            }
            if (TextUtils.isEmpty(image_desc)) {
                imageDescTv.setVisibility(View.GONE);
            } else {
                imageDescTv.setVisibility(View.VISIBLE);
                imageDescTv.setText(image_desc);
            }

            PhotoUtils.setImage(avatarView, from_user_url, 2);

            // The small icon beside the message shows the logged-in user's avatar from
            // UserSession, not data from the item.
            String userAvatar = UserSession.getInstance().getCurrentUser().getAvatar();
            PhotoUtils.setImage(messageUserIcon, userAvatar, 2);

            rightImage.setCornerRadius(ConvertToUtils.dp2Px(2));
            // Media that is null or has any status other than 1 gets the deleted placeholder with
            // the cover icon hidden; otherwise the thumbnail url gathered earlier is loaded and
            // the cover icon shown.
            if (item.getMedia() == null || item.getMedia().getStatus() != 1) {
                PhotoUtils.setImage(rightImage, PhotoUtils.getResUri(R.drawable.mpuser_message_icon_deleted));
                coverIcon.setVisibility(View.GONE);
            } else {
                coverIcon.setVisibility(View.VISIBLE);
                PhotoUtils.setImage(rightImage, url, 2);
            }

            if (item.getFrom_user() != null) {
                nickTv.setText(item.getFrom_user().getNick());
            }
            // A zero created_at skips the relative time text entirely.
            if (item.getCreated_at() != 0) {
                updateTimeTv.setText(DateUtil.getTimeDiff(item.getCreated_at()));
            }
            bindClickHandlers(item);
        }
    }
}
