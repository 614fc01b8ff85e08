/*
 * Wraps a VideoManager and a VideoTextureView in a FrameLayout and drives playback through an
 * integer state: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 or 8 paused, 7 buffering after
 * completion, -1 error. play checks for mobile data and may queue a tip dialog. start wires the
 * listeners, attaches a surface and prepares, and the player callbacks then move the state forward
 * and push each change to the optional PlayerController. While the releasing flag is set,
 * callbacks return early and clear it. Play statistics collect on CardViewVideo and are reported
 * through TaskExecutor when a video completes or is stopped.
 */
package com.yixia.videoeditor.player.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.AppFlags;
import com.yixia.base.BaseApp;
import com.yixia.base.net.http.HttpUtils;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bean.player.POPlayer;
import com.yixia.deliver.constants.DeliverConstants;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.support.TaskExecutor;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.view.FullScreenDialog;
import com.yixia.videoeditor.player.IMPPlayer;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.a.TipQueuePlayer;
import com.yixia.videoeditor.player.utils.ControllerVisibility;
import com.yixia.videoeditor.player.utils.MobileNetworkTipManager;
import com.yixia.videoeditor.player.utils.ScreenSwitchUtils;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.VideoTextureView;
import com.yixia.widget.toast.ToastUtils;

/**
 * Serves as the list-item IVideoPlayer; its IMOnReleaseListener method, onRelease, has an empty
 * body.
 */
public class MPVideoPlayer extends FrameLayout implements IMPPlayer.IMOnReleaseListener, IVideoPlayer {

    private POPlayer poPlayer;
    private CardViewVideo cardViewVideo;
    private VideoTextureView textureView;
    private VideoManager videoManager;
    private PlayerController controller;
    private FrameLayout container;

    /**
     * Playback state code; getState and setState guard it with this object's monitor, but several
     * methods read or write the field directly.
     */
    private int state = 0;

    /**
     * Size mode for resizeTextureView and a switch for completion: type 5 hands completion to
     * actionCallBack instead of looping, and never fires the half-played callback.
     */
    private int type = 2;

    /**
     * Real display size, read once in init; setUp uses displayWidth for a 16:9 fallback and
     * resizeTextureView uses both as measuring bounds.
     */
    int displayWidth, displayHeight;

    public boolean releasing = false;
    /**
     * Smid of the last video reported on completion; the completion path skips reporting when the
     * current smid equals it.
     */
    public String lastReportedSmid = "";
    /**
     * Set by start; the first render-start event turns it into the initial buffering time, then
     * zeroes it so later render events do not count again.
     */
    public long startTime;
    /**
     * Time the current buffering interval began; zero means no interval is open.
     */
    private long bufferStartTime = 0;

    private int position;

    private int bufferPercent;
    private boolean isPreview = false;
    private Context context;
    /**
     * Sampled once in init and passed to setVideoPath, so later network changes do not reach it.
     */
    private boolean isWifi = false;

    /**
     * Receives render-start, half-played and completion events; getCurrentPosition nulls it after
     * onHalfPlayed, which stops all three.
     */
    private ControllerVisibility actionCallBack;

    FullScreenDialog.DialogBuilder tipDialog = null;

    /**
     * Confirm button of the mobile-data tip: calls start directly, skipping play's network check.
     * Dismissing the dialog then runs its dismiss callback, which calls play again; if the first
     * start left the state non-zero, that second start only re-sends the state to the controller.
     */
    private OnClickListener mobileOkListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            start();
            if (null != tipDialog)
                tipDialog.dismiss();
        }
    };

    /**
     * Layout-inflation path; init runs here only when attrs is non-null, so the other constructor
     * can set isPreview before calling init itself.
     */
    public MPVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (null != attrs)
            init();
    }

    /**
     * Preview players create no VideoManager or texture view here. start() creates both later
     * through initMediaPlayer and attachTextureView.
     */
    public MPVideoPlayer(Context context, boolean isPreview) {
        this(context, null);
        this.isPreview = isPreview;
        init();
    }

    private void init() {
        isWifi = HttpUtils.isWifiAvailable(BaseApp.getInstance());

        displayWidth = DeviceUtils.getDisplayRealWidth(getContext());
        displayHeight = DeviceUtils.getDisplayRealHeight(getContext());

        // Inner container that holds only the texture view; the controller is later added to this
        // player as a sibling above it.
        container = new FrameLayout(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(container, params);

        if (!isPreview) {
            videoManager = new VideoManager(getContext());
            attachTextureView(new VideoTextureView(getContext(), videoManager));
        }
    }

    /**
     * Binds one list item. An item with zero width or height gets the display width and a 16:9
     * height, e.g. 1080 becomes 1080 * 9 / 16 = 607 by integer division, and the texture view is
     * then sized from those values with type as the size mode.
     */
    @Override
    public void setUp(POPlayer poPlayer, int position, int type) {
            long n =System.currentTimeMillis();
        this.poPlayer = poPlayer;

            this.position = position;

            cardViewVideo = this.poPlayer.getCardViewVideo();

            if (null != this.poPlayer) {
                this.poPlayer.setPosition(position);

                if (this.poPlayer.getPoPlayerHeight() == 0
                        || this.poPlayer.getPoPlayerWidth() == 0) {
                    this.poPlayer.setWidth(displayWidth);
                    this.poPlayer.setHeight(displayWidth * 9 / 16);
                }
            }

            this.type = type;

            if (null != controller)
                controller.setData(this.poPlayer);

            resizeTextureView(this.poPlayer.getPoPlayerWidth(),
                    this.poPlayer.getPoPlayerHeight(), this.type);

        // Copies the item duration into the statistics so the completion and release reports can
        // check it is above 0.
        if (null != cardViewVideo)
            cardViewVideo.setDuration(this.poPlayer.getDuration());

        Logger.e("TimeStamp","setUp>time:"+(System.currentTimeMillis()-n));
        Logger.e("MPVideoPlayer", " setUp:smid:" + poPlayer.getPlayUrl() + " indexindAdapter:" + position);
    }

    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    /**
     * Removes the view first so that setting the same controller again does not add it twice;
     * adding it after the container draws it above the video.
     */
    public void setController(PlayerController mController) {
        long n = System.currentTimeMillis();
        if (null != mController) {
            controller = mController;
            controller.setVideoPlayer(this);

            removeView((View) controller);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) controller, params);
            Logger.e("TimeStamp", " setController time:"+(System.currentTimeMillis() - n));
        }
    }

    @Override
    public int getType() {
        return type;
    }

    // On mobile data the tip dialog is shown once, then a toast once, before playback starts
    @Override
    public synchronized void play() {
        // Without a context nothing happens; with no network at all the else branch starts
        // playback directly.
        if (null != context) {
            if (NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isWifiAvailable(context)) {
                // AppFlags are global, so the tip and the toast are each shown once for all
                // players; until the tip has been shown, playback waits for the dialog to call
                // start or play.
                if (!AppFlags.mobileTipShown) {
                    showNetTip(context);
                } else {
                    if (!AppFlags.mobileToastShown) {
                        AppFlags.mobileToastShown = true;
                        ToastUtils.showToast(context.getString(R.string.network_changed));
                    }

                    start();
                }
            } else {
                start();
            }
        }
    }

    public TipQueuePlayer netTipTask;

    /**
     * Builds the dialog inside the task callback, so it appears only when TaskQueueHolder runs
     * this task. If building or showing fails, the tip is marked as shown, the task is woken and
     * play runs again, which now takes the toast-and-start path.
     */
    private void showNetTip(final Context context) {
        netTipTask = new TipQueuePlayer();
        netTipTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (null != context) {
                    try {
                        tipDialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog, R.layout.player_netmobal_tip).build();
                        tipDialog.setTipQueue(netTipTask);
                        View v = tipDialog.getContentView().findViewById(R.id.player_mobile_ok);
                        if (null != v)
                            v.setOnClickListener(mobileOkListener);
                        // Set before show so that play, called from the dismiss callback, does not
                        // queue the tip again.
                        AppFlags.mobileTipShown = true;
                        tipDialog.show();
                        tipDialog.setDismissCallback(new FullScreenDialog.DialogBuilder.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                play();
                            }
                        });
                    } catch (Exception e) {
                        AppFlags.mobileTipShown = true;
                        netTipTask.wake();
                        play();
                    }
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(netTipTask);
    }

    /**
     * Does nothing without data or while releasing. A non-idle player only re-sends its state to
     * the controller. From idle it resets the manager, rebinds the listeners, provides a surface
     * and prepares.
     */
    public void start() {
        if (null != poPlayer && !releasing) {
            if (!poPlayer.isLocalVideo() && null != cardViewVideo) {
                cardViewVideo.setDuration(poPlayer.getDuration());
                cardViewVideo.setUrl(poPlayer.getPlayUrl());
            }

            long n = System.currentTimeMillis();

            startTime = System.currentTimeMillis();
            setKeepScreenOn(true);
            MobileNetworkTipManager.getInstance().register(getContext(), this);
            // Registers this instance with PlayerManager as the active player, along with the
            // current Wi-Fi state.
            PlayerManager.getInstance().setActivePlayer(this, NetworkUtils.isWifiAvailable(getContext()));

            if (getState() != 0) {
                if (null != controller)
                    controller.setControllerState(getState());
            } else {
                if (null != videoManager)
                    videoManager.resetPlayer();

                initMediaPlayer();

                // An available texture view just has its surface set; otherwise the container is
                // cleared and a new texture view is added and sized from the item.
                if (null != textureView && textureView.isAvailable()) {
                    textureView.setSurface();
                } else {
                    container.removeAllViews();
                    attachTextureView(new VideoTextureView(getContext(), videoManager));
                    resizeTextureView(poPlayer.getPoPlayerWidth(),poPlayer.getPoPlayerHeight(),type);
                }

                preparePlayer();
                Logger.e("TimeStamp", "start->time:"+(System.currentTimeMillis() - n));
            }
        }
    }

    /**
     * Preload status is read before setVideoPath. A preloaded URL goes straight to state 3,
     * any other to 1. With an empty URL nothing is prepared, but the state is still set.
     */
    private void preparePlayer() {
        boolean needStart = PreloadManager.getInstance().isUrlPreloaded(poPlayer.getPlayUrl());

        if (StringUtils.isNotEmpty(poPlayer.getPlayUrl())) {
            videoManager.setVideoPath(poPlayer.getPlayUrl(), isWifi, poPlayer.isAD());
            videoManager.prepare();
        }

        // Example: a preloaded URL sets 3 here, the later onPrepared sets 2, and render start sets
        // 3 again.
        if (needStart)
            setState(3);
        else
            setState(1);

        if (null != controller)
            controller.setControllerState(state);
    }

    /**
     * Resumes from state 4 or 8 through videoManager.restart and sets 3 at once, without waiting
     * for a render event; any other state goes through play, which prepares again only from idle.
     */
    @Override
    public void restart() {
        releasing = false;
        if (isPaused()) {
            setKeepScreenOn(true);
            if (null != videoManager) {
                videoManager.restart();
            }
            if (null != cardViewVideo) {
                cardViewVideo.markPlayStart();
            }
            setState(3);
            Logger.e("MPVideoPlayer", "restart state:" + state);
            if (null != controller)
                controller.onVideoResumed(false);
        } else {
            play();
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        super.setKeepScreenOn(keepScreenOn);
    }

    /**
     * Used by the completion listener to loop: closes any buffering interval, sets state 3 and
     * notifies the controller before calling replay.
     */
    public void rePlay(boolean isWifi) {
        Logger.e("MPVideoPlayer", " rePlay ");
        releasing = false;
        bufferStartTime = 0;
        setKeepScreenOn(true);
        if (null != videoManager) {
            setState(3);
            if (null != controller)
                controller.onVideoResumed(false);
            videoManager.replay();
        }
    }

    /**
     * Only state 3 is paused, with isPause choosing 8 over 4. State 8 is not resumed by a finished
     * seek, while 4 is. A player still preparing or prepared is fully released to idle instead,
     * and other states are left unchanged.
     */
    @Override
    public void pause(boolean isPause) {
        releasing = false;
        if (state == 3) {
            Logger.e("MPVideoPlayer", " pause ");
            if (null != videoManager)
                videoManager.pause();
            setState(isPause ? 8 : 4);
            if (null != controller)
                controller.setControllerState(state);
            if (null != cardViewVideo) {
                // Each pause counts as one finished play in the statistics and closes the current
                // play interval.
                cardViewVideo.incrementPlayTimes();
                cardViewVideo.markPlayStop();
            }
        } else if (isPrepared() || isPreparing()) {
            release(true);
        }
    }

    /**
     * Counts each seek as a resume in the statistics; a player in state 4 actually resumes in
     * seekCompleteListener.
     */
    @Override
    public void seekTo(long sec) {
        if (null != videoManager) {
            videoManager.seekTo(sec);
            if (null != cardViewVideo)
                cardViewVideo.incrementResumeCount();
        }
    }

    @Override
    public boolean isIdle() {
        synchronized (this) {
            return state == 0;
        }
    }

    @Override
    public boolean isPreparing() {
        return state == 1;
    }

    @Override
    public boolean isPrepared() {
        return state == 2;
    }

    @Override
    public boolean isPlaying() {
        synchronized (this) {
            return state == 3;
        }
    }

    @Override
    public boolean isPaused() {
        return state == 4
                || state == 8;
    }

    @Override
    public boolean isError() {
        return state == -1;
    }

    /**
     * Only the completion listener sets state 7; buffering info events change what the controller
     * shows but not the state.
     */
    public boolean isBuffering() {
        return state == 7;
    }

    @Override
    public long getDuration() {

        return (null != videoManager) ? videoManager.getDuration() : 0;
    }

    /**
     * Polling this also drives the half-played callback: once the position passes half the
     * duration, e.g. 31000 of 60000 ms, onHalfPlayed fires and the callback is dropped. With a
     * duration of 0, any position above 0 triggers it.
     */
    @Override
    public long getCurrentPosition() {
        long currentPosition = (null != videoManager) ? videoManager.getCurrentPosition() : 0;

        if (currentPosition > getDuration() / 2 && actionCallBack != null && type != 5) {
            Logger.e("MPVideoPlayer", " load associated video ....");
            actionCallBack.onHalfPlayed();
            actionCallBack = null;
        }

        return currentPosition;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public int getState() {
        synchronized (this) {
            return state;
        }
    }

    public void setState(int state) {
        synchronized (this) {
            this.state = state;
        }
    }

    /**
     * A prepare that arrives after the player went back to 0 is released instead of started;
     * otherwise the manager starts and the state becomes 2 until the render-start event sets 3.
     */
    private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
        @Override
        public void onPrepared(IMPPlayer mplayer) {
            if (releasing) {
                releasing = false;
            } else {
                if (getState() == 0) {
                    Logger.e("MPVideoPlayer", " Warning:prepared after release ");
                    release(true);
                } else {
                    if (null != videoManager)
                        videoManager.start();

                    setState(2);
                    Logger.e("MPVideoPlayer", " prepared ");

                    if (null != controller)
                        controller.setControllerState(state);
                }
            }
        }
    };

    /**
     * Bound with the other listeners but does nothing; sizing comes only from setUp and
     * resizeTextureView.
     */
    private IMPPlayer.IMOnVideoSizeChangedListener videoSizeListener = new IMPPlayer.IMOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMPPlayer mp, int width, int height) {

        }
    };

    /**
     * Ignored in state 8; in state 4 a completed seek resumes through restart, and in every other
     * state the controller is only told the seek finished.
     */
    private IMPPlayer.IMOnSeekCompleteListener seekCompleteListener = new IMPPlayer.IMOnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMPPlayer mp) {
            Logger.e("MPVideoPlayer", " onSeekComplete..");
            if (state != 8) {
                if (state == 4) {
                    restart();
                }
                if (controller != null)
                    controller.onSeekCompleted();
            }
        }
    };

    /**
     * Shared by every texture view this player attaches; attachTextureView sets its gravity before
     * each add.
     */
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    /**
     * Reports the finished play once per smid, sets state 7 for the controller, then loops through
     * rePlay or, for type 5, hands off to actionCallBack.
     */
    private IMPPlayer.IMPCompleteListener completionListener = new IMPPlayer.IMPCompleteListener() {

        @Override
        public void onCompletion(IMPPlayer mplayer) {

            if (releasing) {
                releasing = false;
            } else {
                // Requires an unreported card with a positive duration and a non-empty smid
                // different from the last one reported, so a looping video is reported once and
                // not on every pass.
                if (null != cardViewVideo && !cardViewVideo.isReported() && cardViewVideo.getDuration() > 0 && StringUtils.isNotEmpty(cardViewVideo.getSmid()) && !cardViewVideo.getSmid().equals(lastReportedSmid)) {
                    cardViewVideo.markPlayStop();
                    // The end time is saved here, before the loop below restarts the video; reporting
                    // runs on TaskExecutor, and lastReportedSmid is updated inside the task.
                    saveProgress();
                    TaskExecutor.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            DeliverStatistics.getInstance().reportPlay(cardViewVideo);
                            lastReportedSmid = cardViewVideo.getSmid();
                        }
                    });
                }
                setState(7);
                if (null != controller)
                    controller.setControllerState(state);

                if (null != cardViewVideo)
                    cardViewVideo.setCardWidth(3);

                if (type != 5)
                    rePlay(false);
                else if (null != actionCallBack)
                    actionCallBack.onPlaybackCompleted();
            }

        }
    };

    /**
     * Releases the manager and sets -1 but leaves the texture view attached. From -1, start only
     * re-sends the state, so release must bring the player back to 0 before it can prepare again.
     * Every path returns false.
     */
    private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {
        @Override
        public boolean onError(IMPPlayer mplayer, int what, int extra) {
            Logger.e("MPVideoPlayer", " ERROR_CODE:" + what + "this:" + MPVideoPlayer.this);
            if (releasing) {
                releasing = false;
            } else {
                if (null != cardViewVideo)
                    cardViewVideo.setErrorCode(what);

                if (null != videoManager)
                    videoManager.release();

                setState(-1);

                if (null != controller)
                    controller.setControllerState(state);

            }

            return false;
        }
    };

    /**
     * Events that arrive while releasing or in state 0 are dropped and return false. Render start
     * records the initial buffering time once, sets 3, hides the cover and notifies
     * actionCallBack. Buffering start and end bracket a timing interval.
     */
    private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
        @Override
        public boolean onInfo(IMPPlayer mplayer, int what, int extra) {
            boolean flag = true;
            if (releasing) {
                Logger.e("MPVideoPlayer", " Warning:onInfo  after release\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01 ");
                releasing = false;
                flag = false;
            } else if (getState() != 0) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    Logger.e("MPVideoPlayer", " start render ..state:" + state);

                    if (null != cardViewVideo && startTime > 0) {
                        cardViewVideo.markPlayStart();
                        cardViewVideo.setBufTime(System.currentTimeMillis() - startTime);
                        startTime = 0;
                    }

                    setState(3);

                    if (null != controller) {
                        controller.hideCover();
                        controller.setControllerState(state);
                    }

                    if (null != actionCallBack)
                        actionCallBack.onRenderStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == 5) {
                    Logger.e("MPVideoPlayer", " start buffer ..");
                    bufferStartTime = System.currentTimeMillis();
                    // The controller is sent state 5 without changing the player's own state,
                    // which stays as it was until render or buffering end.
                    if (!isBuffering())
                        if (null != controller)
                            controller.setControllerState(5);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == 6) {
                    Logger.e("MPVideoPlayer", " end buffer ..");
                    if (!isBuffering()) {
                        // Example: ending a buffer while in 3 keeps 3 and sends the controller 6;
                        // while in 4 it keeps 4 and sends 4.
                        boolean isStart = state == 4 || state == 7 || state == 9;
                        setState(isStart ? 4 : state);
                        if (null != controller)
                            controller.setControllerState(isStart ? state : 6);
                        recordBufferEnd();
                    }
                }
            } else {
                Logger.e("MPVideoPlayer",
                        " Warning:onInfo  after release\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01 ");
                releasing = false;
                flag = false;
            }

            return flag;
        }
    };

    private IMPPlayer.IMPBufferUpdateListener bufferUpdateListener = new IMPPlayer.IMPBufferUpdateListener() {

        @Override
        public void onBufferingUpdate(IMPPlayer mplayer, int percent) {

            bufferPercent = percent;
        }
    };

    /**
     * Creates a manager only when none exists, as for preview players, and always binds all seven
     * listeners, so a manager taken over in bindTo reports to this player.
     */
    public void initMediaPlayer() {
        long timeStamp = System.currentTimeMillis();
        if (null == videoManager) {
            Logger.e("MPVideoPlayer", " initMediaPlayer ....");
            videoManager = new VideoManager(getContext());
        }
        videoManager.setPreparedListener(preparedListener);
        videoManager.setCompleteListener(completionListener);
        videoManager.setErrorListener(errorListener);
        videoManager.setBufferUpdateListener(bufferUpdateListener);
        videoManager.setInfoListener(infoListener);
        videoManager.setSeekCompleteListener(seekCompleteListener);
        videoManager.setVideoSizeChangedListener(videoSizeListener);
        Logger.e("MPVideoPlayer", " initMediaPlayer()time:"+(System.currentTimeMillis()-timeStamp));
    }

    @Override
    public VideoTextureView getVideoTextureView() {
        return textureView;
    }

    @Override
    public VideoManager getVideoManager() {
        return videoManager;
    }

    /**
     * Takes over another player's VideoManager and texture view so playback continues without
     * preparing again. It releases its own manager if that differs, copies the host's statistics,
     * rebinds the listeners, moves the texture view here and copies the host's state. A paused
     * host is resumed through restart.
     */
    @Override
    public void bindTo(PlayerHost host) {
        if (null != videoManager && videoManager != host.getVideoManager()) {
            videoManager.release();
            if (null != textureView)
                container.removeView(textureView);
        }
        videoManager = host.getVideoManager();
        CardViewVideo cardViewVideoBase = host.getPlayer().getCardViewVideo();

        if (null != cardViewVideo) {
            cardViewVideo.copyFrom(cardViewVideoBase);
            Log.e("CardViewVideo", " continue set...source:" + cardViewVideo.getSourceType() +" this:"+cardViewVideo);
        }

        initMediaPlayer();

        // A view can have only one parent, so the texture view's former parent is emptied before
        // it is added here.
        if (host.getVideoTextureView().getParent() != null)
            ((ViewGroup) host.getVideoTextureView().getParent()).removeAllViews();

        attachTextureView(host.getVideoTextureView());

        // Written straight to the field, so the state copied from the host is what restart checks
        // just below.
        state = host.getState();

        if (host.isPaused())
            restart();

        setKeepScreenOn(true);

        if (null != controller)
            controller.refreshState();
    }

    /**
     * Ad items are pinned to the top and all others centered. poPlayer is read when the view is
     * attached, so the view attached in init, before setUp, is always centered.
     */
    private void attachTextureView(VideoTextureView textureView) {
        this.textureView = textureView;
        if (null != poPlayer && poPlayer.isAD()) {
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }

        container.addView(textureView, layoutParams);
    }

    /**
     * Applies the width and height returned by Utils.measureSize; a null result leaves the view
     * unchanged. When playerState is -1 and the video is landscape, the bounds are swapped, e.g.
     * 1920x1080 on a 1080x2340 display is measured against 2340 by 1080, and the statistics are
     * tagged POOL_VIEW.
     */
    public void resizeTextureView(int width, int height, int playerState) {
        long timestamp = System.currentTimeMillis();
        if (null != textureView) {
            if (playerState == -1 && null != cardViewVideo) {
                cardViewVideo.setVideoType(DeliverConstants.VideoType.POOL_VIEW);
            }

            int[] params = Utils.measureSize(getContext(), playerState, width, height, playerState == -1 && width > height ? displayHeight : displayWidth,
                    playerState == -1 && width > height ? displayWidth : displayHeight);

            if (null == params) return;

            textureView.setWidth(params[0]);
            textureView.setHeight(params[1]);
            textureView.requestLayout();
        }
        Logger.e("TimeStamp", "resizeTextureView->:"+(System.currentTimeMillis() - timestamp)+"playerState:"+playerState);
    }

    /**
     * Tells the texture view its surface changed and, while playing, sends the controller a tap
     * with false.
     */
    public void resetTexture() {
        if (textureView != null) {
            textureView.notifySurfaceChanged();
            if (controller != null && isPlaying()) {
                controller.onPlayerTap(false);
            }
        }
    }

    /**
     * Does nothing unless an interval is open. It adds the interval to the buffer totals and
     * passes intervals over 10 ms to recordPosition, e.g. 250 ms is passed while 8 ms is only
     * counted, then closes the interval.
     */
    private void recordBufferEnd() {
        if (bufferStartTime > 0 && null != cardViewVideo) {
            long bufferEndTime = System.currentTimeMillis();
            cardViewVideo.incrementBufTimes();
            cardViewVideo.setBufAllTime(bufferEndTime - bufferStartTime);

            if ((bufferEndTime - bufferStartTime) > 10)
                cardViewVideo.recordPosition(bufferEndTime - bufferStartTime);

            bufferStartTime = 0;
        }
    }

    /**
     * Idle players are skipped. With playStop true it saves the end position, releases the manager
     * and surface, and reports the play; with false it only returns to 0 and stops the screen
     * switching, network tips and keep-screen-on. releasing stays set for the whole teardown.
     */
    @Override
    public synchronized void release(boolean playStop ) {
        long n =System.currentTimeMillis();
        if (!isIdle()) {
            Logger.e("MPVideoPlayer", " release this:" + this + " isReal:" + playStop);
            releasing = true;
            long time=System.currentTimeMillis();
            if (null != videoManager && playStop) {
                // Runs before the manager is released so the current position can still be read.
                saveProgress();
                videoManager.release();
                textureView.releaseSurface();
                bufferStartTime = 0;
                Logger.e("TimeStamp", " releaseTexture->time:"+(System.currentTimeMillis()-time));
            }

            if (null != cardViewVideo && !cardViewVideo.isReported() && cardViewVideo.getDuration() > 0 && playStop && !cardViewVideo.getSmid().equals(lastReportedSmid)) {
                cardViewVideo.markPlayStop();

                TaskExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        DeliverStatistics.getInstance().reportPlay(cardViewVideo);
                        // Clears the last reported smid so the same video can be reported again on
                        // a later completion.
                        lastReportedSmid = "";
                    }
                });
            }
            ScreenSwitchUtils.getInstance(getContext()).stop();
            MobileNetworkTipManager.getInstance().unregister(getContext());
            setKeepScreenOn(false);
            setState(0);
            time=System.currentTimeMillis();
            if (null != controller)
                controller.setControllerState(state);
            Logger.e("TimeStamp", " setStateIdle->time:"+(System.currentTimeMillis()-time));
            releasing = false;
            Logger.e("TimeStamp", " release->time:"+(System.currentTimeMillis()-n));
        }
    }

    @Override
    public void onRelease() {

    }

    /**
     * Prefers the decoded width from the manager, then the item's width, then 0; getVideoHeight
     * follows the same order.
     */
    public int getVideoWidth() {
        return (null != videoManager && videoManager.getVideoWidth() > 0) ? videoManager.getVideoWidth() : ((null != poPlayer) ? poPlayer.getPoPlayerWidth() : 0);
    }

    public int getVideoHeight() {
        return (null != videoManager && videoManager.getVideoHeight() > 0) ? videoManager.getVideoHeight() : ((null != poPlayer) ? poPlayer.getPoPlayerHeight() : 0);
    }

    /**
     * In state 7, right after completion, the end time is the item's full duration; otherwise it
     * is the live position, and reading that can fire the half-played callback.
     */
    public void saveProgress() {
        if (cardViewVideo != null) {
            if (null != videoManager) {
                videoManager.isSystemPlayer();
            }
            cardViewVideo.setEndTime(isBuffering() ? (poPlayer != null ? poPlayer.getDuration() : getDuration()) : getCurrentPosition());
        }
    }

    /**
     * Ignored while idle or releasing, so the setting must be applied again after playback starts.
     */
    @Override
    public void setAudioEnable(boolean isEnable) {
        if (null != videoManager && !isIdle() && !releasing) {
            videoManager.setAudioEnable(isEnable);
        }
    }

    /**
     * Forwards the callback only to a controller that is already set; setController does not pass
     * it on to one set later.
     */
    public void setControllerActionCallBack(ControllerVisibility actionCallBack) {
        this.actionCallBack = actionCallBack;
        if (null != controller) {
            controller.setControllerActionCallBack(this.actionCallBack);
        }
    }

}
