/*
 * Opens the share and more menu for a feed card when its share button is tapped. A tap is accepted
 * only when more than 500 ms have passed since the last accepted one. An accepted tap shrinks the
 * button briefly, reports a statistics event, hands the bridge to ShareManager, and builds the
 * dialog through FeedDialogFactory with the feed, position, not-like listener, a MediaApi and the
 * host. The optional click callback is told after the dialog is built. Any exception in this
 * sequence is caught and dropped; one thrown before the timestamp is set lets the next tap
 * through.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.FeedDialogFactory;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener2.CancelListener;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.share.ShareManager;
import com.yixia.video.videoeditor.view.ShareMenuDialog;

public class ShareClickListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private NotLikeDialog.PositionListener notLikeListener;
    private BaseFragment uiHost;
    private BaseViewHolder recyclerHolder;
    private boolean sharing = false;
    private int position = 0;
    private CardViewVideoListener bridge;
    /**
     * Created once per listener and passed to the dialog factory as the API for the menu's network
     * actions.
     */
    private MediaApi shareApi = ApiFactory.create().create(MediaApi.class);
    private ShareMenuDialog dialog;

    /**
     * Zero lets the first tap pass; the field is set only after the dialog has been built.
     */
    private long lastClickTime=0;
    private CancelListener clickCallback;

    public void setClickCallback(CancelListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ShareClickListener(){

    }

    public void bind(Context context, FeedBean feed, NotLikeDialog.PositionListener notLikeListener, BaseFragment uiHost, int position, CardViewVideoListener videoListener) {
        this.context = context;
        this.feed = feed;
        this.notLikeListener = notLikeListener;
        this.uiHost = uiHost;
        this.position = position;
        this.bridge = videoListener;
    }

    @Override
    public void onClick(View v) {
        try {
            // 控制 500ms避免重复触发点击事件
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                // 添加点击动画
                Animation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // Scales the button from full size to 80% around its centre over 200 ms.
                animation.setDuration(200);
                v.startAnimation(animation);

                //点击上报数据中心
                DeliverStatistics.getInstance().reportFeedButtonClick(feed.getSmid(), "7");
                // Starts from the position given to bind, and uses the holder's current adapter
                // position instead whenever a holder is set.
                int selfPosition = position;
                if (recyclerHolder != null) {
                    selfPosition = recyclerHolder.getAdapterPosition();
                }
                // Set before the dialog is built, so share actions started from the menu can reach
                // the bridge through ShareManager.
                ShareManager.getInstance().setBridge(bridge);
                dialog = FeedDialogFactory.createDialog(v.getContext(), feed, selfPosition, notLikeListener, shareApi, uiHost, sharing,bridge);
                // Set only after the factory returns, so a tap whose dialog failed to build does
                // not start the 500 ms window.
                lastClickTime = System.currentTimeMillis();
                if(clickCallback != null){
                    clickCallback.onShareDialogShown();
                }
            }
        } catch (Exception e) {

        }
    }
}
