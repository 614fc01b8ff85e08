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

/** A voice comment too short or without sound, from the app's start, as a logged-in user (its own process: the recorder and tip queue are the process's). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceRecordTooShortTest {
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
    public void aTooShortTakeIsRefusedWithItsTipAndATakeWithoutSoundWithTheRecordTip() throws Exception {
        v.startHome();
        AppHarness.login(v.screen.server, "听众");
        v.show(300);
        View button = v.screen.activity.findViewById(R.id.mp_record_btn);
        v.hold(button, 800);
        Dialog recording = ShadowDialog.getLatestDialog();
        assertEquals("说话时间过短", ((TextView) recording.findViewById(R.id.recorder_dialogtext)).getText().toString());
        assertFalse(new File(Microphone.recorded).exists());
        v.show(1500);
        assertFalse(recording.isShowing());

        // storage that is not mounted leaves the recorder silent: no file, the record tip, nothing sent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Microphone.recorded = null;
        v.hold(button, 2600);
        v.show(300);
        assertNull(Microphone.recorded);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("没有录到声音，请检查是否允许使用麦克风", shadowOf(tip).getMessage().toString());
        assertFalse(v.screen.server.requests().contains("GET /1/voice/auth.json"));
        assertTrue(v.store.voices.isEmpty());
    }
}
