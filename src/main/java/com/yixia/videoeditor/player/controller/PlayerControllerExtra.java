/*
 * Overlays a video player with a cover image, loading spinner, remaining-time text, a thin
 * progress bar and a sound toggle, and changes them as setControllerState receives player states.
 * setVideoPlayer must run before setData, setControllerState or any other method that reads
 * videoPlayer, and setData must run before state 0, because showIdleState reads the POPlayer's
 * duration. ExtraHandler runs three jobs on the view's thread: a remaining-time countdown that
 * reposts itself every second (what 1), a loading check delayed by one second (what 2), and a
 * progress-bar refresh that reposts itself every 200 ms (what 3). isSoundOn is flipped by
 * onPlayerTap, applied by showLoading, showPlayingState and onVideoResumed, and set back to false
 * by showIdleState.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerExtra extends FrameLayout implements View.OnClickListener, PlayerController {

    private String tag = "PlayerControllerExtra";

    private ImageView loadingView, pauseView;

    private MpImageView coverView;

    private TextView timeView;

    private TextView playCountView;

    private ProgressBar progressBar;

    private View errorView;

    private ImageView soundView;

    /**
     * Holds the view only through a WeakReference, so delayed messages still in the queue do not
     * keep the view alive; a message that arrives after the view is collected does nothing.
     */
    static class ExtraHandler extends Handler {

        WeakReference<PlayerControllerExtra> controllerRef;

        ExtraHandler(PlayerControllerExtra extra) {
            controllerRef = new WeakReference<>(extra);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerControllerExtra extra = controllerRef.get();
            if (extra != null) {
                switch (msg.what) {
                    case 1:
                        extra.elapsedSeconds++;
                        // Remaining time is duration minus position; for example 10000 - 4000
                        // shows 6000 ms, and exactly 0 shows the full duration instead of zero.
                        long rest2 = extra.videoPlayer.getDuration() - extra.videoPlayer.getCurrentPosition();
                        extra.timeView.setText(Utils.getTimeLengthString(rest2 == 0 ? extra.videoPlayer.getDuration()
                                : rest2));
                        // The countdown ends once nothing remains; otherwise it posts the next
                        // tick one second later.
                        if (rest2 <= 0) {
                            removeMessages(1);
                        } else {
                            sendEmptyMessageDelayed(1, 1000);
                        }
                        break;
                    case 2:
                        // Shows the spinner only if the player is still preparing or buffering
                        // when this delayed check runs, so stalls shorter than the delay never
                        // show it.
                        if (extra.videoPlayer != null
                                && (extra.videoPlayer.isPreparing() || extra.videoPlayer.isBuffering())) {
                            extra.showLoading();
                        }
                        break;
                    case 3:
                        extra.updateProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    private ExtraHandler handler;

    // 已经过去的秒数
    private int elapsedSeconds = 0;

    private boolean allowPlayWithoutWifi = false;

    private boolean isDisplayed = false;

    private PlayerControl videoPlayer;

    private boolean isPlaybackStarted = false;

    private POPlayer player;

    private ControllerVisibility callback;

    public PlayerControllerExtra(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_extra, this, true);

        loadingView = (ImageView) findViewById(R.id.loading);
        pauseView = (ImageView) findViewById(R.id.pause);
        coverView = (MpImageView) findViewById(R.id.cover);
        errorView = findViewById(R.id.error);
        timeView = (TextView) findViewById(R.id.time);
        playCountView = (TextView) findViewById(R.id.play_count);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        soundView = (ImageView) findViewById(R.id.sound);

        errorView.setOnClickListener(this);

        handler = new ExtraHandler(this);
    }

    /**
     * Uses the POPlayer's duration when the player reports 0. For example, position 3000 of 12000
     * sets 3000 * 100 / 12000 = 25, then posts the next update in 200 ms; the chain stops once
     * position reaches duration.
     */
    public void updateProgress() {
        long currentPosition = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration() == 0 ? (player != null ? player.getDuration() : 0)
                : videoPlayer.getDuration();
        if (currentPosition < duration) {
            int np = (int) (currentPosition * 100f / duration);
            progressBar.setProgress(np);

            handler.sendEmptyMessageDelayed(3, 200);
        } else {
            handler.removeMessages(3);
        }
    }

    @Override
    public void setControllerState(int state) {
        Logger.e(tag, " setControllerState state:" + state);
        // Anything but -1, 0, 1, 2, 3, 6 and 7 is ignored.
        switch (state) {
            case -1:
                showErrorState();
                break;
            case 0:
                isPlaybackStarted = false;
                showIdleState();
                break;
            case 1:
                // Before the first playback start, states 1 and 2 schedule the delayed loading
                // check; after that these states show no spinner.
                if (!isPlaybackStarted) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case 2:
                if (!isPlaybackStarted) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case 3:
                // Marks playback as started, so later states 1 and 2 no longer schedule the
                // loading check.
                isPlaybackStarted = true;
                showPlayingState();
                elapsedSeconds = 0;
                timeView.setVisibility(VISIBLE);

                long rest = videoPlayer.getDuration() - videoPlayer.getCurrentPosition();
                timeView.setText(Utils.getTimeLengthString(rest == 0 ? videoPlayer.getDuration() : rest));

                // Also drops the immediate what-1 message that showPlayingState just queued, when
                // this runs on the handler's thread, so a single countdown chain remains with its
                // first tick one second later.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
                break;
            // State 6 only hides the error and loading views; cover, time and progress keep their
            // visibility.
            case 6:
                errorView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                break;
            // State 7 hides only the sound button and the time text.
            case 7:
                soundView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads a fresh copy of the loading animation on each call and hides the pause and error views
     * while it spins.
     */
    public void showLoading() {
        applyAudioState();
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.videoplay_start_loading);
        loadingView.startAnimation(animation);
        loadingView.setVisibility(VISIBLE);
        pauseView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /**
     * The audio state follows isSoundOn, which only the sound toggle in onPlayerTap turns on.
     */
    public void showPlayingState() {
        // Starts a countdown tick at once; when called from state 3, setControllerState removes it
        // again and schedules its own tick.
        handler.sendEmptyMessage(1);
        applyAudioState();
        pauseView.setVisibility(GONE);
        soundView.setVisibility(View.VISIBLE);
        timeView.setVisibility(VISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        videoPlayer.setAudioEnable(isSoundOn);
        progressBar.setVisibility(VISIBLE);
        // Removing pending what-3 messages before posting keeps only one 200 ms progress chain.
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    private void applyAudioState() {
        videoPlayer.setAudioEnable(isSoundOn);
    }

    @Override
    public void onSeekCompleted() {
    }

    /**
     * Sizes the cover only when the player type is 5, and requires the cover's layout params to be
     * RelativeLayout params. Width is the shorter screen side: square videos get a square cover,
     * wide ones keep their ratio (1280x720 at width 1080 gives height 720 * 1080 / 1280 = 607),
     * and tall ones get a fixed height of width * 5 / 4 (1350 for 1080).
     */
    private void updateCover() {
        if (videoPlayer.getType() == 5) {
            RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverView
                    .getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            int screenHeight = DeviceUtils.getScreenHeight(getContext());
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }
            if (player != null) {
                coverView.setImageURI(player.getImgUrl());
                if (player.getPoPlayerHeight() == player.getPoPlayerWidth()) {
                    coverLp.width = screenWidth;
                    coverLp.height = screenWidth;
                } else if (player.getPoPlayerWidth() > player.getPoPlayerHeight()) {
                    coverLp.height = player.getPoPlayerHeight() * screenWidth
                            / player.getPoPlayerWidth();
                    coverLp.width = screenWidth;
                } else if (player.getPoPlayerWidth() < player.getPoPlayerHeight()) {
                    coverLp.height = screenWidth * 5 / 4;
                    coverLp.width = screenWidth;
                }
                coverView.requestLayout();
            }
        }
    }

    public void showErrorState() {
        errorView.setVisibility(VISIBLE);
        pauseView.setVisibility(GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
    }

    public void showIdleState() {
        handler.removeMessages(1);
        handler.removeMessages(3);

        coverView.setVisibility(VISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        soundView.setVisibility(View.GONE);
        // The pause icon is hidden only when Wi-Fi is available and allowPlayWithoutWifi is false;
        // in every other case it is shown.
        if (NetworkUtils.isWifiAvailable(getContext()) && !allowPlayWithoutWifi) {
            pauseView.setVisibility(GONE);
        } else {
            pauseView.setVisibility(VISIBLE);
        }
        playCountView.setVisibility(VISIBLE);
        timeView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);

        // Shows the full duration while idle and sets the sound back to off with the matching
        // icon.
        timeView.setText(Utils.getTimeLengthString(player.getDuration()));
        soundView.setImageResource(R.drawable.player_sound_off_selector);
        isSoundOn = false;
        Logger.e(tag,
                " stateidle duration:" + player.getDuration() + " text:"
                        + Utils.getTimeLengthString(player.getDuration()));
    }

    @Override
    public void setVideoPlayer(PlayerControl videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void setData(POPlayer player) {
        // The player is stored first because updateCover and the state dispatch below both read
        // it.
        this.player = player;
        if (player.getPlayCount() > 0) {
            playCountView.setVisibility(VISIBLE);
            playCountView.setText(getContext().getString(R.string.play_count,
                    DeviceUtils.formatNum("" + player.getPlayCount())));
        } else {
            playCountView.setVisibility(GONE);
        }
        timeView.setText(Utils.getTimeLengthString(player.getDuration()));
        Logger.e(tag, "setData:" + timeView.getText().toString());

        updateCover();
        // Applies the player's current state at once, so a controller attached mid-playback shows
        // the right views.
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoResumed(boolean isReset) {
        videoPlayer.setAudioEnable(isSoundOn);
    }

    public void setSoundChangerState() {

    }

    /**
     * Field initializers run after super(context), so getContext() is already set when this
     * animation loads.
     */
    Animation backAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_per_back);
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            coverView.setVisibility(GONE);
        }
    };

    @Override
    public void hideCover() {
        coverView.startAnimation(backAnimation);
        // The listener fires when the animation ends, and only then is the cover set to GONE.
        backAnimation.setAnimationListener(animationListener);
    }

    public void setFullscreenBackVisible(int visiable) {
    }

    @Override
    public void onClick(View v) {
        // Reads the position before the player is released so playback can resume there. Without
        // a network, this only shows a toast.
        if (v.getId() == R.id.error) {
            long seekPosition = videoPlayer.getCurrentPosition();
            Logger.e(tag, " onClickError seekPosition:" + seekPosition);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                // The PlayerManager singleton is released before this player is started again and
                // seeks to the saved position.
                PlayerManager.getInstance().release();
                if (videoPlayer != null) {
                    videoPlayer.start();
                }
                videoPlayer.seekTo(seekPosition);
            }
        }
    }

    @Override
    public void refreshState() {
        // Hides the cover without animation, then reapplies whatever state the player currently
        // reports.
        coverView.setVisibility(GONE);
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void onPlayerTap(boolean isRelease) {
        // Each tap flips the sound state, swaps the icon and applies it to the player; isRelease
        // is not read.
        isSoundOn = !isSoundOn;
        soundView.setImageResource(isSoundOn ? R.drawable.player_sound_on_selector
                : R.drawable.player_sound_off_selector);
        videoPlayer.setAudioEnable(isSoundOn);
    }

    /**
     * Starts with the sound off.
     */
    private boolean isSoundOn = false;
}
