package com.yixia.xg;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.guide.AudioPlayerGuideView;
import com.yixia.verhvideo.guide.SendVoiceGuideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The voice guides over the home screen, shown once each through the tip queue, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {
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
    public void moreThanTenVoicesBringThePlayerGuideAndTheFourthScrollTheSendGuideEachOnce() throws Exception {
        for (int i = 0; i < 11; i++) {
            v.voice("m101", "u1", 1);
            v.voice("m201", "u3", 1);
        }
        v.screen.network(ConnectivityManager.TYPE_WIFI);
        v.startHome();
        // the first touch on the screen takes away the up-down guide that the tip queue showed first
        v.screen.tap(v.screen.activity.findViewById(R.id.verhor_guide_updown));
        v.until("the player guide", () -> shown(AudioPlayerGuideView.class) != null);
        assertTrue(AppPreferences.getBoolean("auido_play_guide_type", false));
        v.screen.tap(shown(AudioPlayerGuideView.class).findViewById(R.id.guide_audio_play_root_view));
        v.show(100);
        assertNull(shown(AudioPlayerGuideView.class));

        // a voice plays and the next ones follow, the list scrolling to each: the fourth scroll queues the send guide
        v.tapBubble(2);
        v.until("the send guide", () -> shown(SendVoiceGuideView.class) != null);
        assertTrue(AppPreferences.getBoolean("send_voice_guide_type", false));
        v.screen.tap(shown(SendVoiceGuideView.class).findViewById(R.id.guide_voice_root_view));
        v.show(100);
        assertNull(shown(SendVoiceGuideView.class));

        // the next topic's video has more than ten voices too: no guide again
        v.swipeOverTheVideo(true);
        v.until("the next list", () -> v.list().getAdapter().getItemCount() == 14 && v.holder(2) != null && v.holder(2).getData().getSmid().equals("m201"));
        v.show(1000);
        assertNull(shown(AudioPlayerGuideView.class));
        assertEquals(1, count(v.screen.root, AudioPlayerGuideView.class));
    }

    /** The guide of that kind that shows on the screen, laid out, or null. */
    private View shown(Class<? extends View> kind) {
        return find(v.screen.root, kind);
    }

    private static View find(View view, Class<? extends View> kind) {
        if (kind.isInstance(view) && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(View view, Class<? extends View> kind) {
        int n = kind.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), kind);
        }
        return n;
    }
}
