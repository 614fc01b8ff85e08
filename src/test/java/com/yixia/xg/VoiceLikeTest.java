package com.yixia.xg;

import android.view.View;
import android.widget.TextView;

import com.yixia.smallvideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Liking a voice of the list, from the app's start, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLikeTest {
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
    public void aLikeOnAPlayingVoiceIsCountedOnTheServerAndASecondTakesItBack() throws Exception {
        Store.Voice voice = v.voice("m101", "u1", 3);
        Store.User me = AppHarness.login(v.screen.server, "听众");
        v.startHome();
        v.until("the list", () -> v.list().getAdapter().getItemCount() == 4);
        v.tapBubble(2);
        View like = v.holder(2).itemView.findViewById(R.id.audio_like);
        TextView count = v.holder(2).itemView.findViewById(R.id.audio_like_nb);
        v.until("the like button, scrolled into the list", () -> like.isShown() && v.inList(like));
        v.screen.tap(like);
        v.until("the like stored", () -> voice.likers.contains(me.suid) && count.isShown());
        assertEquals("1", count.getText().toString());
        assertTrue(v.screen.activity.findViewById(R.id.audio_play_like).isShown());
        v.screen.tap(like);
        v.until("the like taken back", () -> voice.likers.isEmpty() && !count.isShown());
    }
}
