/*
 * Draws a muted overlay on a list video. It turns each integer state from the PlayerControl into a
 * set of visible views: cover, pause icon, loading spinner, error view, play count and time text.
 * Every setAudioEnable call it makes passes false. setVideoPlayer must run before setData,
 * setControllerState or refreshState, since all of them call the player, and setData must run
 * before state 0 is applied because showIdle reads the stored POPlayer. A SilenceHandler drives a
 * once-a-second countdown of remaining time while playing, plus a delayed check that shows the
 * spinner only if loading still lasts after one second.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerListSilence extends FrameLayout implements View.OnClickListener, PlayerController {

    private PlayerControl videoPlayer;
    private ImageView loadingView;
    private ImageView pauseView;
    private MpImageView coverView;
    private View errorView;
    private SilenceHandler handler;
    private ControllerVisibility actionCallback;

    private TextView durationView;
    private TextView playCountView;
    private POPlayer player;
    private String tag = "PlayerControllerListSilence";

    /**
     * Reset to 0 on state 3 and incremented on each countdown tick in SilenceHandler.
     */
    private int elapsedSeconds = 0;
    /**
     * True from state 3 until showIdle clears it; while it is true, states 1 and 2 queue no
     * loading check.
     */
    private boolean playing = false;
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_start_loading);

    Animation coverFadeOut = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_per_back);

    /**
     * Attached in hideCover; when the fade-out ends it sets the cover GONE so it stays hidden
     * afterwards.
     */
    Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            coverView.setVisibility(View.GONE);
        }
    };

    ConnectivityManager connectivityManager;

    /**
     * Overwritten with the shorter screen side the first time updateCoverLayout runs for type 1 or
     * 2, and it stays that way for later calls.
     */
    int screenWidth;

    int screenHeight;

    public PlayerControllerListSilence(Context context) {
        super(context);

        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        screenWidth = DeviceUtils.getScreenWidth(getContext());
        screenHeight = DeviceUtils.getScreenHeight(getContext());

        LayoutInflater.from(context).inflate(R.layout.player_controller_list_silence, this, true);

        // The handler holds this view only weakly, so delayed messages still queued do not keep a
        // detached controller alive.
        handler = new SilenceHandler(this);
        loadingView = (ImageView) findViewById(R.id.loading);

        pauseView = (ImageView) findViewById(R.id.pause);
        coverView = (MpImageView) findViewById(R.id.cover);

        errorView = findViewById(R.id.error);

        durationView = (TextView) findViewById(R.id.time);
        playCountView = (TextView) findViewById(R.id.play_count);
        // Only the error view gets this listener; onClick ignores every other id.
        errorView.setOnClickListener(this);

    }

    @Override
    public void setVideoPlayer(PlayerControl player) {
        videoPlayer = player;
    }

    @Override
    public void setData(POPlayer player) {

        this.player = player;

        // The play count shows only when it is positive; zero or less hides the view.
        if (player.getPlayCount() > 0) {
            playCountView.setVisibility(View.VISIBLE);
            playCountView.setText(getContext().getString(R.string.play_count,
                    DeviceUtils.formatNum("" + player.getPlayCount())));
        } else {
            playCountView.setVisibility(View.GONE);
        }
        durationView.setText(Utils.getTimeLengthString(player.getDuration()));

        // The data is stored and the cover sized before the state is applied, since state 0 reads
        // player.getDuration().
        updateCoverLayout();
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void setControllerState(int state) {
        Logger.e(tag, " setControllerState state:" + state);
        switch (state) {
        case -1:
            showError();
            break;
        case 0:
            showIdle();
            break;
        case 1:
            // 延时1秒后检查是否仍在加载
            handler.removeMessages(SilenceHandler.MESSAGE_LOADING_CHECK);
            // Once state 3 has set playing, later loading states queue nothing; the removeMessages
            // above keeps at most one check pending.
            if (!playing)
                handler.sendEmptyMessageDelayed(SilenceHandler.MESSAGE_LOADING_CHECK, 1000);
            break;
        case 2:
            // State 2 also forces audio off before queuing the loading check.
            videoPlayer.setAudioEnable(false);
            // 延时1秒后检查是否仍在加载
            handler.removeMessages(SilenceHandler.MESSAGE_LOADING_CHECK);
            if (!playing)
                handler.sendEmptyMessageDelayed(SilenceHandler.MESSAGE_LOADING_CHECK, 1000);
            break;
        case 3:
            playing = true;
            videoPlayer.setAudioEnable(false);
            showPlaying();
            elapsedSeconds = 0;
            durationView.setVisibility(View.VISIBLE);
            // Remaining time is duration minus position, e.g. 30000 - 0 = 30000; when the two are
            // equal the result 0 is replaced by the full duration.
            long time = videoPlayer.getDuration() - videoPlayer.getCurrentPosition();
            durationView
                    .setText(Utils.getTimeLengthString(time == 0 ? videoPlayer.getDuration() : time));
            // showPlaying has just queued an immediate tick; removing MESSAGE_PLAY here drops it
            // if it has not run yet, so only one tick chain remains, starting one second from now.
            handler.removeMessages(SilenceHandler.MESSAGE_PLAY);
            handler.sendEmptyMessageDelayed(SilenceHandler.MESSAGE_PLAY, 1000);
            break;
        // State 6 only clears the error view and the spinner; every other view keeps its current
        // visibility.
        case 6:
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingView.clearAnimation();
            break;
        default:
            break;
        }
    }

    /**
     * Reached from the delayed loading check, not straight from the state switch; it also mutes
     * audio and hides the pause and error views.
     */
    public void showLoading() {
        videoPlayer.setAudioEnable(false);
        loadingView.startAnimation(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showPlaying() {
        // Queues a countdown tick right away; state 3 removes it again before queuing its own
        // one-second tick.
        handler.sendEmptyMessage(SilenceHandler.MESSAGE_PLAY);
        videoPlayer.setAudioEnable(false);
        pauseView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void updateCoverLayout() {
        // Only player types 1 and 2 resize the cover; other types leave its params untouched. The
        // cast needs the cover's parent in the layout to be a RelativeLayout.
        if (videoPlayer.getType() == 2
                || videoPlayer.getType() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }

            if (player != null) {
                coverView.setImageURI(player.getImgUrl());
                // A missing size is written into the POPlayer as 16:9 at screen width, e.g. 1080
                // gives 1080 x 607 in integer math.
                if (player.getPoPlayerHeight() == 0 || player.getPoPlayerWidth() == 0) {
                    player.setWidth(screenWidth);
                    player.setHeight(screenWidth * 9 / 16);// 默认比例
                }
                if (player.getPoPlayerHeight() == player.getPoPlayerWidth()) {// 1:1
                    params.width = screenWidth;
                    params.height = screenWidth;
                } else if (player.getPoPlayerWidth() > player.getPoPlayerHeight()) {// 16:9
                    params.height = screenWidth * player.getPoPlayerHeight()
                            / player.getPoPlayerWidth();
                    params.width = screenWidth;
                } else if (player.getPoPlayerWidth() < player.getPoPlayerHeight()) {// 4:5
                    int maxHeight = screenWidth * 5 / 4;
                    params.width = screenWidth;
                    params.height = maxHeight;
                }
                coverView.requestLayout();
            }
        }
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);

    }

    /**
     * Resets to the pre-play look: it clears playing, stops the countdown, shows the cover and
     * restores the full duration text.
     */
    public void showIdle() {

        playing = false;
        handler.removeMessages(SilenceHandler.MESSAGE_PLAY);
        coverView.setVisibility(View.VISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);

        // getNetworkInfo can return null when the device has no WiFi; null counts as not
        // connected, so the pause icon shows.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null || !wifiInfo.isConnected()) {// 未连接WiFi时显示
            pauseView.setVisibility(View.VISIBLE);
        } else {
            pauseView.setVisibility(View.GONE);
        }
        playCountView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        durationView.setText(Utils.getTimeLengthString(player.getDuration()));
    }

    @Override
    public void setControllerActionCallBack(ControllerVisibility callback) {
        this.actionCallback = callback;
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * view, and both messages read and write the controller's fields there.
     */
    static class SilenceHandler extends Handler {
        public static final int MESSAGE_PLAY = 0x0001;
        public static final int MESSAGE_LOADING_CHECK = 0x0002;

        WeakReference<PlayerControllerListSilence> ref;

        public SilenceHandler(PlayerControllerListSilence ref) {
            super();
            this.ref = new WeakReference<PlayerControllerListSilence>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerControllerListSilence controller = ref.get();
            // A cleared reference means the controller is gone; the message is dropped and no tick
            // is rescheduled.
            if (controller == null)
                return;
            switch (msg.what) {
            case MESSAGE_PLAY:
                controller.elapsedSeconds++;
                long time = controller.videoPlayer.getDuration()
                        - controller.videoPlayer.getCurrentPosition();
                controller.durationView.setText(Utils.getTimeLengthString((time == 0 ? controller.videoPlayer
                        .getDuration() : time)));
                // Stops at or past the end; otherwise the tick queues itself again after one
                // second, e.g. with 2500 ms left it shows 2500 and ticks again.
                if (time <= 0) {
                    removeMessages(MESSAGE_PLAY);
                } else {
                    sendEmptyMessageDelayed(MESSAGE_PLAY, 1000);
                }
                break;
            case MESSAGE_LOADING_CHECK:
                // Runs one second after state 1 or 2; the spinner appears only if the player is
                // still preparing or buffering then, so short loads show none.
                if (controller.videoPlayer != null && (controller.videoPlayer.isPreparing()
                        || controller.videoPlayer.isBuffering())) {
                    controller.showLoading();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void hideCover() {
        // The listener is attached right after the start and runs when the fade ends, setting the
        // cover GONE.
        coverView.startAnimation(coverFadeOut);
        coverFadeOut.setAnimationListener(fadeOutListener);
    }

    public void setSoundChangerState() {

    }

    public void setFullscreenBackVisible(int visibility) {

    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error) {
            // Position is read before any release so the restarted player can seek back to it.
            long seekPosition = videoPlayer.getCurrentPosition();
            Logger.e(tag, " onClickError seekPosition:" + seekPosition);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessage(getContext(), R.string.no_net_message);
            } else {
                // Releases the PlayerManager singleton's player and then this one before starting
                // again.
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
        // Hides the cover outright, then reapplies the player's current state; state 0 shows the
        // cover again through showIdle.
        coverView.setVisibility(View.GONE);
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void onPlayerTap(boolean released) {

    }

    @Override
    public void onVideoResumed(boolean isPaused) {

    }
}
