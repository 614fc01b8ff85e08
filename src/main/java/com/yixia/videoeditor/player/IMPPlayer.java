package com.yixia.videoeditor.player;

import android.view.Surface;

/**
 * Contract of one playback engine, as VideoManager drives it. Times are in milliseconds. The
 * nested listeners carry the engine's events back to the player view.
 */
public interface IMPPlayer {

    /**
     * options and source are handed through unchanged (VideoManager passes wid and sk).
     */
    void setVideoPath(String path, String options, String source);

    void setVideoPath(String path, boolean useHttpFlv);

    void prepare();

    void release();

    /**
     * Starts playback once prepared.
     */
    void start();

    /**
     * Resumes after pause.
     */
    void restart();

    /**
     * Plays again from the saved position after completion.
     */
    void rePlay();

    void pause();

    void setSurface(Surface surface, int width, int height);

    long getCurrentPosition();

    long getDuration();

    boolean isPause();

    boolean isPlaying();

    void setUserStop(boolean userStop);

    boolean getUserStop();

    int getVideoWidth();

    int getVideoHeight();

    void seekTo(long position);

    void setVolume(float left, float right);

    /**
     * true makes the player audible, false mutes it.
     */
    void setAudioEnable(boolean enable);

    void setUiViewShowMode(boolean clip);

    void setUiBkGroundColor(int left, int right, int black);

    void setVideoSurfaceSize(int width, int height);

    void setOnPrepareListener(IMPPreparedListener listener);

    void setOnCompletionListener(IMPCompleteListener listener);

    void setOnErrorListener(IMPErrorListener listener);

    void setOnBufferUpdateListener(IMPBufferUpdateListener listener);

    void setOnInfoListener(IMPOnInfoListener listener);

    void setOnSeekCompleteListener(IMOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(IMOnVideoSizeChangedListener listener);

    void setOnReleaseListener(IMOnReleaseListener listener);

    interface IMPPreparedListener {
        void onPrepared(IMPPlayer mp);
    }

    interface IMPCompleteListener {
        void onCompletion(IMPPlayer mp);
    }

    interface IMPErrorListener {
        boolean onError(IMPPlayer mp, int what, int extra);
    }

    interface IMPBufferUpdateListener {
        void onBufferingUpdate(IMPPlayer mp, int percent);
    }

    /**
     * what: 3 first frame rendered, 5 or 701 stall begins, 6 or 702 stall ends.
     */
    interface IMPOnInfoListener {
        boolean onInfo(IMPPlayer mp, int what, int extra);
    }

    interface IMOnSeekCompleteListener {
        void onSeekComplete(IMPPlayer mp);
    }

    interface IMOnVideoSizeChangedListener {
        void onVideoSizeChanged(IMPPlayer mp, int width, int height);
    }

    interface IMOnReleaseListener {
        void onRelease();
    }

    interface IMOnDurationListenere {
        void onDuration(long duration);
    }
}
