package com.yixia.xg;

import android.media.MediaPlayer;
import android.view.ViewParent;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.verhvideo.video.view.VideoItemView;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import stubserver.Store;

import static com.yixia.xg.PlayHarness.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback in the home feed, from the app's start: play when shown, double tap, pause and resume, loop, leaving; media that keeps failing. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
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
    public void firstVideoPlaysPausesUnderTheDrawerLoopsAndStopsWhenTheAppLeaves() throws Exception {
        ActivityController<HomeActivity> home = screen.startHome();
        Store.Video first = screen.firstVideo(0);
        VideoItemView item = screen.until("the first video plays", () -> screen.playing(first));
        MediaPlayer player = screen.mediaPlayer(first);
        assertEquals(State.STARTED, shadowOf(player).getState());

        // a double tap on the video reaches the bottom bar's like
        screen.tap(item.loveView);
        screen.tap(item.loveView);
        screen.until("a like request", () -> screen.server.requests().contains("POST /1/media/like"));

        // the top bar's "more" opens the drawer, which pauses the video; closing it resumes the same player
        ViewParent page = item.getParent();
        while (!(page instanceof HorPageVideoView)) {
            page = page.getParent();
        }
        ((HorPageVideoView) page).topView.findViewById(R.id.verhor_top_more_view).performClick();
        screen.until("paused under the drawer", () -> shadowOf(player).getState() == State.PAUSED && player(item).isPaused());
        home.get().onBackPressed();
        screen.until("resumed", () -> shadowOf(player).getState() == State.STARTED && player(item).isPlaying());

        // past its end the video starts over
        screen.show((int) first.length * 1000 + 1000);
        assertTrue(player(item).isPlaying());
        assertEquals(State.STARTED, shadowOf(player).getState());

        home.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(player(item).isIdle());
        assertFalse(shadowOf(player).isReallyPlaying());
    }

    @Test
    public void aVideoThatKeepsFailingIsReopenedTwiceThenShowsTheErrorAndATapStartsItAgain() throws Exception {
        Store.Video first = screen.firstVideo(0);
        ShadowMediaPlayer.MediaInfo media = screen.media.get(first.smid);
        ShadowMediaPlayer.MediaEvent failure = media.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        screen.startHome();
        VideoItemView item = screen.until("the error", () -> {
            for (VideoItemView view : screen.items()) {
                if (player(view).isError()) {
                    return view;
                }
            }
            return null;
        });
        assertEquals(first.smid, player(item).getPlayer().getSmid());
        assertEquals("the first open and two reopens", 3, screen.mediaPlayers(first).size());

        media.removeEvent(failure);
        screen.tap(item.loveView);
        screen.until("a tap plays it", () -> screen.playing(first));
    }
}
