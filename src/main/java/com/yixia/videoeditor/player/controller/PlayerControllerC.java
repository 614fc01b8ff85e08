/*
 * Overlays a video player with a cover image, a play/pause button, a loading spinner, an error
 * view, a seek bar and a thin progress bar, and switches them as the player reports states. The
 * host must call setVideoPlayer before setData, setControllerState or any touch, because nearly
 * every method reads the player. A weakly referenced Handler runs a progress loop that reschedules
 * itself every 200 ms, a 3 s auto-hide of the controls and a 1 s delayed loading check. The seek
 * bar works in percent of duration: dragging sets the seeking flag, which freezes the loop and
 * previews the target time, and releasing it seeks the player.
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
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.videoeditor.player.utils.FullScreenSwitchUtils;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 视频播放控制条
 */
public class PlayerControllerC extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerController {
    private View seekbarLayout;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private View loadingView;
    private MpImageView coverImage;
    private ImageView pauseButton;
    private TextView presentTimeView;
    private TextView totalTimeView;
    private ImageView fullscreenButton;
    private ImageView fullscreenBackButton;
    private View errorView;
    private TextView playCountView;
    private TextView durationView;

    private PlayerControl player;
    private POPlayer poPlayer;
    private Animation coverAnimation;
    private Animation loadingAnimation;

    private ControllerVisibility actionCallBack;
    /**
     * Set when a drag starts. While it is true, updateProgress does nothing and onProgressChanged
     * shows the time under the thumb instead.
     */
    private boolean seeking = false;
    /**
     * Set by state 3 and cleared by state 0; while it is false, states 1 and 2 schedule the
     * delayed loading check.
     */
    private boolean playingStarted = false;
    /**
     * Target position in the player's duration units, taken from the seek bar percent; for
     * example, 40 of 120000 gives 48000.
     */
    private long seekPosition;
    private boolean controlsVisible = true;

    /**
     * Created with the view and holds only a weak reference to it, so queued messages do not keep
     * a detached controller alive.
     */
    private ControllerHandler handler = new ControllerHandler(this);

    private int screenWidth;
    private int screenHeight;
    /**
     * Message codes for the handler: the progress loop, the delayed hiding of controls, and the
     * delayed loading check.
     */
    private final static int MESSAGE_PROGRESS = 1;
    private final static int MESSAGE_HIDE_CONTROLLER = 2;
    private final static int MESSAGE_NO_STOP_LOADING = 3;


    public PlayerControllerC(Context context) {
        super(context);
        // Screen size is read only once, here; updateCoverSize uses the shorter side as the cover
        // width.
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        screenHeight = DeviceUtils.getScreenHeight(getContext());

        LayoutInflater.from(context).inflate(R.layout.player_controller_c, this, true);

        seekbarLayout = findViewById(R.id.player_seekbar_layout);
        seekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingView = findViewById(R.id.loading);
        coverImage = (MpImageView) findViewById(R.id.cover);
        pauseButton = (ImageView) findViewById(R.id.pause);
        presentTimeView = (TextView) findViewById(R.id.seekbar_present_time);
        totalTimeView = (TextView) findViewById(R.id.seekbar_total_time);
        fullscreenButton = (ImageView) findViewById(R.id.seekbar_full_screen);
        fullscreenBackButton = (ImageView) findViewById(R.id.fullscreen_back);
        errorView = findViewById(R.id.error);
        playCountView = (TextView) findViewById(R.id.play_count);
        durationView = (TextView) findViewById(R.id.duration);


        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        fullscreenBackButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        coverAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.videoplay_per_back);
        coverAnimation.setAnimationListener(animationListener);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.videoplay_start_loading);
        // setAnimation attaches the spinner animation without starting it; showLoading starts it
        // explicitly.
        loadingView.setAnimation(loadingAnimation);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seeking) {
            // Treats progress as a percent of duration, matching how updateProgress sets it; for
            // example, 25 of 200000 gives 50000.
            seekPosition = (long) (seekBar.getProgress() * 0.01 * player.getDuration());
            presentTimeView.setText(Utils.getTimeLengthString(seekPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping both messages keeps the progress loop from moving the thumb under the finger
        // and keeps the controls from hiding during the drag.
        handler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        handler.removeMessages(MESSAGE_PROGRESS);
        seeking = true;

        if (player.isPlaying()) {
            player.pause(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the position last previewed in onProgressChanged; the progress loop restarts
        // from onSeekCompleted, not here.
        player.seekTo(seekPosition);
        seeking = false;
    }

    /**
     * Driven by MESSAGE_PROGRESS. It uses the data's duration when the player reports 0, and
     * reschedules itself every 200 ms only while the position is below the duration, so the loop
     * stops at the end or when both durations are 0.
     */
    public void updateProgress() {
        if (!seeking) {

            long position = player.getCurrentPosition();
            long duration;
            if (player.getDuration() == 0) {
                if (poPlayer != null) {
                    duration = poPlayer.getDuration();
                } else {
                    duration = 0;
                }

            } else {
                duration = player.getDuration();
            }

            if (position < duration) {
                // The buffered percentage is shown as secondary progress on both bars.
                int percent = player.getBufferPercentage();
                seekBar.setSecondaryProgress(percent);
                progressBar.setSecondaryProgress(percent);

                // Converts the position to a percent; for example, 30000 of 120000 gives 25. Here
                // the duration is larger than the position, so the divisor is positive for
                // non-negative positions.
                int pos = (int) (100f * position / duration);

                if (!seeking) {
                    seekBar.setProgress(pos);
                }


                seekBar.setProgress(pos);
                progressBar.setProgress(pos);


                presentTimeView.setText(Utils.getTimeLengthString(position));
                totalTimeView.setText(Utils.getTimeLengthString(duration));

                handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 200L);
            } else {
                handler.removeMessages(MESSAGE_PROGRESS);
            }

        }
    }


    @Override
    public void setControllerState(int state) {
        Logger.e("PlayerControllerListNormal", " setControllerState state:" + state);
        switch (state) {
            case 0:
                playingStarted = false;
                showIdleState();
                break;
            case 1:
            case 2:
                // Removing first means repeated 1 or 2 states leave only one pending check and
                // restart its 1 s delay.
                handler.removeMessages(MESSAGE_NO_STOP_LOADING);
                if (!playingStarted) {
                    handler.sendEmptyMessageDelayed(MESSAGE_NO_STOP_LOADING, 1000);
                }


                break;
            case 3:
                playingStarted = true;
                showPlayingState();
                break;
            case -1:
                showErrorState();
                break;
            case 5:
                showLoading();
                break;
            case 6:
                errorView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                break;
        }
    }

    /**
     * Clearing before starting restarts the spinner animation from its beginning.
     */
    public void showLoading() {
        pauseButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.clearAnimation();
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * With a ControllerVisibility callback set, its onRenderStart is called; without one, audio is
     * enabled on the player directly.
     */
    public void showPlayingState() {
        playCountView.setVisibility(GONE);
        durationView.setVisibility(GONE);

        if (actionCallBack != null) {
            actionCallBack.onRenderStart();
        } else {
            player.setAudioEnable(true);
        }

        pauseButton.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Removing and then sending keeps a single progress loop running instead of adding a
        // second one.
        handler.removeMessages(MESSAGE_PROGRESS);
        handler.sendEmptyMessage(MESSAGE_PROGRESS);
    }


    @Override
    public void onSeekCompleted() {
        Logger.e("PlayerControllerListNormal", " stateSeekComplete");
        if (!player.isPaused()) {
            seeking = false;
            handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, 3000);
            handler.sendEmptyMessage(MESSAGE_PROGRESS);
        }
    }


    /**
     * Only for player types 1 and 2, sizes the cover from the shorter screen side l. Missing
     * dimensions write l and l*9/16 into the data. A square video gets l by l; a wider one keeps
     * its aspect (l 1080 with 1920x1080 gives 1080x607). A taller one gets l by l*5/4 (1080x1350).
     * The cover's layout params must be RelativeLayout params.
     */
    private void updateCoverSize() {
        if (player.getType() == 2 || player.getType() == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            int l = screenWidth > screenHeight ? screenHeight : screenWidth;

            if (poPlayer != null) {
                coverImage.setImageURI(poPlayer.getImgUrl());
                if (poPlayer.getPoPlayerHeight() == 0 || poPlayer.getPoPlayerWidth() == 0) {
                    poPlayer.setWidth(l);
                    poPlayer.setHeight(l * 9 / 16);
                }
                if (poPlayer.getPoPlayerHeight() == poPlayer.getPoPlayerWidth()) {
                    lp.width = l;
                    lp.height = l;
                } else if (poPlayer.getPoPlayerWidth() > poPlayer.getPoPlayerHeight()) {
                    lp.height = l * poPlayer.getPoPlayerHeight() / poPlayer.getPoPlayerWidth();
                    lp.width = l;
                } else if (poPlayer.getPoPlayerWidth() < poPlayer.getPoPlayerHeight()) {
                    lp.height = l * 5 / 4;
                    lp.width = l;
                }
                coverImage.requestLayout();
            }
        }
    }

    /**
     * Only shows the error view and hides the button, spinner and seek bar; the cover and the thin
     * progress bar keep their current visibility.
     */
    public void showErrorState() {
        errorView.setVisibility(View.VISIBLE);

        pauseButton.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Stops both loops so that no delayed message brings the playing controls back over the idle
     * look.
     */
    public void showIdleState() {
        handler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        handler.removeMessages(MESSAGE_PROGRESS);

        coverImage.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseButton.setImageResource(R.drawable.player_play_selector);

        playCountView.setVisibility(VISIBLE);
        durationView.setVisibility(VISIBLE);

        seekbarLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.clearAnimation();
    }

    /**
     * Static, with a weak reference, so pending messages cannot keep the view alive; messages that
     * arrive after the view is collected are dropped.
     */
    static class ControllerHandler extends Handler {

        WeakReference<PlayerControllerC> controllerRef;

        ControllerHandler(PlayerControllerC playerController) {
            controllerRef = new WeakReference<>(playerController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PlayerControllerC controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_PROGRESS:
                    controller.updateProgress();
                    break;
                case MESSAGE_HIDE_CONTROLLER:
                    // Hides the controls only while the video is playing, so paused playback keeps
                    // them on screen.
                    if (controller.player.isPlaying()) {
                        controller.pauseButton.setVisibility(View.INVISIBLE);
                        controller.progressBar.setVisibility(View.VISIBLE);
                        controller.seekbarLayout.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_NO_STOP_LOADING:
                    // Shows the spinner only if the player is still preparing or buffering when
                    // the 1 s delay ends, so short waits never flash it.
                    if (controller.player != null) {
                        if (controller.player.isPreparing() || controller.player.isBuffering()) {
                            controller.showLoading();
                        }
                    }

                    break;
            }
        }
    }


    @Override
    public void setVideoPlayer(PlayerControl player) {
        this.player = player;
    }

    /**
     * Needs setVideoPlayer first, because it reads the player's state to choose the overlay. The
     * play count is shown only when it is above zero, and DeviceUtils.formatNum formats it.
     */
    @Override
    public void setData(POPlayer poPlayer) {
        this.poPlayer = poPlayer;
        updateCoverSize();
        setControllerState(player.getState());

        playCountView.setVisibility(poPlayer.getPlayCount() > 0 ? View.VISIBLE : View.GONE);

        if (poPlayer.getPlayCount() > 0) {
            playCountView.setVisibility(View.VISIBLE);
            playCountView.setText(getContext().getString(R.string.play_count, DeviceUtils.formatNum(poPlayer.getPlayCount() + "")));
        } else {
            playCountView.setVisibility(View.GONE);
        }

        durationView.setText(Utils.getTimeLengthString(poPlayer.getDuration()));
    }

    public void setSoundChangerState() {

    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility callBack) {
        actionCallBack = callBack;
    }

    /**
     * At the end of the cover animation that hideCover starts, hides the cover for good. As a
     * field initializer it already exists when the constructor body attaches it.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            coverImage.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void hideCover() {
        coverImage.startAnimation(coverAnimation);
    }

    public void setFullscreenBackVisible(int visible) {
    }


    /**
     * manualPause is not read; any resume clears the error view and the spinner.
     */
    @Override
    public void onVideoResumed(boolean manualPause) {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.clearAnimation();
    }

    /**
     * The pause button acts by player state: playing pauses and cancels the auto-hide, idle
     * forwards a click to the MPVideoPlayer, and any other state starts playback and shows the
     * controls with a fresh 3 s hide. The full-screen paths cast the player to MPVideoPlayer and
     * need setData first for the video size.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            if (player.isPlaying()) {
                pauseButton.setImageResource(R.drawable.player_play_selector);

                handler.removeMessages(MESSAGE_HIDE_CONTROLLER);
                player.pause(true);
            } else if (player.isIdle()) {
                ((MPVideoPlayer) player).performClick();
            } else {
                player.start();
                onPlayerTap(true);
            }
        } else if (v.getId() == R.id.seekbar_full_screen) {
            // Swaps the icon and shows the back button before passing both views to
            // FullScreenSwitchUtils; the texture is then resized and reset for the new mode.
            if (!FullScreenSwitchUtils.getInstance().isFullScreen()) {
                fullscreenBackButton.setVisibility(VISIBLE);
                fullscreenButton.setImageResource(R.drawable.player_fullscreen_out);
                FullScreenSwitchUtils.getInstance().enterFullScreen(getContext(), (MPVideoPlayer) player, fullscreenBackButton, fullscreenButton);
                ((MPVideoPlayer) player).resizeTextureView(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight(), -1);
                ((MPVideoPlayer) player).resetTexture();
            } else {
                fullscreenBackButton.setVisibility(GONE);
                fullscreenButton.setImageResource(R.drawable.player_fullscreen_in);
                FullScreenSwitchUtils.getInstance().exitFullScreen();
                ((MPVideoPlayer) player).resizeTextureView(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight(), 2);
                ((MPVideoPlayer) player).resetTexture();
            }
        } else if (v.getId() == R.id.fullscreen_back) {

            if (FullScreenSwitchUtils.getInstance().isFullScreen()) {
                fullscreenBackButton.setVisibility(GONE);
                ((MPVideoPlayer) player).resizeTextureView(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight(), 2);
                ((MPVideoPlayer) player).resetTexture();

                FullScreenSwitchUtils.getInstance().exitFullScreen();
            }
        } else if (v.getId() == R.id.error) {
            // Recomputes the resume point from the seek bar percent before retrying, for example
            // 60 of 90000 gives 54000; with no network, only a toast is shown.
            seekPosition = (long) (seekBar.getProgress() * 0.01 * player.getDuration());
            Logger.e("PlayerControllerListNormal", " onClickError seekPosition:" + seekPosition);

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                // Releases the player held by PlayerManager, then starts this player and seeks
                // back to the saved point.
                PlayerManager.getInstance().release();
                if (player != null) {
                    player.start();
                }
                player.seekTo(seekPosition);
            }
        }
    }


    /**
     * Acts only while the video is playing. true shows the pause button and seek bar, hides the
     * thin bar and schedules a 3 s hide; false does the opposite with no timer. Any earlier hide
     * is cancelled first, so repeated taps restart the 3 s window.
     */
    @Override
    public void onPlayerTap(boolean reelase) {
        if (player.isPlaying()) {
            pauseButton.setVisibility(reelase ? VISIBLE : GONE);
            seekbarLayout.setVisibility(reelase ? VISIBLE : GONE);
            progressBar.setVisibility(reelase ? GONE : VISIBLE);

            handler.removeMessages(MESSAGE_HIDE_CONTROLLER);
            pauseButton.setImageResource(R.drawable.player_pause_selector);
            if (reelase) {
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, 3000);
            }
            controlsVisible = reelase;
        }
    }


    @Override
    public void refreshState() {
        coverImage.setVisibility(GONE);

        if (player.isPlaying()) {
            playCountView.setVisibility(GONE);
            durationView.setVisibility(GONE);

            player.setAudioEnable(true);
            pauseButton.setVisibility(GONE);
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
            errorView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            setControllerState(player.getState());
        }
    }


}
