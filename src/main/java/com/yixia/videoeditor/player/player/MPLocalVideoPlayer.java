/*
 * Plays a local video from a POPlayer inside this FrameLayout, using a VideoManager as the player
 * and a VideoTextureView for output, and keeps an integer state: 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 or 8 paused, 7 completed, -1 error. play releases any previous session, builds a
 * fresh player and texture view, and for local videos sets the source, prepares and attaches the
 * view. Player callbacks then move the state: a finished prepare starts playback, the render-start
 * info marks playing, completion replays, and an error marks -1. The surface reaches the player
 * once the texture becomes available, and release returns everything to idle.
 */
package com.yixia.videoeditor.player.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.IMPPlayer;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.VideoTextureView;

public class MPLocalVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IMPPlayer.IMOnReleaseListener, IMPLocalVideoPlayer {

    private Context context;
    private FrameLayout container;
    private VideoManager player;
    private VideoTextureView textureView;

    private SurfaceTexture surfaceTexture;

    /**
     * Changed only in this class and through setState. isIdle, isPlaying and the other checks read
     * it.
     */
    private int state = 0;
    private POPlayer poPlayer;
    /**
     * Raised for the duration of release. While it is set, play returns early, and the prepared,
     * completion, error and info callbacks clear it and skip their work. resume, pause and
     * onPlayCompleted also clear it.
     */
    public boolean ignoreCallback = false;
    /**
     * Holds the last percentage from the buffer listener and starts at 0.
     */
    private int bufferPercentage;


    /**
     * Wraps surfaceTexture. It is created when the texture becomes available and released with it.
     */
    private Surface surface;

    public MPLocalVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Both constructors store the context and add an empty transparent container that later holds
     * the texture view.
     */
    public MPLocalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    private void initContainer() {
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams vlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(container, vlp);
    }


    /**
     * Only stores the data. showWay and type are not used, and nothing plays until play is called.
     */
    @Override
    public void setUp(POPlayer poPlayer, int showWay, int type) {
        this.poPlayer = poPlayer;
    }


    @Override
    public void play() {
        // Without data, nothing plays.
        if (poPlayer == null) {
            return;
        }
        if (ignoreCallback) {
            return;
        }
        // release is a no-op when idle. Otherwise it tears down the previous player and texture
        // view, so createTextureView below builds a new view around the new player.
        release(true);
        setKeepScreenOn(true);
        createPlayer();

        container.removeAllViews();
        createTextureView();

        // Non-local data leaves the player created but unprepared, with state still 0.
        if (poPlayer.isLocalVideo()) {
            startPlayback();
            // State 1 is set only after startPlayback has asked the player to prepare.
            state = 1;
        }
    }

    @Override
    public void resume() {
        ignoreCallback = false;

        // Only state 4 restarts playback; state 8 stays paused. The seek listener also calls this,
        // so a seek finishing in state 4 resumes playing.
        if (state == 4) {
            setKeepScreenOn(true);
            if (player != null) {
                player.start();
            }
            state = 3;

        } else if (state == 8) {

        }
    }

    /**
     * Calls replay and sets state 3, so the 7 set by the completion listener lasts only until this
     * call. The stop flag is not read.
     */
    public void onPlayCompleted(boolean stop) {
        ignoreCallback = false;
        setKeepScreenOn(true);
        if (player != null) {
            this.player.replay();
            state = 3;
        }
    }

    /**
     * From playing, the player pauses to state 4. From preparing or prepared, it is released back
     * to idle. Any other state is left unchanged, and isForce is not read.
     */
    @Override
    public void pause(boolean isForce) {
        ignoreCallback = false;
        if (state == 3) {
            Logger.e("MPVideoPlayer", " pause ");
            setKeepScreenOn(false);
            if (player != null) {
                player.pause();
            }
            state = 4;
        } else if (isPrepared() || isPreparing()) {
            release(true);
        }
    }


    @Override
    public void seekTo(long pos) {
        // Does nothing before createPlayer has run.
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isIdle() {
        return state == 0;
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
        return state == 3;
    }

    /**
     * This class assigns only 4 itself; 8 can arrive through setState.
     */
    @Override
    public boolean isPaused() {
        return state == 4 || state == 8;
    }

    @Override
    public boolean isError() {
        return state == -1;
    }

    public boolean isCompleted() {
        return state == 7;
    }

    /**
     * Both this and getCurrentPosition return 0 when there is no player.
     */
    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onRelease() {
    }


    /**
     * Starts the player as soon as it is prepared and marks state 2. A pending ignoreCallback
     * swallows this one call instead.
     */
    private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
        @Override
        public void onPrepared(IMPPlayer mp) {
            if (ignoreCallback) {
                ignoreCallback = false;
                return;
            }
            player.start();
            state = 2;

        }
    };

    /**
     * Resizes the texture view only when the context is an Activity.
     */
    private IMPPlayer.IMOnVideoSizeChangedListener videoSizeListener = new IMPPlayer.IMOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMPPlayer mp, int width, int height) {
            Logger.e("MPVideoPlayer", " onVideoSizeChange...width:" + width + " height:" + height);
            if (context instanceof Activity) {
                resizeTextureView(width, height);
            }
        }
    };

    private IMPPlayer.IMOnSeekCompleteListener seekListener = new IMPPlayer.IMOnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMPPlayer mp) {
            Logger.e("MPVideoPlayer", " onSeekComplete..");
            resume();
        }
    };

    /**
     * Sets state 7 and then replays at once through onPlayCompleted, which sets 3 when a player
     * exists.
     */
    private IMPPlayer.IMPCompleteListener completeListener = new IMPPlayer.IMPCompleteListener() {
        @Override
        public void onCompletion(IMPPlayer arg0) {
            if (ignoreCallback) {
                ignoreCallback = false;
                return;
            }
            Logger.e("MPVideoPlayer", " onComplete...");
            state = 7;
            onPlayCompleted(false);
        }
    };

    /**
     * Marks error state -1 unless the call is swallowed. False is returned on both paths.
     */
    private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {
        @Override
        public boolean onError(IMPPlayer arg0, int framework_err, int impl_err) {
            Logger.e("MPVideoPlayer", " ERROR_CODE:" + framework_err);
            if (ignoreCallback) {
                ignoreCallback = false;
                return false;
            }
            state = -1;
            return false;
        }
    };


    private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
        @Override
        public boolean onInfo(IMPPlayer mp, int what, int extra) {
            if (ignoreCallback) {
                ignoreCallback = false;
                return false;
            }

            // Render start marks playing. Buffering end and code 6 leave a completed player alone
            // and turn state 4 or 9 into 4; any other state is kept.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.e("MPVideoPlayer", " start render ..");
                    state = 3;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case 6:
                    if (isCompleted()) {
                        return true;
                    }
                    if (state == 4 || state == 7 || state == 9) {
                        state = 4;
                    }
                    break;
                default:
                    break;
            }
            // True is returned whenever the callback was not swallowed.
            return true;
        }
    };
    private IMPPlayer.IMPBufferUpdateListener bufferListener = new IMPPlayer.IMPBufferUpdateListener() {
        @Override
        public void onBufferingUpdate(IMPPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * Each call builds a new VideoManager and wires every listener above to it; play releases the
     * previous player first.
     */
    public void createPlayer() {
        player = new VideoManager(getContext());
        player.setPreparedListener(preparedListener);
        player.setCompleteListener(completeListener);
        player.setErrorListener(errorListener);
        player.setBufferUpdateListener(bufferListener);
        player.setInfoListener(infoListener);
        player.setSeekCompleteListener(seekListener);
        player.setVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * An existing view is reused. release clears the field, so the next play builds a view around
     * the current player.
     */
    protected void createTextureView() {
        if (textureView == null) {
            Logger.e("MPVideoPlayer", " initTextureView");
            textureView = new VideoTextureView(context, player);
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Detaches the view from this container and from any other parent, which removes all of that
     * parent's children. It is then added centered at wrap-content size.
     */
    protected void addTextureView() {
        if (textureView != null) {
            Logger.e("MPVideoPlayer", " addTextureView");
            container.removeView(textureView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (textureView.getParent() != null) {
                ((ViewGroup) textureView.getParent()).removeAllViews();
            }
            container.addView(textureView, layoutParams);
            textureView.setVisibility(VISIBLE);
        }
    }


    /**
     * Wraps the texture in a Surface and hands it to the player with the view's custom size.
     * Nothing is set if the texture view was already dropped.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.e("MPVideoPlayer", " onSurfaceTextureAvailable");

        surfaceTexture = surface;

        if (textureView != null) {
            Logger.e("MPVideoPlayer", " set Surface..");
            this.surface = new Surface(surfaceTexture);
            player.setSurface(this.surface, textureView.getCustomWidth(), textureView.getCustomHeight());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Releases both the Surface and its texture here. The return value is always true, since
     * surfaceTexture was just set to null.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.e("MPVideoPlayer", " onSurfaceTextureDestroyed");
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Returns the first VideoTextureView child of the container, or null when there is none.
     */
    public VideoTextureView getPlayerVideoTextureView() {
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof VideoTextureView) {
                    return (VideoTextureView) container.getChildAt(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The size comes from Utils.measureSize with the real screen size and the argument 4. A null
     * result leaves the view as it was.
     */
    private void resizeTextureView(int videoWidth, int videoHeight) {
        VideoTextureView videoTextureView = getPlayerVideoTextureView();
        if (videoTextureView == null) {
            return;
        }
        int screenWidth = DeviceUtils.getDisplayRealWidth(getContext());
        int screenHeight = DeviceUtils.getDisplayRealHeight(getContext());
        int[] size = Utils.measureSize(getContext(), 4, videoWidth, videoHeight, screenWidth, screenHeight);
        if (size != null) {
            Logger.e("MPVideoPlayer", "resizeTextureView texture width:" + size[0] + " height:" + size[1]);
            videoTextureView.setWidth(size[0]);
            videoTextureView.setHeight(size[1]);
            videoTextureView.requestLayout();
        }
    }

    /**
     * Idle means there is nothing to tear down. Dropping textureView makes the next play build a
     * fresh view.
     */
    @Override
    public void release(boolean isVisible) {
        if (isIdle()) {
            return;
        }
        ignoreCallback = true;

        Logger.e("MPVideoPlayer", " release ...");

        setKeepScreenOn(false);
        container.removeView(textureView);

        if (player != null) {
            player.release();
        }
        textureView = null;
        state = 0;
        ignoreCallback = false;
    }

    /**
     * Prefers the size the player reports, falling back to the POPlayer's when there is no player
     * or it reports 0. getVideoHeight works the same way.
     */
    public int getVideoWidth() {
        if (player != null && player.getVideoWidth() > 0)
            return player.getVideoWidth();
        else
            return poPlayer == null ? 0 : poPlayer.getPoPlayerWidth();
    }

    public int getVideoHeight() {
        if (player != null && player.getVideoHeight() > 0)
            return player.getVideoHeight();
        else
            return poPlayer == null ? 0 : poPlayer.getPoPlayerHeight();
    }

    /**
     * Always returns 0. The splash controller's cover layout acts only for type 3.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Sets the source and prepares, then attaches the view and gives it a first size from the
     * POPlayer's dimensions. The size listener resizes it later from the reported video size. The
     * surface listener is set again on the current view.
     */
    private void startPlayback() {
        player.setVideoPathWithParams(poPlayer.getPlayUrl(), "", "");
        player.prepare();
        addTextureView();
        resizeTextureView(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight());
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void setAudioEnable(boolean enable) {
        if (player != null) {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Turning audio on while music volume is 0 raises the stream to half of its maximum.
            // Example: a maximum of 15 gives 7.
            if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && enable) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
            }
            player.setAudioEnable(enable);
        }
    }

    /**
     * Applies an explicit size and, once a surface exists, passes the surface to the player again
     * with the new dimensions.
     */
    @Override
    public void resize(int width, int height) {
        VideoTextureView videoTextureView = getPlayerVideoTextureView();
        if (videoTextureView != null) {
            Logger.e("MPVideoPlayer", " resize texture width:" + width + " height:" + height);
            videoTextureView.setWidth(width);
            videoTextureView.setHeight(height);
            videoTextureView.requestLayout();
            if (surface != null && player != null) {
                player.setSurface(surface, videoTextureView.getCustomWidth(), videoTextureView.getCustomHeight());
            }
        }
    }
}
