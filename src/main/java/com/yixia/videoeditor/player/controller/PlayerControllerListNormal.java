/*
 * Drives a list-item video overlay: cover image, play/pause button, a seek bar row with current
 * and total times, a fullscreen toggle, play count and duration labels, and a thin progress bar
 * shown while the seek bar row is hidden. ListNormalHandler runs three jobs: a progress refresh
 * that reposts itself every 200 ms (what 1), hiding the controls 3 s after they appear (what 2),
 * and a loading check delayed by one second (what 3). isSeeking ties the SeekBar callbacks to
 * updateProgress: from the first touch until onSeekCompleted or onVideoResumed clears it, progress
 * ticks return early so they cannot move the thumb. setVideoPlayer must come before any other
 * call, and the idle-tap and fullscreen paths cast the player to MPVideoPlayer, so they need that
 * implementation.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.player.MPVideoPlayer;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.videoeditor.player.utils.FullScreenSwitchUtils;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerListNormal extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PlayerController {
    private View seekBarLayout;

    private SeekBar seekBar;

    private View loadingView;

    private MpImageView coverView;

    private ImageView pauseView;

    private TextView presentTimeView, totalTimeView;

    private ImageView fullScreenView, fullScreenBackView;

    private View errorView;

    private TextView playCountView;

    private TextView durationView;

    private ProgressBar progressBar;

    private PlayerControl videoPlayer;

    private long seekPosition;

    private boolean isSeeking = false;

    private POPlayer player;

    private boolean isPlaybackStarted = false;

    private boolean controlsVisible = true;

    private ControllerVisibility callback;

    /**
     * Keeps only a weak reference to the view, so delayed hide and progress messages do not keep a
     * detached view alive.
     */
    static class ListNormalHandler extends Handler {
        WeakReference<PlayerControllerListNormal> normalRef;

        ListNormalHandler(PlayerControllerListNormal normal) {
            normalRef = new WeakReference<>(normal);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerControllerListNormal normal = normalRef.get();
            if (normal != null) {
                switch (msg.what) {
                    case 1:
                        // 更新进度
                        normal.updateProgress();
                        break;
                    case 2:
                        // Hides the pause button and seek bar row and shows the thin progress bar
                        // only if the video is still playing when the 3 s delay ends.
                        if (normal.videoPlayer.isPlaying()) {
                            normal.pauseView.setVisibility(View.INVISIBLE);
                            normal.seekBarLayout.setVisibility(View.INVISIBLE);
                            normal.progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (normal.videoPlayer != null
                                && (normal.videoPlayer.isPreparing() || normal.videoPlayer.isBuffering())) {
                            normal.showLoading();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private ListNormalHandler handler = new ListNormalHandler(this);

    /**
     * Read during field initialization after super(context). updateCover later overwrites
     * screenWidth with the shorter side, and that value stays for the view's lifetime.
     */
    private int screenWidth = DeviceUtils.getScreenWidth(getContext());

    private int screenHeight = DeviceUtils.getScreenHeight(getContext());

    public PlayerControllerListNormal(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_list_normal, this, true);

        seekBarLayout = findViewById(R.id.player_seekbar_layout);
        seekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        loadingView = findViewById(R.id.loading);
        coverView = (MpImageView) findViewById(R.id.cover);
        pauseView = (ImageView) findViewById(R.id.pause);
        presentTimeView = (TextView) findViewById(R.id.seekbar_present_time);
        totalTimeView = (TextView) findViewById(R.id.seekbar_total_time);
        fullScreenView = (ImageView) findViewById(R.id.seekbar_full_screen);
        fullScreenBackView = (ImageView) findViewById(R.id.fullscreen_back);
        errorView = findViewById(R.id.error);
        playCountView = (TextView) findViewById(R.id.play_count);
        durationView = (TextView) findViewById(R.id.duration);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        seekBar.setOnSeekBarChangeListener(this);
        pauseView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        fullScreenBackView.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // The cover-hiding listener is attached once here, so hideCover only has to start the
        // animation.
        backAnimation.setAnimationListener(animationListener);
        loadingView.setAnimation(loadingAnimation);
    }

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

    Animation backAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_per_back);

    Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_start_loading);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags during a seek change the target. The progress is read as a percentage:
        // progress 40 with a 90000 ms duration gives 36000 ms, which is shown as the current time.
        if (isSeeking) {
            seekPosition = (long) (0.01 * seekBar.getProgress() * videoPlayer.getDuration());
            presentTimeView.setText(Utils.getTimeLengthString(seekPosition));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the auto-hide and progress ticks so they cannot move the thumb or hide the bar
        // while the user drags.
        handler.removeMessages(2);
        handler.removeMessages(1);
        isSeeking = true;
        if (videoPlayer.isPlaying()) {
            pauseView.setVisibility(GONE);
        }

        // Pausing during the drag keeps the frame still; the pause button was already hidden above
        // when playing.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause(false);
        }

    }

    /**
     * isSeeking stays true after the seek. It is cleared only by onSeekCompleted when not paused,
     * or by onVideoResumed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoPlayer.seekTo(seekPosition);
    }

    public void updateProgress() {
        // During a seek the whole update is skipped and the chain is not reposted; onSeekCompleted
        // or onVideoResumed restarts it.
        if (isSeeking) {
            return;
        }
        long currentPosition = videoPlayer.getCurrentPosition();
        // Uses the POPlayer's duration when the player reports 0.
        long duration = videoPlayer.getDuration() == 0 ? (player != null ? player.getDuration() : 0)
                : videoPlayer.getDuration();
        if (currentPosition < duration) {
            // The buffered share is drawn as the seek bar's secondary progress.
            int percent = videoPlayer.getBufferPercentage();
            seekBar.setSecondaryProgress(percent);
            // For example, position 45000 of 180000 gives 25 on both the seek bar and the thin
            // progress bar, and the chain stops once position reaches duration.
            int np = (int) (currentPosition * 100f / duration);
            if (!isSeeking) {
                seekBar.setProgress(np);
            }
            seekBar.setProgress(np);
            progressBar.setProgress(np);
            presentTimeView.setText(Utils.getTimeLengthString(currentPosition));
            totalTimeView.setText(Utils.getTimeLengthString(duration));
            handler.sendEmptyMessageDelayed(1, 200);
        } else {
            handler.removeMessages(1);
        }

    }

    @Override
    public void setControllerState(int state) {
        Logger.e("PlayerControllerListNormal", " setControllerState state:" + state);
        switch (state) {
            case -1:
                showErrorState();
                break;
            case 0:
                isPlaybackStarted = false;
                showIdleState();
                break;
            // States 1 and 2 cancel any pending loading check before scheduling a new one, so
            // repeated states leave a single check, and only before playback has first started.
            case 1:
                handler.removeMessages(3);
                if (!isPlaybackStarted) {
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
                break;
            case 2:
                handler.removeMessages(3);
                if (!isPlaybackStarted) {
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
                break;
            case 3:
                isPlaybackStarted = true;
                showPlayingState();
                break;
            // State 5 shows the spinner at once, without the delay used for states 1 and 2.
            case 5:
                showLoading();
                break;
            case 6:
                errorView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                break;
            default:
                break;
        }
    }

    public void showLoading() {
        // Audio is switched on whenever loading or playing is shown.
        videoPlayer.setAudioEnable(true);

        pauseView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);

        loadingView.clearAnimation();
        loadingView.startAnimation(loadingAnimation);
    }

    public void showPlayingState() {
        videoPlayer.setAudioEnable(true);
        playCountView.setVisibility(GONE);
        durationView.setVisibility(GONE);
        // The thin progress bar appears only while the seek bar row is hidden, so the two never
        // show together.
        if (seekBarLayout.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
        // The callback, when set, is told that rendering has started.
        if (callback != null) {
            callback.onRenderStart();
        } else {
            videoPlayer.setAudioEnable(true);
        }
        pauseView.setVisibility(GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        // Removing pending what-1 messages first keeps a single progress chain.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onSeekCompleted() {
        Logger.e("PlayerControllerListNormal", " stateSeekComplete");
        // If the player is paused after the seek, isSeeking stays true and progress ticks stay off
        // until onVideoResumed; otherwise the controls are set to hide in 3 s and progress
        // restarts now.
        if (!videoPlayer.isPaused()) {
            isSeeking = false;
            handler.sendEmptyMessageDelayed(2, 3000);
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Sizes the cover only for player types 1 and 2. When either dimension is 0, a 16:9 size is
     * written back into the POPlayer; with width 1080 that is 1080x607 (1080 * 9 / 16), which the
     * wide branch then keeps as 607 * 1080 / 1080 = 607. Tall videos get a fixed height of width *
     * 5 / 4.
     */
    private void updateCover() {
        if (videoPlayer.getType() == 2
                || videoPlayer.getType() == 1) {
            RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverView
                    .getLayoutParams();
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }
            if (player != null) {
                coverView.setImageURI(player.getImgUrl());
                if (player.getPoPlayerHeight() == 0 || player.getPoPlayerWidth() == 0) {
                    player.setWidth(screenWidth);
                    player.setHeight(screenWidth * 9 / 16);
                }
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
        seekBarLayout.setVisibility(GONE);
    }

    public void showIdleState() {
        // Cancels both the auto-hide and the progress chains before resetting to the play icon,
        // labels visible and seek row hidden.
        handler.removeMessages(2);
        handler.removeMessages(1);
        coverView.setVisibility(VISIBLE);
        pauseView.setVisibility(VISIBLE);
        pauseView.setImageResource(R.drawable.player_play_selector);
        playCountView.setVisibility(VISIBLE);
        durationView.setVisibility(VISIBLE);
        seekBarLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        loadingView.clearAnimation();
    }

    @Override
    public void setVideoPlayer(PlayerControl videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void setData(POPlayer player) {
        this.player = player;

        updateCover();

        // The state is applied before the play count is set, so the labels below end up with the
        // visibility set here.
        setControllerState(videoPlayer.getState());
        playCountView.setVisibility(player.getPlayCount() > 0 ? View.VISIBLE : View.GONE);

        if (player.getPlayCount() > 0) {
            playCountView.setVisibility(VISIBLE);
            playCountView.setText(getContext().getString(R.string.play_count,
                    DeviceUtils.formatNum("" + player.getPlayCount())));
        } else {
            playCountView.setVisibility(GONE);
        }

        durationView.setText(Utils.getTimeLengthString(player.getDuration()));
    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoResumed(boolean isReset) {
        // Clears isSeeking, which may have stayed set when a seek finished while paused, then
        // hides loading and error and restarts auto-hide and progress with single pending
        // messages.
        isSeeking = false;
        if (seekBarLayout.getVisibility() == VISIBLE) {
            progressBar.setVisibility(GONE);
        }
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.clearAnimation();

        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(2, 3000);
        handler.sendEmptyMessage(1);
    }

    public void setSoundChangerState() {

    }

    @Override
    public void hideCover() {
        // The listener attached in the constructor sets the cover to GONE when this animation
        // ends.
        coverView.startAnimation(backAnimation);
    }

    public void setFullscreenBackVisible(int visiable) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            // A tap pauses a playing video, hands an idle player to the player view's own click
            // handling, and restarts it in any other state.
            if (videoPlayer.isPlaying()) {
                pauseView.setImageResource(R.drawable.player_play_selector);
                handler.removeMessages(2);
                videoPlayer.pause(true);
            } else if (videoPlayer.isIdle()) {
                ((MPVideoPlayer) videoPlayer).performClick();
            } else {
                videoPlayer.restart();
                pauseView.setImageResource(R.drawable.player_pause_selector);
            }
        } else if (v.getId() == R.id.seekbar_full_screen) {
            // Entering fullscreen shows the back button and swaps the icon; both branches resize
            // the texture to the video's size and reset it, with -1 on entry and 2 on exit.
            if (!FullScreenSwitchUtils.getInstance().isFullScreen()) {
                fullScreenBackView.setVisibility(View.VISIBLE);
                fullScreenView.setImageResource(R.drawable.player_fullscreen_out);
                FullScreenSwitchUtils.getInstance().enterFullScreen(getContext(),
                        (MPVideoPlayer) videoPlayer, fullScreenBackView, fullScreenView);
                ((MPVideoPlayer) videoPlayer).resizeTextureView(player.getPoPlayerWidth(),
                        player.getPoPlayerHeight(), -1);
                ((MPVideoPlayer) videoPlayer).resetTexture();
            } else {
                fullScreenBackView.setVisibility(View.GONE);
                fullScreenView.setImageResource(R.drawable.player_fullscreen_in);
                FullScreenSwitchUtils.getInstance().exitFullScreen();
                ((MPVideoPlayer) videoPlayer).resizeTextureView(player.getPoPlayerWidth(),
                        player.getPoPlayerHeight(), 2);
                ((MPVideoPlayer) videoPlayer).resetTexture();
            }
        } else if (v.getId() == R.id.fullscreen_back) {
            // The back button acts only in fullscreen: it hides the seek row, resizes the texture
            // as on exit, and then leaves fullscreen.
            if (FullScreenSwitchUtils.getInstance().isFullScreen()) {
                seekBarLayout.setVisibility(GONE);
                ((MPVideoPlayer) videoPlayer).resizeTextureView(player.getPoPlayerWidth(),
                        player.getPoPlayerHeight(), 2);
                ((MPVideoPlayer) videoPlayer).resetTexture();
                FullScreenSwitchUtils.getInstance().exitFullScreen();
            }
        } else if (v.getId() == R.id.error) {
            // The retry position comes from the seek bar, not the player: progress 50 with a 60000
            // ms duration resumes at 30000 ms.
            seekPosition = (long) (0.01 * seekBar.getProgress() * videoPlayer.getDuration());
            Logger.e("PlayerControllerListNormal", " onClickError seekPosition:" + seekPosition);
            // Retry needs a network; without one, this only shows a toast.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                PlayerManager.getInstance().release();
                if (videoPlayer != null) {
                    videoPlayer.start();
                }
                videoPlayer.seekTo(seekPosition);
            }
        }
    }

    @Override
    public void onPlayerTap(boolean isRelease) {
        // Taps toggle the controls only while playing. Showing them sets the pause icon and a hide
        // in 3 s; hiding them brings back the thin progress bar.
        if (videoPlayer.isPlaying()) {
            boolean isShow = seekBarLayout.getVisibility() == VISIBLE ? false : true;
            seekBarLayout.setVisibility(isShow ? VISIBLE : GONE);
            pauseView.setVisibility(isShow ? VISIBLE : GONE);

            progressBar.setVisibility(isShow ? GONE : VISIBLE);
            handler.removeMessages(2);
            pauseView.setImageResource(R.drawable.player_pause_selector);

            if (isShow) {
                handler.sendEmptyMessageDelayed(2, 3000);
            }
            controlsVisible = isShow;
        }
    }

    @Override
    public void refreshState() {
        // While playing, this shows the playing views directly without calling
        // callback.onRenderStart; in any other state it follows the player's reported state.
        coverView.setVisibility(GONE);
        // error,onIdle可以直接按照主控状态显示，不需要判断
        if (videoPlayer.isPlaying()) {
            playCountView.setVisibility(GONE);
            durationView.setVisibility(GONE);
            videoPlayer.setAudioEnable(true);
            pauseView.setVisibility(GONE);
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
            errorView.setVisibility(GONE);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else {
            setControllerState(videoPlayer.getState());
        }
    }

}
