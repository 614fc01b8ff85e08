package com.yixia.xg;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yixia.audiocache.AudioCache;
import com.yixia.base.utils.MD5Util;
import com.yixia.smallvideo.R;
import com.yixia.utils.helper.audioplayer.AudioPlayerManager;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.utils.helper.audioplayer.ManagedMediaPlayer.Status;
import com.yixia.verhvideo.video.audiocomment.AudioCommentHolder;
import com.yixia.verhvideo.video.audiocomment.CommentCountHolder;
import com.yixia.verhvideo.video.audiocomment.TextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice comments over the home screen's video, from the app's start: the list, recording and posting, playback, likes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceCommentTest.Microphone.class)
public class VoiceCommentTest {

    /** The host's microphone: a started recorder writes AMR-WB data to its output file, which plays for two seconds. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static String recorded;

        @Implementation
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR-WB\n".getBytes());
                out.write(new byte[640]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            recorded = getOutputPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    private PlayHarness screen;
    private Store store;
    private ServiceController<AudioPlayerService> audioService;

    @Before
    public void setUp() throws Exception {
        screen = new PlayHarness();
        store = screen.server.store();
        Microphone.recorded = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        screen.server.stop();
    }

    @Test
    public void theListShowsTheCountAndAfterTheVideoPlaysOncePlaysTheVoicesInTurnOverThePausedVideo() throws Exception {
        Store.Voice older = voice("m101", "u1", 3);
        Store.Voice newest = voice("m101", "u3", 2);
        screen.startHome();
        Store.Video video = screen.firstVideo(0);
        until("the list", () -> list().getAdapter().getItemCount() == 5);
        assertEquals("2条语音", ((TextView) screen.activity.findViewById(R.id.tv_audio)).getText().toString());
        assertEquals("2条语音", ((TextView) list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(list().findViewHolderForAdapterPosition(1) instanceof CommentCountHolder);
        assertEquals(newest.svid, holder(2).getData().getSvid());
        assertEquals("2\"", ((TextView) holder(2).itemView.findViewById(R.id.audio_time)).getText().toString());
        assertEquals(Status.IDLE, player().getStatus());

        // the video's second start plays the newest voice, downloaded from the server, and pauses the video
        until("the newest voice plays", () -> playing(newest));
        assertTrue(screen.server.requests().contains("GET /voice/" + newest.voice_amr));
        assertEquals(null, screen.playing(video));
        // at its end the next one plays, scrolled up to the anchor
        int top = holder(2).itemView.getTop();
        until("the next voice plays", () -> playing(older));
        until("the list scrolled", () -> holder(3) != null && holder(2).itemView.getTop() < top);
        assertEquals(older.svid, holder(3).getData().getSvid());
        assertTrue(list().findViewHolderForAdapterPosition(4) instanceof TextHolder);
    }

    @Test
    public void aRecordedVoiceIsUploadedToTheObjectStorePostedListedFirstAndPlayed() throws Exception {
        voice("m101", "u1", 3);
        screen.startHome();
        Store.User me = AppHarness.login(screen.server, "听众");
        until("the list", () -> list().getAdapter().getItemCount() == 4);
        hold(screen.activity.findViewById(R.id.mp_record_btn), 2600);
        until("the post", () -> store.voices.size() == 2);
        Store.Voice posted = store.voices.get(1);
        assertEquals("m101", posted.smid);
        assertEquals(me.suid, posted.suid);
        assertEquals(2, posted.voice_second);
        assertEquals("", posted.to_svid);
        assertArrayEquals(Files.readAllBytes(new File(Microphone.recorded).toPath()), store.objects.get("voice/" + posted.voice_amr));
        List<String> requests = screen.server.requests();
        assertTrue(requests.indexOf("GET /1/voice/auth.json") < requests.indexOf("PUT /voice/" + posted.voice_amr));
        assertTrue(requests.indexOf("PUT /voice/" + posted.voice_amr) < requests.indexOf("GET /1/voice/post.json"));

        // first in the list, with the server's id, counted, and played from the recording while the video waits
        until("the server's id", () -> posted.svid.equals(holder(2).getData().getSvid()));
        assertEquals(me.suid, holder(2).getData().getFrom_user().getSuid());
        assertEquals("2条语音", ((TextView) screen.activity.findViewById(R.id.tv_audio)).getText().toString());
        until("the recording plays", () -> player().isStarted() && player().getCurrentUrl().equals(Microphone.recorded));
        assertNull(screen.playing(screen.firstVideo(0)));
    }

    @Test
    public void aTooShortTakeIsRefusedWithItsTipAndATakeWithoutSoundWithTheRecordTip() throws Exception {
        screen.startHome();
        AppHarness.login(screen.server, "听众");
        show(300);
        View button = screen.activity.findViewById(R.id.mp_record_btn);
        hold(button, 800);
        Dialog recording = ShadowDialog.getLatestDialog();
        assertEquals("说话时间过短", ((TextView) recording.findViewById(R.id.recorder_dialogtext)).getText().toString());
        assertFalse(new File(Microphone.recorded).exists());
        show(1500);
        assertFalse(recording.isShowing());

        // storage that is not mounted leaves the recorder silent: no file, the record tip, nothing sent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Microphone.recorded = null;
        hold(button, 2600);
        show(300);
        assertNull(Microphone.recorded);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("没有录到声音，请检查是否允许使用麦克风", shadowOf(tip).getMessage().toString());
        assertFalse(screen.server.requests().contains("GET /1/voice/auth.json"));
        assertTrue(store.voices.isEmpty());
    }

    /** The player plays the voice's file from the cache. */
    private boolean playing(Store.Voice voice) {
        return player().isStarted() && new File(player().getCurrentUrl()).equals(new File(cached(voice)));
    }

    private RecyclerView list() {
        return screen.activity.findViewById(R.id.mp_normal_recyclerview);
    }

    private AudioCommentHolder holder(int position) {
        return (AudioCommentHolder) list().findViewHolderForAdapterPosition(position);
    }

    private AudioPlayerManager player() {
        return AudioPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A voice comment on the server, with its audio in the object store; the host's media player knows its length. */
    private Store.Voice voice(String smid, String suid, int seconds) {
        Store.Voice voice = new Store.Voice();
        voice.svid = store.newId("v");
        voice.smid = smid;
        voice.suid = suid;
        voice.voice_amr = suid + "/" + voice.svid + ".amr";
        voice.voice_second = seconds;
        voice.create_time = System.currentTimeMillis();
        byte[] audio = new byte[2000 + store.voices.size()];
        Arrays.fill(audio, (byte) store.voices.size());
        store.objects.put("voice/" + voice.voice_amr, audio);
        store.voices.add(voice);
        // the file as the cache names it, and as the downloader reports it (its folder, a separator, its name)
        String url = screen.server.baseUrl() + "voice/" + voice.voice_amr;
        for (String path : new String[]{cached(voice), AudioCache.getInstance().getCacheDir2() + "//" + MD5Util.calcMd5(url)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
        return voice;
    }

    /** Where the app's audio cache keeps the voice's file. */
    private String cached(Store.Voice voice) {
        return AudioCache.getInstance().getCachePath(screen.server.baseUrl() + "voice/" + voice.voice_amr);
    }

    /** The system's part: runs the audio service for each start the app asked for, as the system does. */
    private void services() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, AudioPlayerService.class).equals(intent.getComponent())) {
                if (audioService == null) {
                    audioService = Robolectric.buildService(AudioPlayerService.class, intent).create();
                }
                audioService.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Frames of the screen, with the system running the services, until the condition holds. */
    private void until(String what, Callable<Boolean> condition) throws Exception {
        screen.until(what, () -> {
            services();
            return condition.call();
        });
    }

    private void show(int millis) throws Exception {
        for (int t = 0; t < millis; t += 16) {
            services();
            screen.frame();
        }
    }

    /** A finger held on the view for the given real time (the recorder's timer runs on its own thread). */
    private void hold(View view, long millis) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
