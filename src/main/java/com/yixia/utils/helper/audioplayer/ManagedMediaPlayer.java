/*
 * Wraps an IjkMediaPlayer and tracks a Status alongside it. Each control method records its status
 * before delegating, so the status reflects the last call made, even if that call throws.
 * getPlayer() recreates the player when the field is null. The status moves to COMPLETED only
 * through onCompletion or setStatus.
 */
package com.yixia.utils.helper.audioplayer;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ManagedMediaPlayer implements IMediaPlayer.OnCompletionListener {

    // MediaPlayer 的状态
    public  enum Status {
        /**
         * There is no PREPARED state; status stays INITIALIZED from setDataSource until start.
         */
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED, COMPLETED;
    }

    // 当前状态
    private Status status = Status.IDLE;

    // 真实的MediaPlayer
    private IjkMediaPlayer player;

    private IMediaPlayer.OnCompletionListener listener;

    public ManagedMediaPlayer() {
        player = new IjkMediaPlayer();
    }

    /**
     * 获取真实的MediaPlayer
     *
     * @return MediaPlayer
     */
    private IjkMediaPlayer getPlayer() {
        if (player == null) {
            player = new IjkMediaPlayer();
        }
        return player;
    }

    public void reset()  {
        status = Status.IDLE;
        getPlayer().reset();
    }

    public void setDataSource(String url) {
        // Failures from setDataSource are swallowed, but status returns to IDLE when the
        // source was rejected.
        status = Status.INITIALIZED;
        try {
            getPlayer().setDataSource(url);
        } catch (Exception e) {
            status = Status.IDLE;
        }
    }

    public void prepareAsync()  {
        getPlayer().prepareAsync();
    }

    public int getCurrentPosition() {
        // The player reports milliseconds as a long. The int cast wraps for values above
        // Integer.MAX_VALUE, about 24.8 days.
        return (int) getPlayer().getCurrentPosition();
    }

    public int getDuration() {
        return  (int) getPlayer().getDuration();
    }

    public void start() {
        status = Status.STARTED;
        getPlayer().start();
    }

    public void setVolume(float left, float right) {
        getPlayer().setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        getPlayer().setWakeMode(context, mode);
    }

    public void setAudioStreamType(int streamtype) {
        getPlayer().setAudioStreamType(streamtype);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {

        this.listener = listener;
        // The caller's listener goes straight to the player, so this class's own onCompletion runs
        // only if it is itself the listener passed in.
        getPlayer().setOnCompletionListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {

        getPlayer().setOnPreparedListener(listener);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {

        getPlayer().setOnBufferingUpdateListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {

        getPlayer().setOnErrorListener(listener);
    }


    @Override
    public void onCompletion(IMediaPlayer mp) {
        status = Status.COMPLETED;
    }

    public void stop()  {
        status = Status.STOPPED;
        getPlayer().stop();
    }

    public void release() {
        status = Status.IDLE;
        getPlayer().release();
    }

    public void pause()  {
        status = Status.PAUSED;
        getPlayer().pause();
    }

    /**
     * Lets the owner record states that the wrapper does not observe itself, such as completion.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }

}
