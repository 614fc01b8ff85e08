/*
 * Handles taps on a feed item. A tap plays a short shrink animation on the tapped view and passes
 * the bound feed to a callback, and repeat taps within 500 ms are dropped. The feed and callback
 * come in through bind and are read only at click time, so the callback fires only once bind has
 * supplied both as non-null.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.feedclick.listener2.FeedListener;

public class FeedItemClickListener implements View.OnClickListener {

    private FeedBean feed;
    private Context context;
    private BaseFragment uiHost;
    private FeedListener clickCallback;
    /**
     * Time in milliseconds of the last accepted click; the starting zero lets the first click pass
     * the 500 ms check.
     */
    private long lastClickTime = 0;

    public FeedItemClickListener() {

    }

    public void bind(Context context, FeedBean feed, BaseFragment uiHost, FeedListener callback) {
        this.feed = feed;
        this.context = context;
        this.uiHost = uiHost;
        this.clickCallback = callback;
    }

    /**
     * A click is accepted when more than 500 ms have passed since the last accepted one, or when
     * the clock reads earlier than that time. For example, with the last click at 1000, a click at
     * 1400 gives 400 and is dropped, and a click at 1600 gives 600 and passes.
     */
    @Override
    public void onClick(View v) {
        // 控制 500ms避免重复触发点击事件
        if ((System.currentTimeMillis() - lastClickTime) > 500
                || System.currentTimeMillis() - lastClickTime < 0) {

            // 添加点击动画
            Animation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Scales the view from full size to 80% around its centre over 200 ms.
            animation.setDuration(200);
            v.startAnimation(animation);
            if (feed != null && clickCallback != null) {
                clickCallback.onFeedClick(feed);
            }
            // Set only for accepted clicks, and set even when the callback was skipped because of
            // a null feed.
            lastClickTime = System.currentTimeMillis();

        }
    }
}
