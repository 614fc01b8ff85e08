/*
 * Wraps one IMPPlayer, built as an MPOwnMediaPlayer when the manager is constructed, and forwards
 * path, playback, seek, surface, audio and listener calls to it. Most forwarding methods skip the
 * call while the player field is null, and in that case the position and duration getters return
 * 0. The common play parameters are read once at construction and appended to remote paths that
 * are passed with wid and sk.
 */
package com.yixia.videoeditor.player.player;

import android.content.Context;
import android.view.Surface;

import com.umeng.analytics.MobclickAgent;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.DeliverStore;
import com.yixia.videoeditor.player.IMPPlayer;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoplay.utils.MPOwnMediaPlayer;

public class VideoManager {

    private boolean loop = false;
    private Context context;
    /**
     * Suffix of "&key=value" pairs taken from Utils.getCommonPlayUrl, fixed for the life of this
     * manager.
     */
    private String commonPlayUrl;

    /**
     * Set only by createPlayer and never cleared here, so after release it still refers to the
     * released delegate.
     */
    private IMPPlayer player;

    /**
     * False while no delegate exists, and true only for an MPMediaPlayerSystem delegate.
     */
    public boolean isSystemPlayer() {
        return (player != null && (player instanceof MPMediaPlayerSystem));
    }

    public VideoManager(Context context) {
        commonPlayUrl = Utils.getCommonPlayUrl();
        Logger.e("VideoManager", " initVideoManager");
        this.context = context;
        createPlayer();
    }

    /**
     * Acts only for an MPMediaPlayerSystem delegate: it releases it, then calls createPlayer,
     * which builds a new instance only when the field is null.
     */
    public void resetPlayer() {
        if (player != null && (player instanceof MPMediaPlayerSystem)) {
            Logger.e("VideoManager", " resetPlayer");
            player.release();
            createPlayer();
        }
    }

    private void createPlayer() {
        if (player == null) {
            player = new MPOwnMediaPlayer(context);
        }
    }

    public void setVideoPathWithParams(String path, String wid, String sk) {
        if (StringUtils.isNotEmpty(path)) {
            Logger.e("VideoManager", " setVideoPath:" + path);
            if (path.contains("http://")) {
                path = path + commonPlayUrl;
            }
            player.setVideoPath(path, wid, sk);
        }
    }

    /**
     * The delegate always receives false as its second argument. The VideoPlayCount event with
     * value 1 goes to MobclickAgent even for an empty path, because it sits outside the check.
     */
    public void setVideoPath(String path, boolean isPreview, boolean isLocal) {
        if (StringUtils.isNotEmpty(path)) {

            player.setVideoPath(path, false);
            Logger.e("VideoManager", " setVideoPath:" + path);
        }
        MobclickAgent.onEventValue(context, "VideoPlayCount", DeliverStore.map, 1);
    }

    public void prepare() {
        if (player != null) {
            Logger.e("VideoManager", " prepare:");
            player.prepare();
        }
    }

    public void release() {
        if (player != null) {
            Logger.e("VideoManager", " release.");
            player.release();
        }
    }

    public void start() {
        if (player != null) {
            Logger.e("VideoManager", " start");
            // Starting delegates to start on the player.
            player.start();
        }
    }

    public void restart() {
        if (player != null) {
            Logger.e("VideoManager", " restart");
            player.restart();
        }
    }

    public void replay() {
        if (player != null) {
            Logger.e("VideoManager", " rePlay");
            player.rePlay();
        }
    }

    public void pause() {
        if (player != null) {
            Logger.e("VideoManager", " pause");
            player.pause();
        }
    }

    /**
     * Returns 0 when there is no delegate instead of failing on the null field.
     */
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void seekTo(long position) {
        if (player != null) {
            Logger.e("VideoManager", " seekTo Position:" + position);
            player.seekTo(position);
        }
    }

    /**
     * Any exception the delegate throws while setting the surface is caught and printed, not
     * passed to the caller.
     */
    public void setSurface(Surface suf, int width, int height) {
        Logger.e("VideoManager", " VideoManager:setSurface width：" + width + " height：" + height);
        try {
            if (player != null) {
                player.setSurface(suf, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener setter below hands the listener straight to the delegate and drops it when
     * there is no delegate; the manager keeps no copy.
     */
    public void setPreparedListener(IMPPlayer.IMPPreparedListener preparedListener) {
        if (player != null) {
            player.setOnPrepareListener(preparedListener);
        }
    }

    public void setCompleteListener(IMPPlayer.IMPCompleteListener completeListener) {
        if (player != null) {
            player.setOnCompletionListener(completeListener);
        }
    }

    public void setErrorListener(IMPPlayer.IMPErrorListener errorListener) {
        if (player != null) {
            player.setOnErrorListener(errorListener);
        }
    }

    public void setBufferUpdateListener(IMPPlayer.IMPBufferUpdateListener bufferUpdateListener) {
        if (player != null) {
            player.setOnBufferUpdateListener(bufferUpdateListener);
        }
    }

    public void setInfoListener(IMPPlayer.IMPOnInfoListener onInfoListener) {
        if (player != null) {
            player.setOnInfoListener(onInfoListener);
        }
    }

    public void setSeekCompleteListener(IMPPlayer.IMOnSeekCompleteListener onSeekCompleteListener) {
        if (player != null) {
            player.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    public void setVideoSizeChangedListener(IMPPlayer.IMOnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (player != null) {
            player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }


    /**
     * The requested state is logged even when no delegate received it.
     */
    public void setAudioEnable(boolean enable) {
        if (player != null) {
            player.setAudioEnable(enable);
        }
        Logger.e("VideoManager", "setAudioEnable:" + enable);

    }


}
