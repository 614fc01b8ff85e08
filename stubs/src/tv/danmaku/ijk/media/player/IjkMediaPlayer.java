package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served by any
 * registry), with the members the app calls. It plays through android.media.MediaPlayer. As in
 * ijkplayer, control calls in a state the player cannot take are ignored instead of throwing, and an
 * error not handled by the error listener ends in onCompletion.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    private MediaPlayer player;
    private boolean prepared = false;

    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;

    public IjkMediaPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                boolean handled = errorListener != null && errorListener.onError(IjkMediaPlayer.this, what, extra);
                if (!handled && completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
                return true;
            }
        });
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            Log.e(TAG, "prepareAsync in wrong state");
        }
    }

    public void start() {
        try {
            player.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start in wrong state");
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            Log.e(TAG, "pause in wrong state");
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop in wrong state");
        }
        prepared = false;
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public long getCurrentPosition() {
        try {
            return prepared ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        try {
            return prepared ? Math.max(player.getDuration(), 0) : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
