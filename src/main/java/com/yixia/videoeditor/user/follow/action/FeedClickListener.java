package com.yixia.videoeditor.user.follow.action;

import android.content.Context;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.router.VerVideoDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;

/**
 * 消息里视频封面的点击：打开该视频的详情页；视频已删除（status 不为 1）时不打开。500ms 内的重复点击忽略。
 */
public class FeedClickListener implements View.OnClickListener {

    private Context context;
    private FeedBean media;
    private FollowMineFragment fragment;
    private long lastClickTime = 0;

    public void bind(Context context, FeedBean media, FollowMineFragment fragment) {
        this.context = context;
        this.media = media;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 500 || System.currentTimeMillis() - lastClickTime < 0) {
            lastClickTime = System.currentTimeMillis();
            openMedia(context, media);
        }
    }

    static void openMedia(Context context, FeedBean media) {
        if (context == null || media == null || media.getStatus() != 1) {
            return;
        }
        new YxRouter().createRouterService(context, VerVideoDetailFragmentRouter.class)
                .gotoVerVideoDetailFragmentRouter(media, ReportSource.DEFAULT);
    }
}
