/*
 * Shows one message-list row for a like on the user's comment: the liker's avatar and nickname,
 * the liked comment text, the cover of the related media and the current user's own avatar.
 * initViews looks up the views and creates the three click listeners once per holder. onBindData
 * fills the views for each item and then rebinds those listeners to the item's media, sender and
 * the item itself, so clicks act on the last bound item. Rows at positions below the fragment's
 * static unreadCount are tinted.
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
import com.yixia.videoeditor.user.follow.action.FeedClickListener;
import com.yixia.videoeditor.user.follow.action.ItemClickListener;
import com.yixia.videoeditor.user.follow.action.MessageUserClickListener;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class LikeCommentHolder extends BaseViewHolder<MessageItemBean> {
    private MpImageView userAvatar, selfAvatar;
    private TextView nicknameView, actionText, updateTimeView,contentText;
    private MpImageView mediaImage;
    private MessageUserClickListener userClickListener;
    private FeedClickListener mediaClickListener;
    private ItemClickListener contentClickListener;
    private FollowMineFragment fragment;
    private RelativeLayout contentLayout;
    private View rootView;
    private View coverIcon;

    /**
     * The parent must be a ViewGroup, since it is cast to one for the base class; the fragment is
     * stored for the click listeners.
     */
    public LikeCommentHolder(View parent, FollowMineFragment fragment) {
        super((ViewGroup) parent, R.layout.mpuser_following_markcomment_item);
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        userAvatar = (MpImageView) findView(R.id.img_user_icon_iv);
        selfAvatar = (MpImageView) findView(R.id.img_message_user_icon_iv);
        contentText = (TextView) findView(R.id.image_desc_tv);
        userAvatar.setRoundBound();
        nicknameView = (TextView) findView(R.id.tv_nickname);
        actionText = (TextView) findView(R.id.tv_message_info);
        updateTimeView = (TextView) findView(R.id.tv_updatetime);
        mediaImage = (MpImageView) findView(R.id.img_rigth);
        contentLayout = (RelativeLayout) findView(R.id.mpuser_main_word_rl);
        coverIcon = findView(R.id.image_cover_icon);
        rootView = findView(R.id.layout_root);
        initClickListeners();
    }

    /**
     * Listeners are created once here and only receive new data in bindClickData, so a recycled
     * holder reuses the same listener objects.
     */
    private void initClickListeners() {
        userClickListener = new MessageUserClickListener();
        mediaClickListener = new FeedClickListener();
        contentClickListener = new ItemClickListener();
        userAvatar.setOnClickListener(userClickListener);
        mediaImage.setOnClickListener(mediaClickListener);
        contentLayout.setOnClickListener(contentClickListener);
    }

    private void bindClickData(MessageItemBean messageItem) {
        mediaClickListener.bind(getContext(), messageItem.getMedia(),fragment);
        userClickListener.bind(getContext(), messageItem.getFrom_user(),fragment);
        contentClickListener.bind(getContext(), messageItem,fragment);
    }

    @Override
    public void onBindData(MessageItemBean messageItemBean) {
        actionText.setText("赞了你的评论");
        // The tag view is shown only on the first row of the list.
        int pos = getAdapterPosition();
        View tagView = findView(R.id.view_tag);
        tagView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        /**有新的消息*/
        if (FollowMineFragment.unreadCount > pos){
            // With unreadCount 3, positions 0, 1 and 2 get the tinted background and position 3
            // onward stays white; with 0 every row is white.
            rootView.setBackgroundColor(Color.parseColor("#FFFFFDEE"));
        }else {
            rootView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        if (messageItemBean != null) {
            // Each image or text source falls back to an empty string when any link of its chain
            // is null, so the setters below always receive a value even for partial data.
            String media_pic = "";
            if (messageItemBean.getMedia() != null && messageItemBean.getMedia().getMeta_data()!=null
                    && messageItemBean.getMedia().getMeta_data().getPics()!=null)
                media_pic = messageItemBean.getMedia().getMeta_data().getPics().getPic();
            String user_pic = "";
            if (messageItemBean.getFrom_user() != null && StringUtils.isNotEmpty(messageItemBean.getFrom_user().getAvatar()))
                user_pic = messageItemBean.getFrom_user().getAvatar();
            String content = "";
            if (messageItemBean.getTo_object() != null && messageItemBean.getTo_object().getComment() != null
                    && StringUtils.isNotEmpty(messageItemBean.getTo_object().getComment().getContent()))
                content = messageItemBean.getTo_object().getComment().getContent();
            // The comment line is set to GONE when there is no text, so no empty line takes up
            // space in the row.
            if (TextUtils.isEmpty(content)){
                contentText.setVisibility(View.GONE);
            }else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
            }
            PhotoUtils.setImage(userAvatar, user_pic, 2);
            mediaImage.setCornerRadius(ConvertToUtils.dp2Px(2));
            // Media that is missing or whose status is not 1 gets the built-in deleted placeholder
            // and no cover icon; only status 1 loads the media picture.
            if (messageItemBean.getMedia() == null || messageItemBean.getMedia().getStatus() != 1) {
                PhotoUtils.setImage(mediaImage, PhotoUtils.getResUri(R.drawable.mpuser_message_icon_deleted));
                coverIcon.setVisibility(View.GONE);
            } else {
                coverIcon.setVisibility(View.VISIBLE);
                PhotoUtils.setImage(mediaImage, media_pic, 2);
            }

            if (messageItemBean.getFrom_user() != null) {
                nicknameView.setText(messageItemBean.getFrom_user().getNick());
            }
            if (messageItemBean.getCreated_at() != 0) {
                updateTimeView.setText(DateUtil.getTimeDiff(messageItemBean.getCreated_at()));
            }

            // The second avatar shows the logged-in user's own picture, read from the session
            // rather than from the message.
            String self_pic = UserSession.getInstance().getCurrentUser().getAvatar();
            PhotoUtils.setImage(selfAvatar, self_pic, 2);
            // Click data is bound last, after the views, and only when the item is not null; a
            // null item leaves the listeners with their previous data.
            bindClickData(messageItemBean);
        }
    }
}
