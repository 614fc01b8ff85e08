package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.deliver.constant.type.ClickType;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.player.player.PlayerManager;

/**
 * Opens a user page from suid after pausing playback; clicks within 500 ms of the last
 * accepted one are ignored.
 */
public class RouterClickListener implements View.OnClickListener {

    private Context context;
    private BaseFragment uiHost;
    private String suid;
    private CardViewVideoListener bridge;
    private long lastClickTime = 0;

    public void bind(Context context, BaseFragment uiHost, String suid, CardViewVideoListener bridge) {
        this.context = context;
        this.uiHost = uiHost;
        this.suid = suid;
        this.bridge = bridge;
    }

    @Override
    public void onClick(View v) {

        // 控制 500ms避免重复触发点击事件
        if ((System.currentTimeMillis() - lastClickTime) > 500) {
            // Counted even when suid is empty and no navigation follows.
            if (bridge != null) {
                bridge.setRetryCount(ClickType.POSITIVE);
            }
            // Playback pauses on every accepted click, whether or not a page is opened.
            PlayerManager.getInstance().pause();
            if (context != null && StringUtils.isNotEmpty(suid)) {
                new YxRouter().createRouterService(context, IncomeRouter.class).toUserInfo(suid);
            }

            lastClickTime = System.currentTimeMillis();
        }
    }

}
