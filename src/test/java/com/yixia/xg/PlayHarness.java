package com.yixia.xg;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.verhvideo.video.view.VideoItemView;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.player.player.MPVideoPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the playback tests: the API replacement, the media its URLs point at (ShadowMediaPlayer media info, the
 * host's part), the app started from its launcher, and the host's screen: frames, touches, the network state.
 */
final class PlayHarness {
    final StubServer server;
    /** Every media player the app made, oldest first. */
    final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /** The media of each video, by smid. */
    final Map<String, ShadowMediaPlayer.MediaInfo> media = new HashMap<>();
    Activity activity;
    View root;
    private long downTime;

    PlayHarness() throws Exception {
        server = AppHarness.startServer();
        for (Store.Video video : server.store().videos.values()) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) video.length * 1000, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(video)), info);
            media.put(video.smid, info);
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Splash to home, as the launcher starts the app; the screen shows home. */
    ActivityController<HomeActivity> startHome() throws Exception {
        ActivityController<HomeActivity> home = AppHarness.startHome(server);
        show(home.get());
        return home;
    }

    /** The screen shows this activity from now on. */
    void show(Activity activity) {
        this.activity = activity;
        this.root = activity.getWindow().getDecorView();
    }

    String url(Store.Video video) {
        return video.play_url.startsWith("http") ? video.play_url : server.baseUrl() + video.play_url;
    }

    /** The first video of the feed's n-th topic. */
    Store.Video firstVideo(int topic) {
        Store.Topic t = (Store.Topic) server.store().topics.values().toArray()[topic];
        return server.store().videosOf(t.stid).get(0);
    }

    void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The newest media player opened on the video's URL. */
    MediaPlayer mediaPlayer(Store.Video video) {
        List<MediaPlayer> all = mediaPlayers(video);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    List<MediaPlayer> mediaPlayers(Store.Video video) {
        List<MediaPlayer> found = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (DataSource.toDataSource(url(video)).equals(shadowOf(player).getDataSource())) {
                found.add(player);
            }
        }
        return found;
    }

    /** The cell on screen whose player plays the video, or null. */
    VideoItemView playing(Store.Video video) {
        for (VideoItemView view : items()) {
            if (player(view).isPlaying() && player(view).getPlayer() != null && video.smid.equals(player(view).getPlayer().getSmid())) {
                return view;
            }
        }
        return null;
    }

    List<VideoItemView> items() {
        List<VideoItemView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<VideoItemView> out) {
        if (view instanceof VideoItemView) {
            out.add((VideoItemView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static MPVideoPlayer player(VideoItemView view) {
        return (MPVideoPlayer) view.playerContainer.getChildAt(0);
    }

    /** One frame of the screen, then the players' own threads until none is still opening its source. */
    void frame() throws Exception {
        AppHarness.renderFrames(root, 16);
        AppHarness.waitUntil("players settle", () -> {
            for (VideoItemView view : items()) {
                if (player(view).isPreparing() || player(view).isPrepared()) {
                    return false;
                }
            }
            return true;
        });
    }

    void show(int millis) throws Exception {
        for (int t = 0; t < millis; t += 16) {
            frame();
        }
    }

    /** Shows frames until the value is there (not null, not false); fails after 20 s of the app's time and of the clock's (a busy machine's server answers late). */
    <T> T until(String what, Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int t = 0; t < 20000 || System.currentTimeMillis() < end; t += 16) {
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            frame();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A finger down and up in the middle of the view, through the window. */
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
    }

    /** A finger dragged up over most of the screen. */
    void swipeUp() throws Exception {
        float x = root.getWidth() / 2f;
        float from = root.getHeight() * 0.8f;
        float to = root.getHeight() * 0.2f;
        touch(MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            touch(MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x, to);
        show(1000);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
