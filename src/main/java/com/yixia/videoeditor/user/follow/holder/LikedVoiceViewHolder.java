/*
 * Renders a message row telling the current user that someone liked their voice comment. initViews
 * looks up the child views and builds three click listeners once. onBindData then fills the views
 * from a MessageItemBean and rebinds those same listeners to the new item's media, sender and
 * message. Unread rows are tinted from the shared static FollowMineFragment.unreadCount, and the
 * constructor's fragment is forwarded to every listener.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 赞了你的语音评论的消息条目
 */
public class LikedVoiceViewHolder extends BaseViewHolder<MessageItemBean> {

    private MpImageView avatarView, userIcon;

    private TextView nickTv, infoTv, updateTimeTv, timeTv;

    /**
     * Held only to be passed into each listener's bind call; the holder itself never calls it.
     */
    private FollowMineFragment fragment;

    private MpImageView rightImage;

    private View rootLayout, messageInfoRl;

    private ImageView coverIcon;

    /**
     * itemView must be a ViewGroup. fragment is passed to each click listener on bind.
     */
    public LikedVoiceViewHolder(View itemView, FollowMineFragment fragment) {
        super((ViewGroup) itemView, R.layout.mpuser_message_info_liked_voice_item);
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        avatarView = (MpImageView) findView(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nickTv = (TextView) findView(R.id.tv_nickname);
        infoTv = (TextView) findView(R.id.tv_message_info);
        updateTimeTv = (TextView) findView(R.id.tv_updatetime);
        userIcon = (MpImageView) findView(R.id.img_message_user_icon_iv);
        timeTv = (TextView) findView(R.id.voice_message_time_tv);
        rightImage = (MpImageView) findView(R.id.img_rigth);
        rootLayout = findView(R.id.layout_root);
        messageInfoRl = findView(R.id.mpuser_message_info_rl);
        coverIcon = (ImageView) findView(R.id.image_cover_icon);
        // Listener creation must follow the findView calls above, because initListeners attaches
        // them to messageInfoRl, avatarView and rightImage.
        initListeners();
    }

    /**
     * Fired by the thumbnail and bound to item.getMedia(), which can be null when bound.
     */
    private FeedClickListener mediaListener;

    private MessageUserClickListener userListener;

    private ItemClickListener messageListener;


    private void initListeners() {
        userListener = new MessageUserClickListener();
        mediaListener = new FeedClickListener();
        messageListener = new ItemClickListener();
        messageInfoRl.setOnClickListener(messageListener);
        avatarView.setOnClickListener(userListener);
        rightImage.setOnClickListener(mediaListener);
    }

    /**
     * Points the already attached listeners at this row's data, so initViews must have run first
     * and item must be non-null.
     */
    private void bindClickHandlers(MessageItemBean item) {
        mediaListener.bind(getContext(), item.getMedia(), fragment);
        userListener.bind(getContext(), item.getFrom_user(), fragment);
        messageListener.bind(getContext(), item, fragment);
    }

    @Override
    public void onBindData(MessageItemBean item) {
        infoTv.setText("赞了你的语音评论");
        int position = getAdapterPosition();
        findView(R.id.view_tag).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Rows whose position is below the shared unread count get the highlight color. With
        // unreadCount 3, positions 0 to 2 are tinted and 3 onward are white. Both branches set a
        // color so a recycled view drops an old tint.
        if (FollowMineFragment.unreadCount > position) {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFDEE"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        if (item != null) {
            // Empty string is the fallback when the media, its meta data or its pics object is
            // missing.
            String url = "";
            if (item.getMedia() != null && item.getMedia().getMeta_data() != null && item.getMedia().getMeta_data().getPics() != null) {
                url = item.getMedia().getMeta_data().getPics().getPic();
            }

            String from_user_url = "";
            if (item.getFrom_user() != null && StringUtils.isNotEmpty(item.getFrom_user().getAvatar())) {
                from_user_url = item.getFrom_user().getAvatar();
            }

            PhotoUtils.setImage(avatarView, from_user_url, 2);

            // Shows the logged-in user's avatar from UserSession rather than data from the item.
            String userAvatar = UserSession.getInstance().getCurrentUser().getAvatar();
            PhotoUtils.setImage(userIcon, userAvatar, 2);

            rightImage.setCornerRadius(ConvertToUtils.dp2Px(2));
            // Missing media, or any status other than 1, shows the deleted placeholder with the
            // cover icon hidden; otherwise the thumbnail url is loaded.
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
            // A created_at of 0 skips the update, leaving whatever text the view already had.
            if (item.getCreated_at() != 0) {
                updateTimeTv.setText(DateUtil.getTimeDiff(item.getCreated_at()));
            }
            bindClickHandlers(item);
        }
    }
}
