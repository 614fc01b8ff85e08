package com.yixia.videoeditor.user.follow.action;

import android.content.Context;
import android.view.View;

import com.yixia.bean.follow.MessageItemBean;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;

/**
 * 消息正文的点击：打开该消息所指视频的详情页（同点击视频封面）。500ms 内的重复点击忽略。
 */
public class ItemClickListener implements View.OnClickListener {

    private Context context;
    private MessageItemBean item;
    private FollowMineFragment fragment;
    private long lastClickTime = 0;

    public void bind(Context context, MessageItemBean item, FollowMineFragment fragment) {
        this.context = context;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 500 || System.currentTimeMillis() - lastClickTime < 0) {
            lastClickTime = System.currentTimeMillis();
            if (item != null) {
                FeedClickListener.openMedia(context, item.getMedia());
            }
        }
    }
}
