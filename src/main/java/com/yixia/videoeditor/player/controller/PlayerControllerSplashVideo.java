/*
 * Draws the overlay for a splash video: a cover image, a pause icon and an error view above a
 * PlayerControl. Integer state codes arrive through setControllerState, which ignores repeats and
 * then switches views, schedules a one-second loading check, or starts a 50 ms progress poll run
 * by WeakHandler. setVideoPlayer must come before setData, refreshState or an error-view click,
 * since these call the player without a null check. setData sizes the cover from the POPlayer's
 * dimensions and then syncs to the player's current state. The controller also records when
 * playback first started and reports elapsed and total time in seconds.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerSplashVideo extends FrameLayout implements View.OnClickListener, PlayerController {


    /**
     * Set through setVideoPlayer and read without a null check in many methods here.
     */
    private PlayerControl videoPlayer;

    private ImageView pauseView;
    private MpImageView coverView;
    private View errorView;
    public OnPlayClickListener clickListener;
    public OnPlayCompleteListener playCompleteListener;
    /**
     * Carries message 0 (the delayed loading check) and message 1 (the progress poll).
     */
    private WeakHandler handler;
    private POPlayer poPlayer;
    private ControllerVisibility actionCallback;
    private View rootView;

    /**
     * Stamped only once, on the first showPlaying call, because firstTime guards it. getPlayerTime
     * measures from it.
     */
    public long startTime = 0; //开始播放时间
    public long elapsedTime = 0;
    public String tag = "";

    private Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.videoplay_start_loading);

    public boolean showProgress = true;
    /**
     * Starting at -1 means an initial state of -1 counts as unchanged, so showError is not run.
     * showIdle resets this to a value no state uses, so any following state, even another 0, redraws.
     */
    private int controllerState = -1; //状态改变需要刷新UI
    private boolean hasStartedPlaying = false;

    /**
     * Both sizes are read once at construction. updateCoverLayout may overwrite screenWidth with
     * screenHeight, and that change persists for later calls.
     */
    int screenHeight = DeviceUtils.getDisplayRealHeight(getContext());
    int screenWidth = DeviceUtils.getDisplayRealWidth(getContext());
    public boolean playerStarted = false;
    /**
     * While true, the next setFalgTime call stamps startTime.
     */
    public boolean firstTime = true;

    public interface OnPlayClickListener {
        public void onPlayClick();
    }

    public void setPlayerControllerSplashVideoLisetner(OnPlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPlayCompleteListener {
        public void onComplete();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setVideoPlayListener(OnPlayCompleteListener clickListener) {
        this.playCompleteListener = clickListener;
    }

    public PlayerControllerSplashVideo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_splash_video, this, true);

        pauseView = (ImageView) findViewById(R.id.pause);
        coverView = (MpImageView) findViewById(R.id.cover);
        errorView = findViewById(R.id.error);
        rootView =findViewById(R.id.controller_splash_play_rootview);
        errorView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        setOnClickListener(this);
        handler = new WeakHandler(this);

    }

    /**
     * 继承Handler的static内部类
     * 利用弱引用去持有 外部类的引用
     * 如果没有其他强引用指向外部类，Handler持有的外部类引用对垃圾回收器来说是不可见的，外部类 就会被回收
     */
    static class WeakHandler extends Handler {
        WeakReference<PlayerControllerSplashVideo> videoRef;

        WeakHandler(PlayerControllerSplashVideo video) {
            videoRef = new WeakReference<>(video);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the controller has already been collected, the message is dropped.
            PlayerControllerSplashVideo video = videoRef.get();
            if (video == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 runs checkProgress, which reposts message 1 itself, so this forms a
                // poll loop.
                case 1:
                    video.checkProgress();
                    break;

                // Message 0, and any other code, shows loading only if the player is still
                // preparing or prepared when the delay ends.
                default:
                    if (video.videoPlayer != null) {
                        if (video.videoPlayer.isPrepared() || video.videoPlayer.isPreparing()) {
                            video.showLoading();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void setControllerState(int state) {
        // Repeated codes are dropped here, so each branch acts only when the state actually
        // changes.
        if (state != controllerState) {
            Logger.e("PlayerControllerSmallVideo", " setControllerState state:" + state + " this:" + this.hashCode());
            controllerState = state;

            switch (state) {
                case -1:
                    showError();
                    break;
                case 0:
                    hasStartedPlaying = false;
                    showIdle();
                    break;
                // With a nonzero position the controller calls play() again instead of showing
                // playback. Only at position 0 is playback recorded as started, the pending
                // loading check cancelled and the playing view shown.
                case 3:
                    if (videoPlayer.getCurrentPosition() != 0) {
                        videoPlayer.play();
                    } else {
                        hasStartedPlaying = true;
                        handler.removeMessages(0);
                        showPlaying();
                    }
                    break;
                case 4:
                case 8:
                    hidePauseView();
                    break;
                case 6:
                    errorView.setVisibility(GONE);
                    break;
                case 7:
                    Logger.e("morgan","开屏视频广告播放完成");
                    if (playCompleteListener != null)
                        playCompleteListener.onComplete();
                    break;
                // States 1 and 2 post the one-second loading check only until playback has started
                // once. State 0 clears that flag again.
                case 1:
                    showLoading();
                    if (!hasStartedPlaying) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 2:
                    if (!hasStartedPlaying) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Polls every 50 ms while position is at most duration. Duration falls back to the POPlayer's
     * value when the player reports 0, or to 0 without data. So position 0 against duration 0
     * keeps polling, while 120 against 0 stops. Nothing is reposted when showProgress is false.
     */
    public void checkProgress() {
        if (showProgress) {
            long position = videoPlayer.getCurrentPosition();
            long duration;
            if (videoPlayer.getDuration() == 0) {
                duration = poPlayer == null ? 0 : poPlayer.getDuration();
            } else {
                duration = videoPlayer.getDuration();
            }

            if (position <= duration) {
                handler.sendEmptyMessageDelayed(1, 50);
            } else {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * Reached from state 1 and from the delayed message 0. Only the pause and error views change.
     */
    public void showLoading() {
        Log.d("taylor", "---------->stateLoading----->" + showProgress);
        if (showProgress) {

        }
        pauseView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /**
     * Stamps the start time, turns audio on, and restarts the progress poll.
     */
    public void showPlaying() {
        setFalgTime();
        videoPlayer.setAudioEnable(true);
        pauseView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        Log.d("taylor", "---------->statePlaying----->" + showProgress + "--------->" + this.toString() +"  time = "+this.videoPlayer.getDuration());

        // Pending poll messages are removed first so that a single poll chain runs.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);

    }

    @Override
    public void onSeekCompleted() {

    }

    /**
     * Acts only for player type 3 and only with data. The cast requires the cover's layout params
     * to be RelativeLayout.LayoutParams, or it throws ClassCastException.
     */
    private void updateCoverLayout() {
        if (videoPlayer.getType() == 3) {
            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // The ratio is taken before the width is clamped. A 1920x1080 screen keeps a ratio of
            // about 1.78 while its width becomes 1080.
            float screenRatio = (float) (screenWidth) / screenHeight;

            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }

            if (poPlayer != null) {
                PhotoUtils.setImage(coverView, poPlayer.getImgUrl());
                if (poPlayer.getPoPlayerHeight() == poPlayer.getPoPlayerWidth()) {
                    //正方形
                    coverLayoutParams.width = screenWidth;
                    coverLayoutParams.height = screenWidth;
                } else if (poPlayer.getPoPlayerWidth() > poPlayer.getPoPlayerHeight()) {
                    //宽大于高
                    coverLayoutParams.height = screenWidth * poPlayer.getPoPlayerHeight() / poPlayer.getPoPlayerWidth();
                    // The height set just above uses integer math: a 1080 width with a 1280x720
                    // video gives 1080*720/1280 = 607.
                    coverLayoutParams.width = screenWidth;
                } else if (poPlayer.getPoPlayerWidth() < poPlayer.getPoPlayerHeight()) {
                    //高大于宽
                    float videoRatio = (float) poPlayer.getPoPlayerWidth() / poPlayer.getPoPlayerHeight();

                    // Screens narrower than 9:16 (0.5625) fill the height minus 45 dp and derive
                    // the width from the video ratio.
                    if (screenRatio < 0.5625f) {
                        //屏幕过长,直接使用屏幕高度
                        coverLayoutParams.height = (screenHeight - DeviceUtils.dipToPX(getContext(), 45.0f));
                        coverLayoutParams.width = (int) (videoRatio * coverLayoutParams.height);
                    } else {
                        // Math.round(5.625f) is 6, so the limit is 0.6. A 720x1280 video (0.5625)
                        // rounds to 0.6 and fills the full height. A 3:4 video (0.75) rounds to
                        // 0.8 and fills the width instead.
                        if (Math.round(videoRatio * 10.0f) / 10.0f <= Math.round(5.625f) / 10.0f) {
                            coverLayoutParams.height = (screenHeight);
                            coverLayoutParams.width = (int) (videoRatio * screenHeight);
                        } else {
                            coverLayoutParams.width = (screenWidth);
                            // Integer division truncates here: a 1080 width with a 900x1200 video
                            // gives 1440.
                            coverLayoutParams.height = screenWidth * poPlayer.getPoPlayerHeight() / poPlayer.getPoPlayerWidth();
                        }
                    }
                }
                coverView.requestLayout();
            }
        }
    }

    public void hidePauseView() {
        pauseView.setVisibility(View.GONE);
    }


    /**
     * Reached from state -1. The cover is left as it is.
     */
    public void showError() {
        Log.d("taylor", "---------->stateError");
        errorView.setVisibility(VISIBLE);
        pauseView.setVisibility(GONE);
    }


    /**
     * Stops the progress poll and shows the cover. The pause view ends hidden on either network
     * branch.
     */
    public void showIdle() {
        Log.d("taylor", "---------->stateIdle------>" + this.toString());
        handler.removeMessages(1);
        coverView.setVisibility(VISIBLE);
        if (!NetworkUtils.isWifiAvailable(getContext())) {
            pauseView.setVisibility(GONE);
        } else {
            pauseView.setVisibility(GONE);
        }
        errorView.setVisibility(GONE);
        controllerState = Integer.MIN_VALUE;
    }

    @Override
    public void setVideoPlayer(PlayerControl payer) {
        videoPlayer = payer;
    }

    /**
     * The order matters: the cover is laid out from the new data first, then the view syncs to the
     * player's state, which needs videoPlayer already set.
     */
    @Override
    public void setData(POPlayer poPlayer) {
        this.poPlayer = poPlayer;
        updateCoverLayout();
        Logger.e("MPVideoPlayer", "setData state:" + videoPlayer.getState());
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void onVideoResumed(boolean isVisible) {
        // Only hides the pause icon; the flag is not read.
        pauseView.setVisibility(GONE);
    }

    public void setSoundChangerState() {

    }

    /*
            隐藏封面图
         */
    @Override
    public void hideCover() {
        coverView.setVisibility(GONE);
    }

    public void setFullscreenBackVisible(int state) {
    }

    /**
     * The error view retries playback and the root view forwards to clickListener. Clicks on this
     * FrameLayout itself match neither id and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error) {
            //重新播放
            long seekPosition = videoPlayer.getCurrentPosition();
            Logger.e("PlayerControllerSmallVideo", " onClickError seekPosition:" + seekPosition);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                // Retry needs a network. Without one, only a toast is shown and the player is left
                // untouched.
                PlayerManager.getInstance().release();
                if (videoPlayer != null) {
                    videoPlayer.play();
                }
                // seekTo runs after play() with the position captured at the start of the click,
                // before the release.
                videoPlayer.seekTo(seekPosition);
            }
        } else if (v.getId()==R.id.controller_splash_play_rootview){
            if(clickListener!=null){
                clickListener.onPlayClick();
            }

        }
    }

    /**
     * A playing player just loses its cover. Otherwise the state is resent, which changes nothing
     * if it matches the last one.
     */
    @Override
    public void refreshState() {
        if (videoPlayer.isPlaying()) {
            coverView.setVisibility(GONE);
        } else {
            setControllerState(videoPlayer.getState());
        }
    }

    @Override
    public void onPlayerTap(boolean isVisible) {

    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Only the first call stamps startTime, and every call marks the player as started.
     */
    public void setFalgTime() {
        if (firstTime) {
            startTime = System.currentTimeMillis();
            firstTime = false;
        }
        playerStarted = true;
    }

    //计算开始播放到当前位置的时间
    public long getPlayerTime() {
        // Whole seconds since the first start, so 12,500 ms gives 12. Negative results, anything
        // over 6000 s, and a player that never started all give 0.
        long time = 0;
        if (playerStarted) {
            time = (System.currentTimeMillis() - startTime) / 1000;
            time = time < 0 ? 0 : (time > 6000 ? 0 : time);
        }
        return time;
    }

    //计算视频总时间
    public long getVideoDruationTime() {
        // Prefers the player's duration and falls back to the POPlayer's when the player reports
        // 0, then truncates to seconds: 15,900 ms gives 15. Without a player the result is 0.
        long time = 0;
        if (videoPlayer != null) {
            time = videoPlayer.getDuration() == 0 ? (poPlayer == null ? 0 : poPlayer.getDuration()) : videoPlayer.getDuration();
            time = time / 1000;
        }
        return time;
    }
}
