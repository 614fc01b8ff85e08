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

/** A voice comment whose upload credentials the server refuses, as a logged-in user (its own process). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceRecordRefusedTest {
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
    public void uploadCredentialsRefusedByTheServerShowItsMessageAndNothingIsUploaded() throws Exception {
        v.startHome();
        Store.User me = AppHarness.login(v.screen.server, "听众");
        v.show(300);
        me.token = "expired";
        v.hold(v.screen.activity.findViewById(R.id.mp_record_btn), 2600);
        v.until("the refusal", () -> ShadowToast.showedToast("请先登录"));
        v.show(300);
        assertTrue(v.screen.server.requests().contains("GET /1/voice/auth.json"));
        assertFalse(v.screen.server.requests().contains("GET /1/voice/post.json"));
        assertTrue(v.store.objects.isEmpty());
        assertTrue(v.store.voices.isEmpty());
    }
}
