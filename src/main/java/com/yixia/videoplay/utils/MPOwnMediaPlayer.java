/*
 * Adapts a native player, opened and closed through PlayerCacheManager, to the IMPPlayer
 * interface. Public calls record a requested state and post messages to a worker thread taken from
 * HandlerThreadPool, where MediaHandler opens the source, attaches the surface, plays, seeks and
 * releases. pause and the getters act directly on the caller's thread. The native player reports
 * events through nativeMsgNotify, which updates cached size, position and state and posts listener
 * callbacks to a Handler bound to the constructing thread. setVideoPath must come first, because
 * it is the only call that obtains the worker thread; release hands that thread back unless a new
 * path arrives in the meantime.
 */
package com.yixia.videoplay.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.yixia.videoeditor.player.IMPPlayer;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoplayer.nativeAPI.HandlerThreadPool;
import com.yixia.videoplayer.nativeAPI.PlayerCacheManager;
import com.yixia.videoplayer.nativeAPI.UrlCache;
import com.yixia.videoplayer.nativeAPI.YXBaseMediaPlayer;

import java.util.Locale;

/**
 * Implements NativeMsgListener so that OnSetVideoPath can register this object with the native
 * player and receive its events.
 */
public class MPOwnMediaPlayer extends Handler implements IMPPlayer, YXBaseMediaPlayer.NativeMsgListener {
    /**
     * When false, most diagnostic lines are skipped; kgLog calls that are not guarded by this flag
     * still log.
     */
    private boolean log = true;//log开关
    private static final String TAG = "KAGE";
    /**
     * Message codes that the public methods send to MediaHandler, which runs the matching work on
     * the worker looper.
     */
    private static final int MEDIA_MSG_OPEN = 100;//内部消息
    private static final int MEDIA_MSG_RELEASE = 101;
    private static final int MEDIA_MSG_SET_SURFACE = 102;
    private static final int MEDIA_MSG_PLAY = 103;
    private static final int MEDIA_MSG_PAUSE = 104;
    private static final int MEDIA_MSG_SEEK = 105;
    private static final int MEDIA_MSG_REFRESH = 99;

    /**
     * Last position reported by MSG_PLAY_POSITION, in microseconds, together with the key of the
     * path it came from. OnSetVideoPath uses this pair to resume the same source instead of
     * reopening it, and MSG_PLAY_END resets the position to 0.
     */
    private long m_i64LastPlayPosionInUs = 0;
    private String m_strLastSCID = "";
    private float volume = 1f;//播放器声音大小

    /**
     * Values set in this class: -1 after an error, 0 with no player or after release, 1 while
     * opening, 2 once prepared, 3 playing, 4 paused and 9 completed.
     */
    private int m_iCurrentState = 0;
    /**
     * Requested state, written by public calls on the caller's thread and read on the worker: 0
     * released, 1 path set, 3 play requested, 4 paused. Because it is volatile, a message that was
     * queued earlier still sees the latest request. For example, a PLAY message queued before
     * release() is dropped.
     */
    private volatile int m_iTargetState = 0;//当前的ui状态
    /**
     * True from setVideoPath until release. If it has become true again by the time OnRelease
     * runs, the worker thread is kept, so a path set right after release still has a thread.
     */
    private volatile boolean m_bTargetState = false;//当前的ui状态
    /**
     * Static, so the device and app description is built once and then shared by every instance in
     * the process.
     */
    private static String mAppJsonInfo = null;
    private boolean isSetAppInfo=false;
    /**
     * Set whenever a surface arrives and cleared only after the surface has been handed to an open
     * player, so the OPEN and PLAY handlers retry it until then.
     */
    private boolean needRetrySetSurface = false;
    private Surface mTargetSurface = null;
    private int mTargetSurfaceWidth = 0;
    private int mTargetSurfaceHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private long mMediaDuration = 0;
    /**
     * mTargetPosition holds the latest seekTo request in ms. A queued seek runs only if its
     * position still matches this value, so rapid seeks collapse to the last one.
     * mLastSeekPosition records the last seek actually sent.
     */
    private long mLastSeekPosition = -1;
    private long mTargetPosition = -1;
    private Context context;

    /**
     * Wall-clock ms of the last open, setSurface and play requests; refreshTimePoint logs the time
     * elapsed since each when the first frame renders.
     */
    private long mOpenPoint = 0;
    private long mSetSurfacePoint = 0;
    private long mPlayPoint = 0;

    /**
     * Prefixes every line with this object's hash code and identifyStr, which becomes the source
     * key once a path is set, so that lines from several players can be told apart.
     */
    public void kgLog(String msg) {
        String code = String.valueOf(hashCode());
        Log.e("KAGE", "[" + code + "][" + identifyStr + "]:" + msg);
    }

    private final String mKgVersion = "V0.0.4_201811121513";
    /**
     * Requires a player and a current state other than -1, 0 or 1, which means the open has
     * finished. The seek, getter and pause paths check this before they touch the player.
     */
    protected boolean isInPlaybackState() {
        return (m_standardPlayer != null &&
                m_iCurrentState != -1 &&
                m_iCurrentState != 0 &&
                m_iCurrentState != 1);
    }

    /**
     * Runs every player operation on the worker looper, so the open, surface, play, seek and
     * release steps for one instance execute in the order they were sent.
     */
    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MEDIA_MSG_OPEN:
                    Bundle bundle = msg.getData();
                    String path = bundle.getString("path");
                    OnSetVideoPath(path);
                    // A surface that arrived before the player existed is attached now that the
                    // player has been created.
                    if (needRetrySetSurface) {
                        OnSetSurface(mTargetSurface, mTargetSurfaceWidth, mTargetSurfaceHeight);
                    }
                    break;
                case MEDIA_MSG_RELEASE:
                    OnRelease();
                    break;
                case MEDIA_MSG_SET_SURFACE:
                    Bundle bundle1 = msg.getData();
                    Surface surface = bundle1.getParcelable("surface");
                    final int width = bundle1.getInt("width");
                    final int height = bundle1.getInt("height");
                    mTargetSurface = surface;
                    mTargetSurfaceWidth = width;
                    mTargetSurfaceHeight = height;
                    // Kept as pending until OnSetSurface succeeds; if no player is open yet, the
                    // OPEN or PLAY handler tries again.
                    needRetrySetSurface = true;

                    OnSetSurface(surface, width, height);
                    break;
                case MEDIA_MSG_PLAY:
                    // release() ran after this PLAY message was queued, so the message is ignored.
                    if (m_iTargetState == 0) {
                        return;
                    }
                    if (needRetrySetSurface) {
                        OnSetSurface(mTargetSurface, mTargetSurfaceWidth, mTargetSurfaceHeight);
                    }
                    onPlay();
                    break;
                case MEDIA_MSG_SEEK:
                    Bundle _bundle = msg.getData();
                    long position = _bundle.getLong("position");
                    // Drops stale seeks. If seekTo(1000) and then seekTo(2000) are both queued,
                    // the first message sees target 2000 and is skipped. The position is in ms
                    // while the player takes seconds, so 2000 becomes 2.0f.
                    if (isInPlaybackState() && mTargetPosition == position && position >= 0) {
                        m_standardPlayer.seek(position / 1000.0f, true);
                        mLastSeekPosition = position;
                    }
                    break;
                case MEDIA_MSG_REFRESH:
                    onRefresh();
                    break;
            }

        }
    }

    /**
     * Clears the per-source surface, size, duration and seek data; it is called from the
     * constructor and after the player is closed in OnRelease.
     */
    void reset() {
        mTargetSurface = null;
        mTargetSurfaceWidth = 0;
        mTargetSurfaceHeight = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mMediaDuration = 0;
        needRetrySetSurface = false;
        mLastSeekPosition = -1;
        mTargetPosition = -1;
    }

    /**
     * Also treats the literal text "null", in any letter case, as empty. OnSetVideoPath relies on
     * this before it compares source keys.
     */
    public static boolean isEmpty(String value) {
        boolean result = false;
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("null")) {
            result = true;
        }
        return result;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }


    /**
     * mMediaHandlerThread and mMediaHandler are created together in ensureHadThread and cleared
     * together in OnRelease, and both places guard them with the lock on this object.
     */
    private HandlerThread mMediaHandlerThread;
    private Handler mMediaHandler;
    /**
     * Bound to the looper of the constructing thread. Listener callbacks and the state changes
     * made by native events are posted here.
     */
    private Handler listenThreadHandler;
    private String m_path;
    private String m_cachePath;
    private IMPPlayer.IMPPreparedListener mOnPreparedListener;
    private IMPPlayer.IMPCompleteListener mOnCompletionListener;
    private IMPPlayer.IMPErrorListener errorListener;
    private IMPPlayer.IMPBufferUpdateListener bufferUpdateListener;
    private IMPPlayer.IMPOnInfoListener mOnInfoListener;
    private IMPPlayer.IMOnSeekCompleteListener mSeekCompleteListener;
    private IMPPlayer.IMOnVideoSizeChangedListener videoSizeChangedListener;
    private IMPPlayer.IMOnReleaseListener onReleaseListener;
    private YXBaseMediaPlayer m_standardPlayer;
    private IMPPlayer.IMOnDurationListenere durationListener;

    /**
     * Obtains a pooled thread and its MediaHandler only when none is held, so repeated
     * setVideoPath calls reuse the same pair.
     */
    private void ensureHadThread() {
        synchronized (this) {
            if (mMediaHandlerThread == null) {
                mMediaHandlerThread = HandlerThreadPool.obtainThread();
                mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
            }
        }
    }

    /**
     * Must run on a thread that has a Looper, since both this Handler and listenThreadHandler bind
     * to it. Initializes the shared PlayerCacheManager with the context and builds the decode
     * setting from the default hard-decoding flag.
     */
    public MPOwnMediaPlayer(Context context) {
        identifyStr = String.valueOf(hashCode());
        Log.e("KAGE", "init MPOwnMediaPlayer xxx..code:" + hashCode());
        long time = System.currentTimeMillis();
        this.context = context;
        PlayerCacheManager.setContext(context);
        PlayerCacheManager.getInstance();
        listenThreadHandler = new Handler();
        reset();
        setUseHardDecoding(mIsUseHardDecoding);
        kgLog("init Spent Time:" + (System.currentTimeMillis() - time));
        kgLog("mKgVersion = " + mKgVersion);
    }

    @Override
    public void setVideoPath(String path, String options, String source) {
        // Set before the thread check so that a release still pending on the worker keeps the
        // thread for this new path.
        m_bTargetState = true;
        ensureHadThread();
        if (mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            if (m_iTargetState == 1) {
                kgLog("Warning:setVideoPath handler while m_iTargetState = " + m_iTargetState);
            }
            // From here on the log prefix uses the source key of the path.
            identifyStr = UrlCache.extractKey(path);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            message.setData(bundle);
            message.what = MEDIA_MSG_OPEN;
            // Written before sending, so a PLAY message sent afterwards finds a nonzero target and
            // is not dropped.
            m_iTargetState = 1;
            kgLog("setVideoPath " + path);
            mOpenPoint = System.currentTimeMillis();
            mMediaHandler.sendMessage(message);
        } else {
            kgLog("Warning:setVideoPath handler failed!!! " + path);
        }
    }
    /**
     * JSON settings pushed to the player on every open. m_bEnableAccurateSeek is not reassigned in
     * this class, while the tag flag comes from setVideoPath(path, boolean).
     */
    private boolean m_bEnableAccurateSeek = true;
    private static final String ENABLE_ACCURATE_SEEK = "{ \"enableAccurateSeek\": true }";
    private static final String DISABLE_ACCURATE_SEEK = "{ \"enableAccurateSeek\": false }";
    private boolean m_bEnableMiaoPaiFreeTag = true;
    private static final String ENABLE_MIAOPAI_FREE_TAG = "{ \"enableMiaoPaiTag\": true }";
    private static final String DISABLE_MIAOPAI_FREE_TAG = "{ \"enableMiaoPaiTag\": false }";


    @Override
    public void setVideoPath(String path, boolean buseHttpFlv) {
        // The flag takes effect only at the next OPEN, when OnSetVideoPath pushes it to the
        // player.
        m_bEnableMiaoPaiFreeTag = buseHttpFlv;
        setVideoPath(path, "", "");
    }


    @Override
    public void prepare() {
        // Requests playback directly and has no separate prepare step; onPlay starts the player
        // once the open has created it. Without a worker thread from setVideoPath, this only logs.
        if (log) kgLog("call prepare");
        if (mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            m_iTargetState = 3;
            mPlayPoint = System.currentTimeMillis();
            mMediaHandler.sendEmptyMessage(MEDIA_MSG_PLAY);
        } else {
            if (log) kgLog(" prepare failed!!!!");
        }
    }

    @Override
    public void setSurface(Surface surface, int width, int height) {
        // With a worker thread, the surface is attached on that thread. Without one, the surface
        // is only stored as pending, and the OPEN handler attaches it after the player is created.
        if (mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putParcelable("surface", surface);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            message.setData(bundle);
            message.what = MEDIA_MSG_SET_SURFACE;
            kgLog("setSurface " + surface);
            mSetSurfacePoint=System.currentTimeMillis();
            mMediaHandler.sendMessage(message);
        } else {
            synchronized (this) {
                kgLog("Warning:setSurface handler before setVideoPath!!! ");
                mTargetSurface = surface;
                mTargetSurfaceWidth = width;
                mTargetSurfaceHeight = height;
                needRetrySetSurface = true;
            }
        }
    }

    @Override
    public void release() {
        // Already released or never opened, so no second RELEASE message is sent.
        if (m_iTargetState == 0) {//防止多次发送消息
            return;
        }

        if (mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            if (log) kgLog("TAG:Error： release..handler");
            // Cleared before sending, so queued PLAY messages are dropped and OnSetSurface stops
            // attaching surfaces.
            m_iTargetState = 0;
            m_bTargetState = false;
            synchronized (this) {
                if (mMediaHandler != null) {
                    mMediaHandler.sendEmptyMessage(MEDIA_MSG_RELEASE);
                }
            }
        }
    }

    @Override
    public void start() {
        // Refused after release or before setVideoPath; otherwise playback is requested on the
        // worker.
        if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            m_iTargetState = 3;
            if (log) kgLog("start hashCode:" + hashCode() + " state:" + m_iCurrentState);
            mPlayPoint = System.currentTimeMillis();
            mMediaHandler.sendEmptyMessage(MEDIA_MSG_PLAY);
        } else {
            if (log) kgLog("start failed!!!!!1");
            kgLog("start Error：mMediaHandlerThread = " + mMediaHandlerThread);
        }
    }
    /**
     * Logs the ms elapsed since the last open, setSurface and play requests; nativeMsgNotify calls
     * it when the first frame renders.
     */
    void refreshTimePoint(long timeNow)
    {
        kgLog("msginfo refreshTimePoint "+String.format(Locale.getDefault(),"now left open:[%dms] setSurface:[%dms] play:[%dms]",(timeNow-mOpenPoint),(timeNow-mSetSurfacePoint),(timeNow-mPlayPoint)));
    }

    @Override
    public void restart() {
        // Same as start, except that mPlayPoint is not updated.
        if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            if (log) kgLog("restart");
            m_iTargetState = 3;
            mMediaHandler.sendEmptyMessage(MEDIA_MSG_PLAY);
        } else {
            kgLog("restart Error：mMediaHandlerThread = " + mMediaHandlerThread);
        }
    }

    @Override
    public void rePlay() {
        if (log) {

            kgLog(" rePlay state:" + m_iCurrentState);
        }
        // Seeks to the last reported position, converted from microseconds to ms, and then plays.
        // For example, 7,500,000 us becomes seekTo(7500). The SEEK and PLAY messages run in that
        // order on the worker.
        if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            m_iTargetState = 3;
            if (m_strLastSCID != null) {
                seekTo(m_i64LastPlayPosionInUs / 1000);
            } else {
                seekTo(0);
            }
            mMediaHandler.sendEmptyMessage(MEDIA_MSG_PLAY);
        }
    }


    @Override
    public void pause() {
        if (log) kgLog(" pause");
        // Runs on the caller's thread instead of the worker. The target is set first so that a
        // PLAY message still queued will not restart playback, because onPlay rejects target 4.
        m_iTargetState = 4;
        synchronized (this) {
            if (isInPlaybackState()) {
                m_iCurrentState = 4;
                m_standardPlayer.pause(false);
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        // The player reports seconds as a float; for example, 12.345f becomes 12345 ms. The result
        // is 0 when not in playback, after release, or when the read throws.
        long curPosition = 0;
        if (isInPlaybackState()) {
            if (m_iTargetState != 0) {
                float position = 0.0f;
                try {
                    position = m_standardPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                curPosition = (long) (position * 1000);
            }
        }
        return curPosition;
    }

    @Override
    public long getDuration() {
        // While the duration is unknown, this asks the worker to refresh it and returns the
        // current cached value, which stays 0 until onRefresh stores a real one. Callers therefore
        // need to ask again.
        if (mMediaDuration <= 0 && isInPlaybackState()) {
            if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
                mMediaHandler.sendEmptyMessage(MEDIA_MSG_REFRESH);
            } else {
                return 0;
            }
        }
        return mMediaDuration;
    }

    @Override
    public boolean isPause() {
        // Logs on every call when logging is on, so polling it produces many lines.
        if (log) kgLog(" isPause:" + (m_iCurrentState == 4));
        return isInPlaybackState() && (m_iCurrentState == 4);
    }

    @Override
    public boolean isPlaying() {
        if (log) kgLog(" isPlaying:" + (m_iCurrentState == 3));
        return isInPlaybackState() && (m_iCurrentState == 3);
    }

    /**
     * Stores nothing; getUserStop always returns false.
     */
    @Override
    public void setUserStop(boolean userStop) {

    }

    @Override
    public boolean getUserStop() {
        return false;
    }

    @Override
    public int getVideoHeight() {
        // Same refresh-and-return pattern as getDuration: the first calls may return 0 until
        // onRefresh or the open event fills the value in.
        if (mVideoHeight <= 0 && isInPlaybackState()) {
            if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
                mMediaHandler.sendEmptyMessage(MEDIA_MSG_REFRESH);
            } else {
                return 0;
            }
        }
        if (log) kgLog(" getVideoHeight height:" + mVideoHeight);
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        if (mVideoWidth <= 0 && isInPlaybackState()) {
            if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
                mMediaHandler.sendEmptyMessage(MEDIA_MSG_REFRESH);
            } else {
                return 0;
            }
        }
        if (log) kgLog(" getVideoWidth width:" + mVideoWidth);
        return mVideoWidth;
    }

    @Override
    public void seekTo(long seekToTime) {
        if (log) kgLog(" seektoTime:" + seekToTime + " state:" + m_iCurrentState);
        // The target is recorded in ms before posting, so any older seek still queued is discarded
        // by MediaHandler.
        if (m_iTargetState != 0 && mMediaHandlerThread != null && mMediaHandlerThread.isAlive()) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putLong("position", seekToTime);
            message.setData(bundle);
            message.what = MEDIA_MSG_SEEK;
            this.mTargetPosition = seekToTime;
            mMediaHandler.sendMessage(message);
        } else {
            kgLog("seekTo Error：mMediaHandlerThread = " + mMediaHandlerThread);
        }
    }

    @Override
    public void setOnPrepareListener(IMPPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMPCompleteListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(IMPErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    @Override
    public void setOnBufferUpdateListener(IMPBufferUpdateListener bufferUpdateListener) {
        this.bufferUpdateListener = bufferUpdateListener;
    }

    @Override
    public void setOnInfoListener(IMPOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMOnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMPPlayer.IMOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnReleaseListener(IMOnReleaseListener listener) {
        onReleaseListener = listener;
    }


    private boolean mIsUseHardDecoding = true;
    private String playerDecSetting = null;
    private String identifyStr = null;

    /**
     * Only rebuilds the JSON setting, which reaches the player at the next open.
     */
    public void setUseHardDecoding(boolean useHardDecoding) {
        mIsUseHardDecoding = useHardDecoding;
        playerDecSetting = generateSettingHardDecode(mIsUseHardDecoding);
    }


    /**
     * Runs on the worker. It either resumes the current player when the source key matches the
     * last position report, or closes it and opens a new one. It then pushes the settings,
     * registers for events and caches the duration and size. Any exception is reported as an error
     * on the listener thread.
     */
    private void OnSetVideoPath(String path) {

        try {
            if (log) kgLog(" mp openurl addUrl path1111111[][][]:" + path);
            // Each new open gets a fresh budget of reconnect attempts.
            reConnectCount = 0;
            m_path = path;
            String SCID = UrlCache.extractKey(path);
            m_cachePath = path;
            if (log) {
                kgLog(" mp openurl [" + SCID + "]m_path xxx" + m_cachePath);
            }

            long time = System.currentTimeMillis();
            // Same source as the last position report and a player still open: resume by seeking
            // to the saved position in seconds, for example 3,000,000 us to 3.0f. The state is set
            // to prepared without waiting for an open event.
            if (m_standardPlayer != null && isNotEmpty(m_strLastSCID) && isNotEmpty(SCID) && (m_strLastSCID.compareTo(SCID) == 0)) {
                if (log) kgLog("SourceRead this hash-->: " + this.hashCode() + "[" + m_strLastSCID + "]  [" + SCID + "] time: -->" + m_i64LastPlayPosionInUs);
                m_standardPlayer.seek(m_i64LastPlayPosionInUs / 1000000.0f, false);
                m_iCurrentState = 2;
            } else {
                // Different source: the current player is paused, its surface destroyed and it is
                // closed through the cache manager before another is opened, so at most one player
                // is held.
                if (m_standardPlayer != null) {
                    m_standardPlayer.pause(false);
                    m_standardPlayer.destorySurface();
                    PlayerCacheManager.peekInstance().closePlayer(m_standardPlayer);
                    m_standardPlayer = null;
                    m_iCurrentState = 0;
                }

                m_standardPlayer = PlayerCacheManager.peekInstance().openPlayer(m_cachePath);
                // Marks the player as opening; MSG_SOURCE_OPEN_SUCCESS later moves the state to 2.
                m_iCurrentState = 1;
            }

            if (m_standardPlayer != null) {
                if(mAppJsonInfo == null) {
                    String[] appinfo = Utils.getAppInfo(context);
                    String appJsonInfo = "{\n" +
                            "    \"OSTYPE\": \"%s\",\n" +
                            "    \"OS_VERSION\": \"%s\",\n" +
                            "    \"PKG_NAME\": \"%s\",\n" +
                            "    \"MODEL\": \"%s\",\n" +
                            "    \"MANUFACTURER\": \"%s\",\n" +
                            "    \"APP_VERSION\": \"%s\",\n" +
                            "    \"CPU_MHZ\": \"%s\",\n" +
                            "    \"CPU_PROCESSOR\": %s,\n" +
                            "    \"GPU_MODEL\": \"%s\",\n" +
                            "    \"MEMORY_CAPACITY\": %s\n" +
                            "}";

                    // Needs at least nine entries from Utils.getAppInfo. CPU_PROCESSOR and
                    // MEMORY_CAPACITY are inserted without quotes, so those entries must already
                    // be valid JSON values. An empty GPU model is written as "NULL".
                    mAppJsonInfo = String.format(Locale.getDefault(), appJsonInfo,
                            "Android",//OSTYPE
                            appinfo[0],//OS_VERSION
                            appinfo[1],//PKG_NAME
                            appinfo[2],//MODEL
                            appinfo[3],//MANUFACTURER
                            appinfo[4],//APP_VERSION
                            appinfo[5],//CPU_MHZ
                            appinfo[6],//CPU_PROCESSOR
                            appinfo[7].isEmpty()? "NULL": appinfo[7],//GPU_MODEL
                            appinfo[8]//MEMORY_CAPACITY
                    );
                    kgLog("set appinfo-->\n" + mAppJsonInfo);
                }
                if (m_bEnableAccurateSeek)
                    m_standardPlayer.changePlayerSetting(ENABLE_ACCURATE_SEEK);
                else
                    m_standardPlayer.changePlayerSetting(DISABLE_ACCURATE_SEEK);

                if (m_bEnableMiaoPaiFreeTag)
                    m_standardPlayer.changePlayerSetting(ENABLE_MIAOPAI_FREE_TAG);
                else
                    m_standardPlayer.changePlayerSetting(DISABLE_MIAOPAI_FREE_TAG);

                m_standardPlayer.setAppInfo(mAppJsonInfo);
                m_standardPlayer.changePlayerSetting(playerDecSetting);
                // Registered after the settings are applied; nativeMsgNotify then ignores events
                // from any player other than m_standardPlayer.
                m_standardPlayer.setNativeMsgNotify(this);
                // Duration comes back in seconds and is stored in ms, so 15.2 becomes 15200. Any
                // value still 0 here is filled in later by onRefresh.
                mMediaDuration = (long) (m_standardPlayer.getMediaDuring() * 1000);
                mVideoWidth = m_standardPlayer.getVideoWidth();
                mVideoHeight = m_standardPlayer.getVideoHeight();
            }

            if (log) {
                long latencyMs = System.currentTimeMillis() - time;
                String mpId = m_standardPlayer != null ? String.valueOf(m_standardPlayer.hashCode()) : " code error";
                kgLog(" create standardplayer:" + mpId + "costMs " + latencyMs + "ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
            kgLog("OnSetVideoPath failed: " + e);
            // The error callback runs on the listener thread with MSG_SOURCE_ERROR, after the
            // state is set to -1.
            listenThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    m_iCurrentState = -1;
                    if (errorListener != null) {
                        errorListener.onError(MPOwnMediaPlayer.this, YXBaseMediaPlayer.MSG_SOURCE_ERROR, 0);
                    }
                }
            });
        }
    }

    /**
     * Runs on the worker. It notifies the release listener, then pauses the player, destroys its
     * surface and unregisters the event callback before closing it through the cache manager, so
     * that late native events are not delivered.
     */
    private void OnRelease() {
        if (log) {
            kgLog(" release.... lock before:" + hashCode() + " state:" + m_iCurrentState);
        }
        try {
            synchronized (this) {
                if (m_standardPlayer != null) {
                    m_iCurrentState = 0;
                    if (onReleaseListener != null) {
                        onReleaseListener.onRelease();
                    }
                    if (log) {
                        kgLog(" release...." + "real code:" + hashCode());
                    }
                    long currentTimeMillis = System.currentTimeMillis();

                    m_standardPlayer.pause(false);
                    m_standardPlayer.destorySurface();
                    m_standardPlayer.setNativeMsgNotify(null);
                    PlayerCacheManager.peekInstance().closePlayer(m_standardPlayer);
                    m_standardPlayer = null;
                    reset();
                    long escape = System.currentTimeMillis() - currentTimeMillis;
                    if (log) {
                        kgLog(" release end.. cost=" + escape + "Ms" + hashCode());
                    }
                }
                // Returns the thread to the pool only if no new setVideoPath has set the flag back
                // to true since release().
                if (!m_bTargetState) {
                    HandlerThreadPool.releaseThread(mMediaHandlerThread);
                    mMediaHandlerThread = null;
                    mMediaHandler = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or invalid surfaces and released players. It attaches the stored mTargetSurface
     * fields rather than the arguments; these are equal when the call comes from SET_SURFACE. The
     * old surface is destroyed first. The pending flag is cleared only when a player exists.
     */
    private void OnSetSurface(Surface surface, int width, int height) {
        if (surface != null && surface.isValid() && m_iTargetState != 0) {
            long startTime = System.currentTimeMillis();
            if (m_standardPlayer != null) {
                kgLog("msginfo setSurface width:" + width + " height:" + height + " m_standardPlayer:" + m_standardPlayer + " m_path:" + m_path);
                m_standardPlayer.destorySurface();
                m_standardPlayer.setSurface(mTargetSurface, mTargetSurfaceWidth, mTargetSurfaceHeight);
                needRetrySetSurface = false;
            } else {
                kgLog(" OnSetSurface standardPlayer null!!");
            }
            long spentTime = System.currentTimeMillis() - startTime;
            kgLog(" setSurface end costMs = " + spentTime + "ms");
        }
    }

    /**
     * Shared buffer written by parseVideoInfo and read later by the size-change callback posted
     * from nativeMsgNotify.
     */
    int[] sizeInfo = new int[2];

    /**
     * Parses "widthXheight" with an uppercase X; for example, "1280X720" gives [1280, 720] and
     * returns 0. Input shorter than three characters, or without a second part, returns -1. Both
     * parts must be decimal integers, since Integer.valueOf throws otherwise.
     */
    private int parseVideoInfo(String info, int[] sizeInfo) {
        int result = -1;
        if (info != null && info.length() >= 3 && sizeInfo != null && sizeInfo.length >= 2) {
            //解析格式 widthXheight
            String[] sizeStr = info.split("X");
            if (sizeStr.length < 2) {
                kgLog("Parse video info failed");
            } else {
                sizeInfo[0] = Integer.valueOf(sizeStr[0]);
                sizeInfo[1] = Integer.valueOf(sizeStr[1]);
                kgLog("Parse video info width: " + sizeInfo[0] + " height: " + sizeInfo[1]);
                result = 0;
            }
        } else {
            kgLog("Parse video info failed");
        }
        return result;
    }


    /**
     * Plays when a player exists, the current state is not 0 or -1, and the target is neither 4
     * nor 0. The state becomes 3 here only for target 3; the first-frame event also sets 3.
     */
    private void onPlay() {
        if(m_standardPlayer != null ) {
            if (m_iCurrentState != 0 && m_iCurrentState != -1 && m_iTargetState != 4 && m_iTargetState != 0) {
                if (log) kgLog("onPlay");
                m_standardPlayer.play(true);
                if (m_iTargetState == 3) {
                    m_iCurrentState = 3;
                }
            } else {
                if (log) kgLog("onPlay failed state wrong！！！！");
            }
        }else {
            if (log) kgLog("onPlay failed state wrong！！！！");
        }
    }

    /**
     * Runs on the worker after a getter found a zero value, and reloads size and duration from the
     * player once it is in playback.
     */
    void onRefresh() {
        if (isInPlaybackState()) {
            if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                mVideoWidth = m_standardPlayer.getVideoWidth();
                mVideoHeight = m_standardPlayer.getVideoHeight();
            }
            if (mMediaDuration <= 0) {
                mMediaDuration = (long) (m_standardPlayer.getMediaDuring() * 1000);
            }
        }
    }

    /*
    { "useHardDecoding": true }
     */
    String generateSettingHardDecode(boolean hardDecode) {
        // Builds the setting text, for example {"useHardDecoding": true}, with the value written
        // as a JSON boolean.
        String playerSetting = "{\n" +
                "    \"useHardDecoding\": %s\n" +
                "}";
        return String.format(Locale.getDefault(), playerSetting, hardDecode ? "true" : "false");
    }

    /**
     * Number of automatic reopen attempts since the last OnSetVideoPath; MSG_SOURCE_ERROR retries
     * while it is below RECONNECT_MAX_COUNT.
     */
    private int reConnectCount = 0;
    private final int RECONNECT_MAX_COUNT = 2;

    @Override
    public void nativeMsgNotify(final Object thiz, int arg1, int arg2, final String info) {
        // Events from a player that has since been closed or replaced are ignored.
        if (thiz != m_standardPlayer) {
            return;
        }

        switch (arg2) {
            // The native side is opening the source again, so the state goes back to opening until
            // the next open success.
            case YXBaseMediaPlayer.MSG_SOURCE_REOPEN:
                m_iCurrentState = 1;
                break;
            case YXBaseMediaPlayer.MSG_SOURCE_OPEN_SUCCESS:

                // The size parsed from info is cached right away, and listeners hear about it on
                // the listener thread.
                if (parseVideoInfo(info, sizeInfo) == 0) {
                    mVideoWidth = sizeInfo[0];
                    mVideoHeight = sizeInfo[1];
                    listenThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoSizeChangedListener != null) {
                                kgLog("msginfo info=" + info + "thiz=" + thiz);
                                if (log) kgLog(" SourceOpenSuccess: width=" + sizeInfo[0] + " height=" + sizeInfo[1]);
                                videoSizeChangedListener.onVideoSizeChanged(MPOwnMediaPlayer.this, sizeInfo[0], sizeInfo[1]);
                            }
                        }
                    });
                }
                // Prepared is posted after the size callback, so listeners see the video size
                // before onPrepared.
                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_iCurrentState = 2;
                        mOnPreparedListener.onPrepared(MPOwnMediaPlayer.this);
                    }
                });
                break;
            case YXBaseMediaPlayer.MSG_RENDER_FIRST_VIDEO_FRAME://第一帧
                if (log) {
                    kgLog("msginfo oninfo EYXMsgValue_RenderFirstVideoFrame " + arg2);
                }
                // Logs how long the first frame took after the open, setSurface and play requests.
                refreshTimePoint(System.currentTimeMillis());

                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_iCurrentState = 3;
                        mOnInfoListener.onInfo(MPOwnMediaPlayer.this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                });
                break;
            case YXBaseMediaPlayer.MSG_BUFFER_EMPTY://缓存空
                // Buffer empty and buffer full are forwarded to the info listener as codes 5 and
                // 6.
                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnInfoListener.onInfo(MPOwnMediaPlayer.this, 5, 0);
                    }
                });
                if (log) {
                    kgLog("msginfo oninfo: 缓存空了" + arg2);
                }
                break;
            case YXBaseMediaPlayer.MSG_BUFFER_FULL://缓存满
                if (log) {
                    kgLog("msginfo oninfo: 缓存满了" + arg2);
                }
                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnInfoListener.onInfo(MPOwnMediaPlayer.this, 6, 0);
                    }
                });

                break;
            case YXBaseMediaPlayer.MSG_SEEK_COMPLETE:
                if (m_standardPlayer != null) {
                    listenThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSeekCompleteListener != null) {
                                mSeekCompleteListener.onSeekComplete(MPOwnMediaPlayer.this);
                            }
                        }
                    });
                }
                break;
            // Reported as an error straight away, without the reopen attempts used for
            // MSG_SOURCE_ERROR.
            case YXBaseMediaPlayer.MSG_SOURCE_NEED_RECONNECT:
                Log.e(TAG, "msginfo on EYXNativeMsgValue_SourceNeedReconnect");
                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_iCurrentState = -1;
                        if (errorListener != null) {
                            errorListener.onError(MPOwnMediaPlayer.this, arg2, 0);
                        }
                    }
                });
                break;
            case YXBaseMediaPlayer.MSG_SOURCE_ERROR:
                if (log) {
                    kgLog("msginfo onError1:" + arg2 + " state:" + m_iCurrentState + "reConnectCount = " + reConnectCount);
                }
                // Ignored after release. Otherwise the error triggers a reopen of m_path while
                // attempts remain; with a maximum of 2, the first two errors reopen (count 0 to 1,
                // then 1 to 2) and the third is reported to the error listener.
                if (m_iCurrentState != 0) {
                    // 出错时先尝试重新打开，超过次数再上报错误
                    if (reConnectCount < (RECONNECT_MAX_COUNT) && m_standardPlayer != null && (m_iTargetState != 0)) {
                        try {
                            if (log) {
                                kgLog("msginfo onError reopen begin");
                            }
                            m_standardPlayer.openUrl(m_path, false);

                            if (log) {
                                kgLog("msginfo onError reopen end");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ++reConnectCount;
                    } else {
                        listenThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                m_iCurrentState = -1;
                                if (errorListener != null) {
                                    errorListener.onError(MPOwnMediaPlayer.this, arg2, 0);
                                }
                            }
                        });
                    }
                }
                break;

            case YXBaseMediaPlayer.MSG_PLAY_POSITION:
                // info must parse as a long, in microseconds.
                m_i64LastPlayPosionInUs = Long.valueOf(info);
                // Pairs the position with the key of the current path, so a later open of the same
                // source can resume from here.
                m_strLastSCID = UrlCache.extractKey(m_path);
                break;

            /**
             * 播放结束
             */
            case YXBaseMediaPlayer.MSG_PLAY_END:

                // Cleared so that reopening this source after completion starts from the beginning
                // instead of the end.
                m_i64LastPlayPosionInUs = 0;
                listenThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Completion is delivered once; state 9 blocks repeats until a new play or
                        // open changes the state.
                        if (m_iCurrentState != 9 && isInPlaybackState()) {
                            pause();
                            m_iCurrentState = 9;
                            mOnCompletionListener.onCompletion(MPOwnMediaPlayer.this);

                            if (log) kgLog("msginfo onNetStatistics 播放结束  event " + arg2 + " , msg ");
                        }
                    }
                });

                break;
        }
    }

    //声音大小
    @Override
    public void setVolume(float left, float right) {
        // The level is remembered only when a player exists, and only the left channel is used;
        // setAudioEnable restores that saved level.
        if (m_standardPlayer != null) {
            volume = left;
            m_standardPlayer.setVolume(left);//非系统音量
        }
    }

    /**
     * 静音或恢复保存的音量
     */
    @Override
    public void setAudioEnable(boolean enable) {
        if (m_standardPlayer != null) {
            // Mutes by setting the player volume to 0 rather than changing the system volume, and
            // restores the level saved by setVolume.
            m_standardPlayer.setVolume(enable ? volume : 0);//非系统音量
        }
    }


    @Override
    public void setUiViewShowMode(boolean clip) {
        if (m_standardPlayer != null) {
            // Passes 1 to the player for clip mode and 0 otherwise; without a player the call has
            // no effect.
            m_standardPlayer.setVideoClipMode(clip ? 1 : 0);
            kgLog("setUiViewShowMode=" + clip);
        }
    }

    @Override
    public void setUiBkGroundColor(int left, int right, int black) {
    }

    @Override
    public void setVideoSurfaceSize(int with, int height) {
    }


}
