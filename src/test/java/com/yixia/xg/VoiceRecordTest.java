package com.yixia.xg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.yixia.smallvideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.Store;

import static com.yixia.xg.VoiceHarness.Microphone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a voice comment on the home screen's video and posting it, from the app's start, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceRecordTest {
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
    public void aRecordedVoiceIsUploadedToTheObjectStorePostedListedFirstAndPlayed() throws Exception {
        v.voice("m101", "u1", 3);
        v.startHome();
        Store.User me = AppHarness.login(v.screen.server, "听众");
        v.until("the list", () -> v.list().getAdapter().getItemCount() == 4);
        v.hold(v.screen.activity.findViewById(R.id.mp_record_btn), 2600);
        v.until("the post", () -> v.store.voices.size() == 2);
        Store.Voice posted = v.store.voices.get(1);
        assertEquals("m101", posted.smid);
        assertEquals(me.suid, posted.suid);
        assertEquals(2, posted.voice_second);
        assertEquals("", posted.to_svid);
        assertArrayEquals(Files.readAllBytes(new File(Microphone.recorded).toPath()), v.store.objects.get("voice/" + posted.voice_amr));
        List<String> requests = v.screen.server.requests();
        assertTrue(requests.indexOf("GET /1/voice/auth.json") < requests.indexOf("PUT /voice/" + posted.voice_amr));
        assertTrue(requests.indexOf("PUT /voice/" + posted.voice_amr) < requests.indexOf("GET /1/voice/post.json"));

        // first in the list, with the server's id, counted, and played from the recording while the video waits
        v.until("the server's id", () -> posted.svid.equals(v.holder(2).getData().getSvid()));
        assertEquals(me.suid, v.holder(2).getData().getFrom_user().getSuid());
        assertEquals("2条语音", ((TextView) v.screen.activity.findViewById(R.id.tv_audio)).getText().toString());
        v.until("the recording plays", () -> v.player().isStarted() && v.player().getCurrentUrl().equals(Microphone.recorded));
        assertNull(v.screen.playing(v.screen.firstVideo(0)));

        // back on the video later, the list comes from the server with the new voice first, played from the object store
        v.swipeOverTheVideo(true);
        v.swipeOverTheVideo(false);
        v.until("the list again", () -> v.list().getAdapter().getItemCount() == 5 && v.holder(2) != null
                && posted.svid.equals(v.holder(2).getData().getSvid()) && v.holder(2).getData().getVoice_amr().equals(v.url(posted)));
        v.playable(posted);
        v.tapBubble(2);
        v.until("the uploaded voice plays", () -> v.playing(posted));
        assertTrue(requests.contains("GET /voice/" + posted.voice_amr));
    }
}
