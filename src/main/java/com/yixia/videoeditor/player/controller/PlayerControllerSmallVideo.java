/*
 * Draws the overlay for short-video playback. It maps each integer state from the PlayerControl to
 * the cover, pause, loading, error and progress views, turns audio on once playback starts, and
 * reports progress to a SmallVideoListener. setControllerState ignores a state equal to the last
 * one applied, and showIdle clears that memory. While playing, a SmallVideoHandler redraws a
 * 0–1000 progress bar every 50 ms and fires the 3- and 8-second callbacks; another message shows
 * the spinner if loading lasts past one second. setVideoPlayer must run before setData and the
 * state and progress calls, since they call the player unchecked. It also records wall-clock play
 * time from the first start.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.view.MaterialProgressBar;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerSmallVideo extends FrameLayout implements View.OnClickListener, PlayerController {

    /**
     * Optional, and every call on it is null-checked. onVideoStart comes from onSeekCompleted; the
     * other two come from updateProgress.
     */
    public SmallVideoListener listener;

    private PlayerControl videoPlayer;

    private MaterialProgressBar loadingView;
    private ImageView pauseView;
    private MpImageView coverView;

    private ControllerVisibility actionCallback;
    private ProgressBar progressBar;

    // 监测时间
    public long startTime = 0;
    public long lastPosition = 0;
    public String instanceTag = "";

    private POPlayer data;
    private SmallVideoHandler handler;

    private Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_start_loading);

    /**
     * When false, updateProgress does nothing and does not reschedule, so the bar, the loop and
     * the 3/8-second callbacks all stop; showLoading also keeps the spinner hidden.
     */
    public boolean showProgress = true;
    /**
     * Starts at -1, so a first call with state -1 returns early and shows no error view. showIdle
     * resets it to Integer.MIN_VALUE, which no state uses.
     */
    private int controllerState = -1;
    /**
     * Set at state 3 when play starts at position 0 and cleared at state 0; while it is true,
     * states 1 and 2 queue no loading check.
     */
    private boolean playStarted = false;

    /**
     * Read at field init, after super(context); updateCoverLayout later overwrites realWidth with
     * the shorter side.
     */
    int realHeight = DeviceUtils.getDisplayRealHeight(getContext());
    int realWidth = DeviceUtils.getDisplayRealWidth(getContext());

    private View errorView;

    /**
     * Set on every showPlaying. firstPlay below is cleared on the first one, so startTime keeps
     * that first start.
     */
    public boolean hasPlayed = false;

    public boolean firstPlay = true;

    public interface SmallVideoListener {

        public void onVideoStart();

        public void onPlayed3Seconds();

        public void onPlayed8Seconds();

    }

    /**
     * The whole view is also a click target, but onClick acts only on the error view's id.
     */
    public PlayerControllerSmallVideo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_small_video, this, true);

        loadingView = (MaterialProgressBar) findViewById(R.id.loading);
        pauseView = (ImageView) findViewById(R.id.pause);
        coverView = (MpImageView) findViewById(R.id.cover);
        errorView = findViewById(R.id.error);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        // A max of 1000 matches the per-mille value that updateProgress computes.
        progressBar.setMax(1000);

        errorView.setOnClickListener(this);
        setOnClickListener(this);
        handler = new SmallVideoHandler(this);
    }

    public void setPlayerControllerSmallVideoLisetner(SmallVideoListener listener) {
        this.listener = listener;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public void setControllerState(int state) {
        // A repeated state, e.g. two 3s in a row, is dropped here before logging, so showPlaying
        // does not run twice.
        if (state == controllerState)
            return;
        Logger.e("PlayerControllerSmallVideo", " setControllerState state:" + state + " this:"
                + this.hashCode());
        controllerState = state;
        switch (state) {
            case -1:
                showError();
                break;
            case 0:
                playStarted = false;
                showIdle();
                break;
            case 1:
                // State 1 shows the spinner at once and still queues the one-second check; state 2
                // only queues the check.
                showLoading();
                if (!playStarted) {
                    handler.sendEmptyMessageDelayed(SmallVideoHandler.MESSAGE_LOADING_CHECK, 1000);
                }
                break;
            case 2:
                if (!playStarted) {
                    handler.sendEmptyMessageDelayed(SmallVideoHandler.MESSAGE_LOADING_CHECK, 1000);
                }
                break;
            case 3:
                // Only a start at position 0 counts as playing. Reaching state 3 at any other
                // position goes back through play() instead, as the splash controller does.
                if (videoPlayer.getCurrentPosition() != 0) {
                    videoPlayer.play();
                } else {
                    playStarted = true;
                    // The pending loading check is dropped so it cannot bring the spinner back
                    // over playing video.
                    handler.removeMessages(SmallVideoHandler.MESSAGE_LOADING_CHECK);
                    showPlaying();
                }
                break;
            // States 4 and 8 only hide the pause icon.
            case 4:
            case 8:
                hidePauseIcon();
                break;
            case 6:
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    static class SmallVideoHandler extends Handler {
        public static final int MESSAGE_PROGRESS = 0x0001;
        // 延时1秒后若仍在加载则显示loading
        public static final int MESSAGE_LOADING_CHECK = 0x0;

        WeakReference<PlayerControllerSmallVideo> ref;

        public SmallVideoHandler(PlayerControllerSmallVideo ref) {
            super();
            this.ref = new WeakReference<PlayerControllerSmallVideo>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerControllerSmallVideo controller = ref.get();
            if (controller == null)
                return;
            switch (msg.what) {
                case MESSAGE_PROGRESS:
                    controller.updateProgress();
                    break;
                // Any what other than MESSAGE_PROGRESS, including MESSAGE_LOADING_CHECK, is
                // handled as the loading check.
                default:
                    if (controller.videoPlayer != null && (controller.videoPlayer.isPreparing()
                            || controller.videoPlayer.isBuffering())) {
                        controller.showLoading();
                    }
                    break;
            }
        }
    }

    public void updateProgress() {
        if (showProgress) {
            long currentPosition = videoPlayer.getCurrentPosition();
            // Falls back to the POPlayer duration while the player reports 0, and to 0 with no
            // data.
            long duration = videoPlayer.getDuration() == 0 ? (data == null ? 0 : data.getDuration())
                    : videoPlayer.getDuration();
            if (currentPosition <= duration) {
                // Per-mille of duration, e.g. 4500 ms of 15000 ms gives 300. With duration 0 and
                // position 0 the float division gives NaN, which casts to 0, so nothing is set and
                // the loop keeps ticking.
                int progress = (int) ((currentPosition * 1000f) / duration * 1f);
                // A result of 0 leaves the bar unchanged instead of resetting it.
                if (progress != 0)
                    progressBar.setProgress(progress);
                handler.sendEmptyMessageDelayed(SmallVideoHandler.MESSAGE_PROGRESS, 50);
            } else {
                handler.removeMessages(SmallVideoHandler.MESSAGE_PROGRESS);
            }
            // Both callbacks fire on every 50 ms tick past their mark, not once, so a listener
            // gets about 20 calls a second.
            if (listener != null && currentPosition > 3 * 1000) {
                listener.onPlayed3Seconds();
            }
            if (listener != null && currentPosition > 8 * 1000) {
                listener.onPlayed8Seconds();
            }
        }
    }

    public void showLoading() {
        Log.d("wenbin", "---------->stateLoading----->" + showProgress);
        if (showProgress) {
            loadingView.setVisibility(View.VISIBLE);
        }
        pauseView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

    }

    /**
     * Records the first start time, turns audio on, shows the bar when enabled, and restarts the
     * progress loop; removing first keeps a single 50 ms chain.
     */
    public void showPlaying() {
        setFalgTime();
        videoPlayer.setAudioEnable(true);
        pauseView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        errorView.setVisibility(View.GONE);
        Log.d("wenbin", "---------->statePlaying----->" + showProgress + "--------->"
                + this.toString());
        if (showProgress)
            progressBar.setVisibility(View.VISIBLE);
        handler.removeMessages(SmallVideoHandler.MESSAGE_PROGRESS);
        handler.sendEmptyMessage(SmallVideoHandler.MESSAGE_PROGRESS);
    }

    @Override
    public void onSeekCompleted() {
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    /**
     * Only player type 3 resizes the cover. v is the screen's width/height ratio, taken before
     * realWidth is clamped.
     */
    private void updateCoverLayout() {
        if (videoPlayer.getType() == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            float v = (float) realWidth / realHeight;
            if (realWidth > realHeight) {
                realWidth = realHeight;
            }
            if (data != null) {
                PhotoUtils.setImage(coverView, data.getImgUrl());
                // Equal sizes, including both 0, give a square box of the shorter screen side.
                if (data.getPoPlayerHeight() == data.getPoPlayerWidth()) {// 1:1
                    params.width = realWidth;
                    params.height = realWidth;
                } else if (data.getPoPlayerWidth() > data.getPoPlayerHeight()) {// 16:9
                    // Landscape: 1920 x 1080 on a 1080 side gives 1080 * 1080 / 1920 = 607.
                    params.height = realWidth * data.getPoPlayerHeight() / data.getPoPlayerWidth();
                    params.width = realWidth;
                } else if (data.getPoPlayerWidth() < data.getPoPlayerHeight()) {
                    float w = (float) data.getPoPlayerWidth() / data.getPoPlayerHeight();
                    // Screens narrower than 9:16 (v below 0.5625) fit the cover to full height
                    // minus 45 dp, with width scaled by the video ratio.
                    if (v < 0.5625f) {
                        params.height = realHeight - DeviceUtils.dipToPX(getContext(), 45f);
                        params.width = (int) (params.height * w);
                    } else if (Math.round(w * 10f) / 10f <= Math.round(5.625f) / 10f) {// 9:16
                        params.height = realHeight;
                        params.width = (int) (w * realHeight);
                    } else {
                        params.width = realWidth;
                        params.height = realWidth * data.getPoPlayerHeight()
                                / data.getPoPlayerWidth();
                    }
                }
                coverView.requestLayout();
            }
        }
    }

    public void hidePauseIcon() {
        pauseView.setVisibility(View.GONE);
    }

    public void showError() {
        Log.d("wenbin", "---------->stateError");
        errorView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showIdle() {
        Log.d("wenbin", "---------->stateIdle------>" + this.toString());
        handler.removeMessages(SmallVideoHandler.MESSAGE_PROGRESS);
        coverView.setVisibility(View.VISIBLE);

        // The pause icon ends up hidden whichever way the WiFi check goes.
        if (!NetworkUtils.isWifiAvailable(getContext())) {
            pauseView.setVisibility(View.GONE);
        } else {
            pauseView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Progress is zeroed here, since updateProgress never writes 0 itself.
        progressBar.setProgress(0);
        controllerState = Integer.MIN_VALUE;
    }

    @Override
    public void setVideoPlayer(PlayerControl player) {
        videoPlayer = player;
    }

    @Override
    public void setData(POPlayer player) {
        // The data is stored before the state is applied, so the progress loop started by
        // showPlaying can use its duration as a fallback.
        data = player;
        updateCoverLayout();
        Logger.e("MPVideoPlayer", "setData state:" + videoPlayer.getState());
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility callback) {
        actionCallback = callback;
    }

    @Override
    public void onVideoResumed(boolean isPaused) {
        pauseView.setVisibility(View.GONE);
    }

    public void setSoundChangerState() {

    }

    @Override
    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    public void setFullscreenBackVisible(int visibility) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error) {
            // Position is read before the releases so the restart can seek back to it.
            long seekPosition = videoPlayer.getCurrentPosition();
            Logger.e("PlayerControllerSmallVideo", " onClickError seekPosition:" + seekPosition);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                PlayerManager.getInstance().release();
                if (videoPlayer != null)
                    videoPlayer.release(true);
                videoPlayer.start();
                videoPlayer.seekTo(seekPosition);
            }
        }
    }

    @Override
    public void refreshState() {
        // While playing, only the cover is hidden; otherwise the current state is reapplied, and
        // it is ignored if it equals the last one applied.
        if (videoPlayer.isPlaying()) {
            coverView.setVisibility(View.GONE);
        } else {
            setControllerState(videoPlayer.getState());
        }
    }

    @Override
    public void onPlayerTap(boolean released) {

    }

    /**
     * 记录开关时间
     */
    public void setFalgTime() {
        // Only the first start sets startTime, so later resumes do not reset the measured time.
        if (firstPlay) {
            startTime = System.currentTimeMillis();
            firstPlay = false;
        }
        hasPlayed = true;
    }

    /**
     * 获取播放时间
     */
    public long getPlayerTime() {
        long temp = 0;
        if (hasPlayed) {
            // Whole seconds since the first start, e.g. 12500 ms gives 12. Results below 0 or
            // above 6000 are returned as 0, and the result is also 0 if nothing has played.
            temp = (System.currentTimeMillis() - startTime) / 1000;
            if (temp < 0 || temp > 6000) {
                temp = 0;
            }
        }
        return temp;
    }

    public long getVideoDruationTime() {
        long temp = 0;
        if (videoPlayer != null) {
            // Uses the same fallback as updateProgress, then truncates milliseconds to seconds,
            // e.g. 15999 gives 15; the result is 0 when there is no player.
            temp = videoPlayer.getDuration() == 0 ? (data == null ? 0 : data.getDuration())
                    : videoPlayer.getDuration();
            temp = temp / 1000;
        }
        return temp;
    }
}
