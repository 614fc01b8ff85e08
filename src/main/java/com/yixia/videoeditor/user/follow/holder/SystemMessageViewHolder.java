package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.follow.MessageItemBean;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;

/**
 * 系统消息条目，不设置点击处理
 */
public class SystemMessageViewHolder extends BaseViewHolder<MessageItemBean> {

    private MpImageView avatarView;
    private TextView nickTv, updateTimeTv;

    private TextView msgContentTv;
    private View rootLayout;

    /**
     * itemView must be a ViewGroup. No click listeners are attached, so system message rows do not
     * respond to clicks.
     */
    public SystemMessageViewHolder(final View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_system_message_item);
    }

    private RelativeLayout systemMsgRoot;

    @Override
    protected void initViews() {
        avatarView = (MpImageView) findView(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nickTv = (TextView) findView(R.id.tv_nickname);
        msgContentTv = (TextView) findView(R.id.tv_msg_content);
        updateTimeTv = (TextView) findView(R.id.tv_updatetime);
        systemMsgRoot = (RelativeLayout) findView(R.id.mpuser_system_msg_root);
        rootLayout = findView(R.id.layout_root);
    }


    @Override
    public void onBindData(MessageItemBean item) {
        int position = getAdapterPosition();
        findView(R.id.view_tag).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // This uses the same unread rule as the other holders: positions below unreadCount get the
        // highlight background.
        if (FollowMineFragment.unreadCount > position) {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFDEE"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        // Nothing is bound unless both the item and its object are present.
        if (item != null && item.getObject() != null) {
            String avatarUrl = item.getFrom_user().getAvatar();
            String content = item.getObject().getContent();
            PhotoUtils.setImage(avatarView, avatarUrl, 2);
            // A created_at of 0 counts as no time.
            if (item.getCreated_at() != 0) {
                updateTimeTv.setText(DateUtil.getTimeDiff(item.getCreated_at()));
            }
            nickTv.setText(item.getFrom_user().getNick());
            msgContentTv.setText(content);
        }
    }
}
