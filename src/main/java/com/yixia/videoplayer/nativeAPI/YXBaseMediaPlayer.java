package com.yixia.videoplayer.nativeAPI;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One playback context. PlayerCacheManager keeps a pool of them and MPOwnMediaPlayer drives the one
 * it is handed. There is no native engine here, so each opened source runs on an
 * android.media.MediaPlayer, and its events are reported with the native message values: to
 * NativeMsgListener in arg2 (1001 reopened, 1002 source opened with "WIDTHXHEIGHT", 1003 error, 1008
 * buffer empty, 1009 buffer full, 1011 seek done, 1012 play position in microseconds, 1017 source
 * needs reconnect, 3004 first frame, 3008 end of stream) and to NativeSubMsgNotify (1501 asks the
 * cache manager for another pass).
 * <p>
 * Events are sent on the looper of the thread that opened the source, after the open call has
 * returned, so a listener attached right after openUrl still gets 1002. Times are in seconds.
 * Settings MediaPlayer has no counterpart for (hard decoding, clip mode, app info, cache folder,
 * statistics state) are kept but change nothing.
 */
public class YXBaseMediaPlayer {

    private static final String TAG = "KAGE";

    public static final int MSG_SOURCE_REOPEN = 1001;
    public static final int MSG_SOURCE_OPEN_SUCCESS = 1002;
    public static final int MSG_SOURCE_ERROR = 1003;
    public static final int MSG_BUFFER_EMPTY = 1008;
    public static final int MSG_BUFFER_FULL = 1009;
    public static final int MSG_SEEK_COMPLETE = 1011;
    public static final int MSG_PLAY_POSITION = 1012;
    public static final int MSG_SOURCE_NEED_RECONNECT = 1017;
    public static final int MSG_RENDER_FIRST_VIDEO_FRAME = 3004;
    public static final int MSG_PLAY_END = 3008;
    public static final int SUB_MSG_QUERY = 1501;

    /** Position reports while playing, in milliseconds. */
    private static final int POSITION_REPORT_GAP = 1000;

    public interface NativeMsgListener {
        void nativeMsgNotify(Object sender, int arg1, int arg2, String info);
    }

    public interface NativeSubMsgNotify {
        void nativeMsgNotify(Object sender, int what, int extra, String data);
    }

    private NativeMsgListener msgListener;
    private NativeSubMsgNotify subMsgNotify;

    private MediaPlayer mediaPlayer;
    private Handler eventHandler;
    private String url;
    private boolean preload;
    private boolean preparing;
    private boolean prepared;
    private boolean error;
    private boolean playRequested;
    private boolean firstFrameSent;
    private boolean interrupted;
    private long pendingSeekMs = -1;
    private boolean pendingSeekAccurate = true;

    private Surface surface;
    private float volume = 1f;
    private int videoClipMode = 0;
    private boolean accurateSeekEnabled = true;
    private boolean useHardDecoding = true;
    private String tempCacheDir;
    private String appInfo;
    private int statisticState;

    public YXBaseMediaPlayer() {
    }

    public void setNativeMsgNotify(NativeMsgListener listener) {
        synchronized (this) {
            msgListener = listener;
            // A new owner expects its own first-frame message.
            if (listener != null) {
                firstFrameSent = false;
            }
        }
    }

    public void setNativeSubMsgNotify(NativeSubMsgNotify notify) {
        synchronized (this) {
            subMsgNotify = notify;
        }
    }

    /**
     * json is {"tempCacheDir": "<dir>/"}.
     */
    public void initPlayer(String json) {
        try {
            JSONObject object = new JSONObject(json);
            tempCacheDir = object.optString("tempCacheDir", null);
        } catch (Exception e) {
            Log.e(TAG, "initPlayer bad setting:" + json);
        }
    }

    public void setAppInfo(String json) {
        appInfo = json;
    }

    /**
     * Known keys: enableAccurateSeek and useHardDecoding. Others have no meaning for this engine.
     */
    public void changePlayerSetting(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("enableAccurateSeek")) {
                accurateSeekEnabled = object.getBoolean("enableAccurateSeek");
            }
            if (object.has("useHardDecoding")) {
                useHardDecoding = object.getBoolean("useHardDecoding");
            }
        } catch (Exception e) {
            Log.e(TAG, "changePlayerSetting bad setting:" + json);
        }
    }

    public void refreshStatisticState(int state) {
        statisticState = state;
    }

    public void setVideoClipMode(int mode) {
        videoClipMode = mode;
    }

    /**
     * Opens url and prepares it without playing. A preloaded source is held paused at 0 until
     * play. Returns 0 when the source was accepted, -1 when it could not be opened; the error is
     * then also reported as 1003.
     */
    public int openUrl(String url, boolean preload) {
        boolean reopen;
        NativeMsgListener listener;
        int result = 0;
        synchronized (this) {
            closeSource();
            listener = msgListener;
            reopen = listener != null;
            this.url = url;
            this.preload = preload;
            preparing = false;
            prepared = false;
            error = false;
            playRequested = false;
            firstFrameSent = false;
            interrupted = false;
            pendingSeekMs = -1;
            Looper looper = Looper.myLooper();
            eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
            try {
                final MediaPlayer player = new MediaPlayer();
                mediaPlayer = player;
                bindListeners(player);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                if (surface != null && surface.isValid()) {
                    player.setSurface(surface);
                }
                player.setVolume(volume, volume);
                preparing = true;
                player.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "openUrl failed:" + url + " " + e);
                error = true;
                preparing = false;
                releaseMediaPlayer();
                result = -1;
            }
        }
        if (reopen) {
            sendMsg(listener, 0, MSG_SOURCE_REOPEN, url);
        }
        if (result < 0) {
            postMsg(0, MSG_SOURCE_ERROR, url);
        }
        return result;
    }

    /**
     * Closes the current source. Returns 1 when it could not be closed, so the owner replaces
     * this context, else 0.
     */
    public int closeUrl(boolean wait) {
        synchronized (this) {
            try {
                closeSource();
                return 0;
            } catch (Exception e) {
                Log.e(TAG, "closeUrl failed " + e);
                mediaPlayer = null;
                return 1;
            }
        }
    }

    public void releasePlayer() {
        synchronized (this) {
            try {
                closeSource();
            } catch (Exception e) {
                mediaPlayer = null;
            }
            msgListener = null;
            subMsgNotify = null;
            surface = null;
        }
    }

    /**
     * True while the opened source is preparing or prepared and has not failed.
     */
    public boolean isSourceOpenValid() {
        synchronized (this) {
            return mediaPlayer != null && !error && (prepared || preparing);
        }
    }

    /**
     * Starts playback, or starts it as soon as the source is prepared.
     */
    public void play(boolean play) {
        synchronized (this) {
            playRequested = true;
            interrupted = false;
            if (mediaPlayer != null && prepared && !error) {
                startPlayback();
            }
        }
    }

    public void pause(boolean pause) {
        synchronized (this) {
            playRequested = false;
            if (mediaPlayer != null && prepared && !error) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "pause failed " + e);
                }
            }
            stopPositionReport();
        }
    }

    /**
     * seconds from the start. Before the source is prepared the seek is kept and done once
     * prepared. Completion is reported as 1011.
     */
    public void seek(float seconds, boolean accurate) {
        long ms = (long) (seconds * 1000);
        if (ms < 0) {
            ms = 0;
        }
        synchronized (this) {
            boolean exact = accurate && accurateSeekEnabled;
            if (mediaPlayer != null && prepared && !error) {
                seekInternal(ms, exact);
            } else {
                pendingSeekMs = ms;
                pendingSeekAccurate = exact;
            }
        }
    }

    public float getCurrentPosition() {
        synchronized (this) {
            if (mediaPlayer != null && prepared && !error) {
                try {
                    return mediaPlayer.getCurrentPosition() / 1000f;
                } catch (Exception e) {
                    return 0f;
                }
            }
            return 0f;
        }
    }

    public float getMediaDuring() {
        synchronized (this) {
            if (mediaPlayer != null && prepared && !error) {
                try {
                    int duration = mediaPlayer.getDuration();
                    return duration > 0 ? duration / 1000f : 0f;
                } catch (Exception e) {
                    return 0f;
                }
            }
            return 0f;
        }
    }

    public int getVideoWidth() {
        synchronized (this) {
            if (mediaPlayer != null && prepared && !error) {
                try {
                    return mediaPlayer.getVideoWidth();
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }
    }

    public int getVideoHeight() {
        synchronized (this) {
            if (mediaPlayer != null && prepared && !error) {
                try {
                    return mediaPlayer.getVideoHeight();
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * width and height are the view size; the picture is scaled by the view itself.
     */
    public void setSurface(Surface surface, int width, int height) {
        synchronized (this) {
            this.surface = surface;
            if (mediaPlayer != null && !error) {
                try {
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    Log.e(TAG, "setSurface failed " + e);
                }
            }
        }
    }

    public void destorySurface() {
        synchronized (this) {
            surface = null;
            if (mediaPlayer != null && !error) {
                try {
                    mediaPlayer.setSurface(null);
                } catch (Exception e) {
                    Log.e(TAG, "destorySurface failed " + e);
                }
            }
        }
    }

    /**
     * 0 mutes, 1 is full volume.
     */
    public void setVolume(float volume) {
        synchronized (this) {
            this.volume = volume;
            if (mediaPlayer != null && !error) {
                try {
                    mediaPlayer.setVolume(volume, volume);
                } catch (Exception e) {
                    Log.e(TAG, "setVolume failed " + e);
                }
            }
        }
    }

    /**
     * focusChange is an AudioManager.AUDIOFOCUS_* value. A loss pauses a playing source, a gain
     * resumes what the loss paused; ducking lowers the volume meanwhile.
     */
    public void onInterruptEvent(int focusChange) {
        synchronized (this) {
            if (mediaPlayer == null || !prepared || error) {
                return;
            }
            try {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            stopPositionReport();
                            interrupted = true;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        mediaPlayer.setVolume(volume * 0.2f, volume * 0.2f);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        mediaPlayer.setVolume(volume, volume);
                        if (interrupted && playRequested) {
                            interrupted = false;
                            startPlayback();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "onInterruptEvent failed " + e);
            }
        }
    }

    // ---- internal, called with this object's lock held ----

    private void bindListeners(final MediaPlayer player) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Handled as a new message, so the open call has returned and its caller has
                // attached its listener first.
                Handler handler = eventHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSourcePrepared(mp);
                        }
                    });
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (YXBaseMediaPlayer.this) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    playRequested = false;
                    stopPositionReport();
                }
                sendMsg(0, MSG_PLAY_END, null);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                synchronized (YXBaseMediaPlayer.this) {
                    if (mp != mediaPlayer) {
                        return true;
                    }
                    Log.e(TAG, "media error what:" + what + " extra:" + extra + " url:" + url);
                    error = true;
                    preparing = false;
                    prepared = false;
                    stopPositionReport();
                }
                sendMsg(what, what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? MSG_SOURCE_NEED_RECONNECT : MSG_SOURCE_ERROR,
                        String.valueOf(extra));
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                synchronized (YXBaseMediaPlayer.this) {
                    if (mp != mediaPlayer) {
                        return false;
                    }
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    sendMsg(what, MSG_BUFFER_EMPTY, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    sendMsg(what, MSG_BUFFER_FULL, null);
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                synchronized (YXBaseMediaPlayer.this) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                }
                sendMsg(0, MSG_SEEK_COMPLETE, null);
            }
        });
    }

    private void onSourcePrepared(MediaPlayer mp) {
        String size;
        boolean wasPreload;
        synchronized (this) {
            if (mp != mediaPlayer || error) {
                return;
            }
            preparing = false;
            prepared = true;
            wasPreload = preload;
            size = String.format(Locale.getDefault(), "%dX%d", mp.getVideoWidth(), mp.getVideoHeight());
            if (pendingSeekMs >= 0) {
                seekInternal(pendingSeekMs, pendingSeekAccurate);
                pendingSeekMs = -1;
            }
        }
        sendMsg(0, MSG_SOURCE_OPEN_SUCCESS, size);
        synchronized (this) {
            if (mp == mediaPlayer && playRequested && !error) {
                startPlayback();
            }
        }
        if (wasPreload) {
            NativeSubMsgNotify notify;
            synchronized (this) {
                notify = subMsgNotify;
            }
            if (notify != null) {
                notify.nativeMsgNotify(this, SUB_MSG_QUERY, -1, url);
            }
        }
    }

    private void startPlayback() {
        try {
            if (!mediaPlayer.isPlaying()) {
                if (!firstFrameSent) {
                    firstFrameSent = true;
                    postMsg(0, MSG_RENDER_FIRST_VIDEO_FRAME, null);
                }
                mediaPlayer.start();
                startPositionReport();
            }
        } catch (Exception e) {
            Log.e(TAG, "start failed " + e);
        }
    }

    private void seekInternal(long ms, boolean accurate) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(ms, accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
            } else {
                mediaPlayer.seekTo((int) ms);
            }
        } catch (Exception e) {
            Log.e(TAG, "seek failed " + e);
        }
    }

    private void closeSource() {
        stopPositionReport();
        releaseMediaPlayer();
        url = null;
        preparing = false;
        prepared = false;
        playRequested = false;
        pendingSeekMs = -1;
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnSeekCompleteListener(null);
            player.release();
        }
    }

    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            String position = null;
            synchronized (YXBaseMediaPlayer.this) {
                if (mediaPlayer != null && prepared && !error) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            long us = mediaPlayer.getCurrentPosition() * 1000L;
                            position = String.valueOf(us);
                            eventHandler.postDelayed(this, POSITION_REPORT_GAP);
                        }
                    } catch (Exception e) {
                        position = null;
                    }
                }
            }
            if (position != null) {
                sendMsg(0, MSG_PLAY_POSITION, position);
            }
        }
    };

    private void startPositionReport() {
        if (eventHandler != null) {
            eventHandler.removeCallbacks(positionReport);
            eventHandler.postDelayed(positionReport, POSITION_REPORT_GAP);
        }
    }

    private void stopPositionReport() {
        if (eventHandler != null) {
            eventHandler.removeCallbacks(positionReport);
        }
    }

    /**
     * Sends on the event looper, after the current call has returned.
     */
    private void postMsg(final int arg1, final int arg2, final String info) {
        Handler handler = eventHandler;
        if (handler == null) {
            return;
        }
        final MediaPlayer source = mediaPlayer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (YXBaseMediaPlayer.this) {
                    // A message from a source closed meanwhile is dropped, except the open error
                    // itself, which has no source left.
                    if (source != mediaPlayer) {
                        return;
                    }
                }
                sendMsg(arg1, arg2, info);
            }
        });
    }

    private void sendMsg(int arg1, int arg2, String info) {
        NativeMsgListener listener;
        synchronized (this) {
            listener = msgListener;
        }
        sendMsg(listener, arg1, arg2, info);
    }

    private void sendMsg(NativeMsgListener listener, int arg1, int arg2, String info) {
        if (listener != null) {
            try {
                listener.nativeMsgNotify(this, arg1, arg2, info);
            } catch (Exception e) {
                Log.e(TAG, "nativeMsgNotify failed " + e);
            }
        }
    }
}
