package com.yixia.videoeditor.player.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.yixia.base.utils.Logger;
import com.yixia.videoeditor.player.IMPPlayer;

/**
 * IMPPlayer on the system android.media.MediaPlayer. Its info codes are passed on unchanged (3
 * first frame, 701/702 stall begin and end). VideoManager tells it apart with isSystemPlayer and
 * replaces it before each new play.
 */
public class MPMediaPlayerSystem implements IMPPlayer {

    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    private boolean userStop = false;
    private float volume = 1f;

    private IMPPreparedListener preparedListener;
    private IMPCompleteListener completeListener;
    private IMPErrorListener errorListener;
    private IMPBufferUpdateListener bufferUpdateListener;
    private IMPOnInfoListener infoListener;
    private IMOnSeekCompleteListener seekCompleteListener;
    private IMOnVideoSizeChangedListener videoSizeChangedListener;
    private IMOnReleaseListener releaseListener;

    public MPMediaPlayerSystem() {
        mediaPlayer = createMediaPlayer();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null)
                    preparedListener.onPrepared(MPMediaPlayerSystem.this);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completeListener != null)
                    completeListener.onCompletion(MPMediaPlayerSystem.this);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return errorListener == null || errorListener.onError(MPMediaPlayerSystem.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferUpdateListener != null)
                    bufferUpdateListener.onBufferingUpdate(MPMediaPlayerSystem.this, percent);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(MPMediaPlayerSystem.this, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null)
                    seekCompleteListener.onSeekComplete(MPMediaPlayerSystem.this);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoSizeChangedListener != null)
                    videoSizeChangedListener.onVideoSizeChanged(MPMediaPlayerSystem.this, width, height);
            }
        });
        return player;
    }

    @Override
    public void setVideoPath(String path, String options, String source) {
        try {
            if (mediaPlayer == null)
                mediaPlayer = createMediaPlayer();
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            Logger.e("MPMediaPlayerSystem", " setVideoPath failed:" + e.getMessage());
            if (errorListener != null)
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void setVideoPath(String path, boolean useHttpFlv) {
        setVideoPath(path, "", "");
    }

    @Override
    public void prepare() {
        try {
            if (mediaPlayer != null)
                mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("MPMediaPlayerSystem", " prepare failed:" + e.getMessage());
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            if (releaseListener != null)
                releaseListener.onRelease();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared)
            mediaPlayer.start();
    }

    @Override
    public void restart() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    @Override
    public void rePlay() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void setSurface(Surface surface, int width, int height) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface);
    }

    @Override
    public long getCurrentPosition() {
        return (mediaPlayer != null && prepared) ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return (mediaPlayer != null && prepared) ? Math.max(mediaPlayer.getDuration(), 0) : 0;
    }

    @Override
    public boolean isPause() {
        return mediaPlayer != null && prepared && !mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void setUserStop(boolean userStop) {
        this.userStop = userStop;
    }

    @Override
    public boolean getUserStop() {
        return userStop;
    }

    @Override
    public int getVideoWidth() {
        return (mediaPlayer != null && prepared) ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return (mediaPlayer != null && prepared) ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo((int) position);
    }

    @Override
    public void setVolume(float left, float right) {
        volume = left;
        if (mediaPlayer != null)
            mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setAudioEnable(boolean enable) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(enable ? volume : 0, enable ? volume : 0);
    }

    @Override
    public void setUiViewShowMode(boolean clip) {
    }

    @Override
    public void setUiBkGroundColor(int left, int right, int black) {
    }

    @Override
    public void setVideoSurfaceSize(int width, int height) {
    }

    @Override
    public void setOnPrepareListener(IMPPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMPCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public void setOnErrorListener(IMPErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnBufferUpdateListener(IMPBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    @Override
    public void setOnInfoListener(IMPOnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnReleaseListener(IMOnReleaseListener listener) {
        releaseListener = listener;
    }
}
