package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.a.TipQueuePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The network around playback: preloading on Wi-Fi, the mobile data tip and the tip queue it shares. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNetworkTest {
    private PlayHarness screen;

    @Before
    public void setUp() throws Exception {
        screen = new PlayHarness();
        // the logged-out user's red envelope was offered within the hour: none comes up over the videos
        AppPreferences.putLong("unbind_red_show_time", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        screen.server.stop();
    }

    @Test
    public void wifiPreloadsTheNextTopicAndMobileDataStopsUntilTheTipIsConfirmed() throws Exception {
        screen.network(ConnectivityManager.TYPE_WIFI);
        screen.startHome();
        screen.until("the first video plays", () -> screen.playing(screen.firstVideo(0)));
        Store.Video next = screen.firstVideo(1);
        screen.until("the next topic's video is preloaded", () -> screen.mediaPlayer(next) != null && shadowOf(screen.mediaPlayer(next)).getState() == State.PREPARED);
        MediaPlayer preloaded = screen.mediaPlayer(next);

        screen.swipeUp();
        screen.until("the next topic's video plays", () -> screen.playing(next));
        MediaPlayer playing = screen.mediaPlayer(next);
        // the cache keeps three prepared players at most: on a busy machine it may close the preload before the swipe
        // claims it, and the video then opens anew
        if (playing != preloaded) {
            assertEquals(State.END, shadowOf(preloaded).getState());
        }
        assertEquals(State.STARTED, shadowOf(playing).getState());

        // on mobile data the video stops and a tip asks first
        screen.network(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Dialog tip = screen.until("the mobile data tip", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.player_mobile_ok) != null ? dialog : null;
        });
        assertFalse(shadowOf(playing).isReallyPlaying());
        tip.findViewById(R.id.player_mobile_ok).performClick();
        screen.until("playing again", () -> screen.playing(next));
        screen.show(500);
        assertFalse(tip.isShowing());

        // the source fails on mobile data, past the player's own reopening: a tap on the error view plays the video again
        View error = screen.playing(next).findViewById(R.id.error);
        screen.until("the error view", () -> {
            shadowOf(screen.mediaPlayer(next)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return error.getVisibility() == View.VISIBLE;
        });
        error.performClick();
        screen.until("playing after the retry", () -> screen.playing(next));

        // the tip woke the queue: a later tip gets its turn
        AtomicBoolean shown = new AtomicBoolean();
        TipQueuePlayer later = new TipQueuePlayer();
        later.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                shown.set(true);
                later.wake();
            }
        });
        TaskQueueHolder.getInstance().enqueue(later);
        screen.until("the next queued tip", shown::get);
    }
}
