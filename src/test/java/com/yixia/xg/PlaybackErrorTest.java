package com.yixia.xg;

import android.media.MediaPlayer;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.verhvideo.video.view.VideoItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

import static com.yixia.xg.PlayHarness.player;
import static org.junit.Assert.assertEquals;

/** A video whose media fails while playing. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackErrorTest {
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
