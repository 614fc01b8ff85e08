/*
 * A feed item view that hosts one small-video player. init inflates the layout, attaches a
 * PlayerHost whose controller is a single PlayerControllerSmallVideo that reports back to this
 * view, and registers playerStateListener with BarrageManager. bindFeed builds a POPlayer from the
 * feed's metadata and hands it to the player only while the player is idle. refreshFeed rebinds
 * unless the same smid is already bound, then starts playback. Controller callbacks count video
 * starts and show a one-time share prompt, while reportPlayStats and reportClientShow send figures
 * through DeliverStatistics.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.config.POGlobalUtil;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bean.player.POPlayer;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.f.callback.StatsHelper;
import com.yixia.f.lifecycle.BarrageManager;
import com.yixia.f.lifecycle.PlayerEventListener;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.controller.PlayerControllerSmallVideo;
import com.yixia.videoeditor.player.player.PlayerHost;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.Utils;

/**
 * The view registers itself as its controller's SmallVideoListener, so onPlayed3Seconds,
 * onPlayed8Seconds and onVideoStart are called from that controller.
 */
public class VideoItemView extends RelativeLayout implements PlayerControllerSmallVideo.SmallVideoListener {

    public RelativeLayout playerContainer;
    private PlayerHost videoPlayer;
    private POPlayer playData;
    public LoveClickCallback loveClickCallBack;
    private FeedBean feed;
    public SmallVideoLoveView loveView;
    public PlayerControllerSmallVideo playerController;
    public OnClickListener commentListener;


    public void setCommentListener(OnClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setLoveClickCallBack(LoveClickCallback call) {
        this.loveClickCallBack = call;
    }

    public VideoItemView(Context context) {
        super(context);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflating with attachToRoot true makes root this view, so findViewById on this and on
        // root search the same tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_video_item, this, true);
        playerContainer = (RelativeLayout) findViewById(R.id.video_group);
        loveView = (SmallVideoLoveView) root.findViewById(R.id.ver_home_smallvideolove);
        videoPlayer = new com.yixia.videoeditor.player.player.host.PlayerHost() {
            @Override
            public PlayerController createController(Context context) {
                // a single controller is reused, detached from any previous container first
                if (playerController == null) {
                    playerController = new PlayerControllerSmallVideo(context);
                    playerController.setPlayerControllerSmallVideoLisetner(VideoItemView.this);
                }
                // A view can have only one parent, so if the reused controller still sits in a
                // FrameLayout, that whole parent is emptied before the controller is returned for
                // the new container.
                if (playerController != null && playerController.getParent() != null && playerController.getParent() instanceof FrameLayout) {
                    ((FrameLayout) playerController.getParent()).removeAllViews();
                }
                return playerController;
            }
        }.attachPlayer(getContext(), playerContainer, false);
        playerContainer.setGravity(Gravity.CENTER);
        BarrageManager.register(playerStateListener);
    }

    /**
     * A single click forwards to onLoveClick and a double click to onDoubleTapLike. Both are dropped
     * while no callback is set.
     */
    public SmallVideoLoveView.LoveClickCallBack loveActionListener = new SmallVideoLoveView.LoveClickCallBack() {
        @Override
        public void onSingleClick() {
            if (loveClickCallBack != null) {
                loveClickCallBack.onLoveClick();
            }
        }

        @Override
        public void onDoubleClick() {
            if (loveClickCallBack != null) {
                loveClickCallBack.onDoubleTapLike();
            }
        }
    };

    /*绑定数据*/
    public void bindFeed(FeedBean feed) {
        // A null feed is ignored. Otherwise the love callback and feed are stored and a fresh
        // POPlayer replaces playData even when the metadata is missing, in which case the method
        // returns before filling it.
        if (feed != null) {
            loveView.setLoveClickCallBack(loveActionListener);
            this.feed = feed;
            playData = new POPlayer();
            if (feed == null || feed.getMeta_data() == null) {
                return;
            }
            fillCardData(feed, playData);
            MetaDataBean mateData = feed.getMeta_data();
            playData.setPlayUrl(Utils.getPlayUrl(mateData.getPlay_urls()));
            playData.setWidth(mateData.getUpload().getWidth());
            playData.setHeight(mateData.getUpload().getHeight());
            playData.setImgUrl(mateData.getPics().getPic());
            // The upload length is multiplied by 1000, so a length of 15 becomes a duration of
            // 15000.
            playData.setDuration(mateData.getUpload().getLength() * 1000);
            playData.setSmid(feed.getSmid());
            // Only an idle player takes the new data; a player that is already busy keeps what it
            // had.
            if (videoPlayer != null && videoPlayer.isIdle()) {
                videoPlayer.setUp(playData, 0, 3);
            }
            // The play URL is queued for preloading whether or not setUp ran.
            PreloadManager.getInstance().addPreloadUrl(Utils.getPlayUrl(mateData.getPlay_urls()));
        }
    }

    /**
     * Attaches a CardViewVideo carrying the dispatcher's current source type, the feed's smid and
     * a buffering count of 1 to the given player.
     */
    public void fillCardData(FeedBean feed, POPlayer player) {
        CardViewVideo cardViewVideo = new CardViewVideo();
        cardViewVideo.setSourceType(ReportDispatcher.getInstance().getSourceType());
        cardViewVideo.setSmid(feed.getSmid());
        cardViewVideo.setBufferingCount(1);
        player.setCardViewVideo(cardViewVideo);
    }

    public void refreshFeed(FeedBean feed) {
        // When the incoming feed has the same non-empty smid as the bound one, nothing is rebound
        // and the player is only started. A null feed falls through to bindFeed, which ignores it,
        // and the existing player is still started.
        if (feed != null && this.feed != null && StringUtils.isNotEmpty(feed.getSmid())
                && StringUtils.isNotEmpty(this.feed.getSmid()) && this.feed.getSmid().equals(feed.getSmid())) {
            if (videoPlayer != null) {
                videoPlayer.start();
            }
            return;
        }
        bindFeed(feed);
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    /**
     * Clears the share-prompt flag and marks the controller as not yet played, so the next video
     * can prompt again and is treated as a first play. The release goes to the PlayerManager
     * instance returned by getInstance, not to this view's host.
     */
    public void stopPlayback() {
        wxSharePrompted = false;
        if (playerController != null) {
            playerController.hasPlayed = false;
            playerController.firstPlay = true;
        }
        PlayerManager.getInstance().release();
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause(false);
        }
    }

    public void resumePlayer() {
        if (videoPlayer != null) {
            videoPlayer.restart();
        }
    }

    /**
     * Starts an idle player. An errored one is restarted after the shared PlayerManager is
     * released. Any exception is swallowed.
     */
    public void startPlayer() {
        try {
            if (videoPlayer != null) {
                // Both checks run in turn, so an idle player is started first and a player in
                // error is restarted after the manager is released.
                if (videoPlayer.isIdle()) {
                    videoPlayer.start();
                }
                if (videoPlayer.isError()) {
                    PlayerManager.getInstance().release();
                    videoPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set on the first onPlayed8Seconds call so showWxShare fires once per playback; stopPlayback
     * clears it.
     */
    public boolean wxSharePrompted = false;
    public PlayerEventListener playerStateListener = new PlayerEventListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {

        }
    };

    /**
     * Counts onVideoStart calls since the last reportPlayStats, which sets it back to 0.
     */
    public int exposureCount = 0;

    @Override
    public void onPlayed3Seconds() {

    }

    @Override
    public void onPlayed8Seconds() {
        if (!wxSharePrompted) {
            wxSharePrompted = true;
            if (loveClickCallBack != null) {
                loveClickCallBack.showWxShare();
            }
        }
    }

    @Override
    public void onVideoStart() {
        exposureCount++;
        // In type B the start is dispatched on the first onVideoStart, otherwise on the second. A
        // third start dispatches nothing in either mode until the count is reset.
        if (POGlobalUtil.isTypeB()) {
            if (exposureCount == 1) {
                StatsHelper.dispatchVideoStarted();
            }
        } else {
            if (exposureCount == 2) {

                StatsHelper.dispatchVideoStarted();
            }
        }
    }

    /**
     * The exposure count is reset even when nothing is reported. With a controller and a switch
     * bean, the played time and total duration are written into the bean as strings and sent with
     * the feed's smid, or "" without a feed. Exceptions are swallowed.
     */
    public void reportPlayStats(VerPushSwithBean swithBean) {//上报
        try {
            exposureCount = 0;
            if (playerController != null && swithBean != null) {
                swithBean.playDuration = "" + playerController.getPlayerTime();
                swithBean.Duration = "" + playerController.getVideoDruationTime();
                String fmid = "";
                if (feed != null) {
                    fmid = feed.getSmid();
                }
                DeliverStatistics.getInstance().reportSwitch(fmid, swithBean.type, swithBean.impressionId, swithBean.playDuration, swithBean.Duration, swithBean.result);
                Logger.e("jdoe", "视频切换 上报 =  smid = " + fmid + " type = " + swithBean.type + " impressionid = " + swithBean.impressionId + " playTime = " + swithBean.playDuration + " druation = " + swithBean.Duration);
            }
        } catch (Exception e) {
        }
    }

    public void reportClientShow() {
        try {
            // Nothing is reported until createController has built the controller.
            if (playerController != null) {
                String fmid = "";
                if (feed != null) {
                    fmid = feed.getSmid();
                }
                DeliverStatistics.getInstance().reportClientShow(fmid);
            }
        } catch (Exception e) {
        }
    }


}
