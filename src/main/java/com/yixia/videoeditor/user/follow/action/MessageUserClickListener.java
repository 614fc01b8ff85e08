package com.yixia.videoeditor.user.follow.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yixia.bean.follow.MessageUserBean;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;

/**
 * 消息发送者头像的点击：打开该用户的个人页。500ms 内的重复点击忽略。
 */
public class MessageUserClickListener implements View.OnClickListener {

    private Context context;
    private MessageUserBean user;
    private FollowMineFragment fragment;
    private long lastClickTime = 0;

    public void bind(Context context, MessageUserBean user, FollowMineFragment fragment) {
        this.context = context;
        this.user = user;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 500 || System.currentTimeMillis() - lastClickTime < 0) {
            lastClickTime = System.currentTimeMillis();
            if (context != null && user != null && !TextUtils.isEmpty(user.getSuid())) {
                new YxRouter().createRouterService(context, IncomeRouter.class).toUserInfo(user.getSuid());
            }
        }
    }
}
