package com.yixia.xg;

import android.widget.TextView;

import com.yixia.smallvideo.R;
import com.yixia.utils.helper.audioplayer.ManagedMediaPlayer.Status;
import com.yixia.verhvideo.video.audiocomment.CommentCountHolder;
import com.yixia.verhvideo.video.audiocomment.TextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The voice list over the home screen's video, from the app's start: count, rows, auto-play in turn, scrolling. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListTest {
    private VoiceHarness v;

    @Before
    public void setUp() throws Exception {
        v = new VoiceHarness();
    }

    @After
    public void tearDown() {
        v.screen.server.stop();
    }

    @Test
    public void theListShowsTheCountAndAfterTheVideoPlaysOncePlaysTheVoicesInTurnOverThePausedVideo() throws Exception {
        Store.Voice older = v.voice("m101", "u1", 3);
        Store.Voice newest = v.voice("m101", "u3", 2);
        v.startHome();
        Store.Video video = v.screen.firstVideo(0);
        v.until("the list", () -> v.list().getAdapter().getItemCount() == 5);
        assertEquals("2条语音", ((TextView) v.screen.activity.findViewById(R.id.tv_audio)).getText().toString());
        assertTrue(v.list().findViewHolderForAdapterPosition(1) instanceof CommentCountHolder);
        assertEquals("2条语音", ((TextView) v.list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(newest.svid, v.holder(2).getData().getSvid());
        assertEquals("2\"", ((TextView) v.holder(2).itemView.findViewById(R.id.audio_time)).getText().toString());
        assertEquals(Status.IDLE, v.player().getStatus());

        // the video's second start plays the newest voice, downloaded from the server, and pauses the video
        v.until("the newest voice plays", () -> v.playing(newest));
        assertTrue(v.screen.server.requests().contains("GET /voice/" + newest.voice_amr));
        assertNull(v.screen.playing(video));
        // at its end the next one plays, scrolled up to the anchor
        int top = v.holder(2).itemView.getTop();
        v.until("the next voice plays", () -> v.playing(older));
        v.until("the list scrolled", () -> v.holder(3) != null && v.holder(2).itemView.getTop() < top);
        assertEquals(older.svid, v.holder(3).getData().getSvid());
        assertTrue(v.list().findViewHolderForAdapterPosition(4) instanceof TextHolder);
    }
}
