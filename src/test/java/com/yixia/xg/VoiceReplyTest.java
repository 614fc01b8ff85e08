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

/** A voice reply recorded from a playing voice's reply button, as a logged-in user (its own process). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceReplyTest {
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
    public void aReplyRecordedAfterTheReplyButtonOfAPlayingVoiceIsPostedToItsAuthorAndListedAfterIt() throws Exception {
        Store.Voice voice = v.voice("m101", "u1", 3);
        AppHarness.login(v.screen.server, "听众");
        v.startHome();
        v.until("the list", () -> v.list().getAdapter().getItemCount() == 4);
        v.tapBubble(2);
        View reply = v.holder(2).itemView.findViewById(R.id.audio_recoment);
        v.until("the reply button, scrolled into the list", () -> reply.isShown() && v.inList(reply));
        v.screen.tap(reply);
        assertEquals("按住 回复", ((TextView) v.screen.activity.findViewById(R.id.mp_record_tv_tag1)).getText().toString());
        v.hold(v.screen.activity.findViewById(R.id.mp_record_btn), 2600);
        v.until("the reply posted", () -> v.store.voices.size() == 2);
        Store.Voice posted = v.store.voices.get(1);
        assertEquals(voice.svid, posted.to_svid);
        assertEquals("u1", posted.to_suid);
        v.until("the reply after it, with the server's id", () -> v.holder(3) != null && posted.svid.equals(v.holder(3).getData().getSvid()));
        assertEquals(voice.svid, v.holder(3).getData().getTo_svid());
        assertEquals(voice.svid, v.holder(2).getData().getSvid());
        assertEquals("按住  发语音评论", ((TextView) v.screen.activity.findViewById(R.id.mp_record_tv_tag1)).getText().toString());
    }
}
