/*
 * Plays one audio URL at a time through a ManagedMediaPlayer and reports its lifecycle and
 * progress to an AudioPlayerListener. play() resets the player and prepares it asynchronously. The
 * player's onPrepared callback then runs startPlayback, which requests audio focus, starts
 * playback, takes a Wi-Fi lock and posts a progress message to the Handler. That message posts
 * itself again every 1000 ms until pause, stop, completion, error or release removes it. Calling
 * play() again with the current URL toggles between pause and resume instead of reloading, and
 * getMediaPlayer() rebuilds the player after release() has cleared it.
 */
package com.yixia.utils.helper.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.yixia.base.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AudioPlayerManager implements
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    /**
     * The message code of the progress tick; every path that ends playback removes pending ticks
     * by this code.
     */
    private final int progressMessage = 102;
    private Context context;
    private String currentUrl = "";
    public AudioPlayerListener callback;
    public void setCallback(AudioPlayerListener callback) {
        this.callback = callback;
    }

    private ManagedMediaPlayer mediaPlayer;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager. Each tick
     * reports duration and position, then schedules the next tick 1000 ms later.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case progressMessage:
                    if (callback != null) {
                        int duration = getDuration();
                        int position = getCurrentPosition();
                        callback.onProgress(duration, position);
                    }
                    this.sendEmptyMessageDelayed(progressMessage, 1000); // 1秒后发送消息
                    break;
            }
        }
    };

    private static AudioPlayerManager instance;
    /**
     * Creates the shared instance lazily with the first caller's context; later calls ignore their
     * context argument.
     */
    public static  AudioPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayerManager(context);
        } 
        return instance;
    }

    private AudioFocusHelper audioFocus;

    private WifiManager.WifiLock wifiLock;

    public AudioPlayerManager(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Builds a fresh player with this manager as its completion, prepared, buffering and error
     * listener, plus a new Wi-Fi lock and focus helper. Any exception is swallowed, so fields set
     * before the failure stay as they are.
     */
    public void initPlayer() {
        try {
            mediaPlayer = new ManagedMediaPlayer();
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                    "mylock");
            audioFocus = new AudioFocusHelper(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d("tracer_audio", "播放完成");
        // The wrapper's own completion handler is not registered with the player, so COMPLETED is
        // set here. Without it the status would stay STARTED, and play() on the same URL would try
        // to pause a finished track.
        getMediaPlayer().setStatus(ManagedMediaPlayer.Status.COMPLETED);
        if (callback != null) {
            callback.onCompleted();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
        if (handler != null) {
            handler.removeMessages(progressMessage);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d("tracer_audio", "加载完成 准备播放");
        startPlayback();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    /**
     * Returning false reports the error as unhandled to the player.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (callback != null) {
            callback.onError();
        }
        if (handler != null) {
            handler.removeMessages(progressMessage);
        }
        return false;
    }

    /**
     * Example: play(a) while a is STARTED pauses it, and a second play(a) while PAUSED resumes it.
     * play(a) after COMPLETED, or play(b), falls through to a full reload.
     */
    public void play(String url) {
        try {
            if (currentUrl.equals(url)) {
                if (getMediaPlayer().getStatus() == ManagedMediaPlayer.Status.STARTED) {
                    pause();
                    return;
                } else if (getMediaPlayer().getStatus() == ManagedMediaPlayer.Status.PAUSED) {
                    resume();
                    return;
                }
            }

            // Resetting first returns the player to idle, where a new data source may be set.
            getMediaPlayer().reset();
            getMediaPlayer().setDataSource(url);
            getMediaPlayer().prepareAsync();
            // Recorded only after prepareAsync returns, so a thrown exception leaves the previous
            // URL in place.
            currentUrl = url;
            // Drops any tick left from the previous track; the new tick loop starts only from
            // onPrepared.
            handler.removeMessages(progressMessage);
        } catch (Exception e) {
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Playback starts even when focus is refused; the result only changes the log line. resume()
     * also uses this method, so each start takes focus and the Wi-Fi lock again and schedules the
     * first tick 1000 ms out.
     */
    private void startPlayback() {
        try {
            if (!audioFocus.requestFocus()) {
                Log.d("tracer_audio", "获取音频焦点失败");
            } else {
                Log.d("tracer_audio", "获取音频焦点成功");
            }
            getMediaPlayer().start();
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            Log.d("tracer_audio", "开始播放");
            if (callback != null) {
                callback.onStarted();
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(progressMessage, 1000); // 1秒后发送消息
            }
        } catch (Exception e) {
        }

    }

    public void pause() {
        try {
            Logger.e("tracer", "mplayer pause");
            // Acts only from STARTED, so repeated pause calls do nothing and onPaused fires once.
            if (getStatus() == ManagedMediaPlayer.Status.STARTED) {
                getMediaPlayer().pause();
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                if (audioFocus != null) {
                    audioFocus.abandonFocus();
                }
                if (callback != null) {
                    callback.onPaused();
                }
                Log.d("tracer_audio", "暂停播放");
                if (handler != null) {
                    handler.removeMessages(progressMessage);
                }
            }
        } catch (Exception e) {
        }

    }

    public void resume() {
        // Only a PAUSED player resumes; after COMPLETED nothing happens, and replaying needs
        // play().
        if (getStatus() == ManagedMediaPlayer.Status.PAUSED) {
            startPlayback();
        }
    }

    public void stop() {
        try {
            Logger.e("tracer", "停止播放");
            // onStopped is reported before any state check, so it fires even when nothing was
            // playing.
            if (callback != null) {
                callback.onStopped();
            }
            // Focus and the Wi-Fi lock are released only in these states.
            if (getStatus() == ManagedMediaPlayer.Status.STARTED
                    || getStatus() == ManagedMediaPlayer.Status.PAUSED
                    || getStatus() == ManagedMediaPlayer.Status.COMPLETED) {
                if (audioFocus != null) {
                    audioFocus.abandonFocus();
                }
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
            mediaPlayer.stop();
            if (handler != null) {
                handler.removeMessages(progressMessage);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Frees the player and drops the Wi-Fi lock and focus helper. The next call through
     * getMediaPlayer() rebuilds all three via initPlayer.
     */
    public void release() {
        if (mediaPlayer == null) {
            Logger.e("tracer", "-------->mMediaPlayer = null");
            return;
        }
        Logger.e("tracer", "mplayer release");
        getMediaPlayer().release();
        mediaPlayer = null;
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = null;
        audioFocus = null;
        if (callback != null) {
            callback.onReleased();
        }
        if (handler != null) {
            handler.removeMessages(progressMessage);
        }
    }

    public int getCurrentPosition() {
        // Other states return 0, so after completion both position and duration read 0.
        if (getStatus() == ManagedMediaPlayer.Status.STARTED
                || getStatus() == ManagedMediaPlayer.Status.PAUSED) {
            return getMediaPlayer().getCurrentPosition();
        } else {
            return 0;
        }

    }

    public int getDuration() {
        if (getStatus() == ManagedMediaPlayer.Status.STARTED
                || getStatus() == ManagedMediaPlayer.Status.PAUSED) {
            return getMediaPlayer().getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Goes through getMediaPlayer(), so a status check after release() builds a new player and
     * reports IDLE. STOPPED comes back only when initPlayer failed to create one.
     */
    public ManagedMediaPlayer.Status getStatus() {
        return getMediaPlayer() != null ? getMediaPlayer().getStatus()
                : ManagedMediaPlayer.Status.STOPPED;
    }

    public boolean isIdle() {
        return getStatus() == ManagedMediaPlayer.Status.IDLE;
    }

    public boolean isStarted() {
        return getStatus() == ManagedMediaPlayer.Status.STARTED;
    }

    public boolean isPaused() {
        return getStatus() == ManagedMediaPlayer.Status.PAUSED;
    }

    public boolean isStopped() {
        return getStatus() == ManagedMediaPlayer.Status.STOPPED;
    }

    public ManagedMediaPlayer getMediaPlayer() {
        // Rebuilds lazily after release() or a failed initPlayer; all controls and status checks
        // pass through here.
        if (mediaPlayer == null) {
            initPlayer();
        }
        return mediaPlayer;
    }
}
