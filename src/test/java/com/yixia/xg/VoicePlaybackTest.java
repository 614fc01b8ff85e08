package com.yixia.xg;

import android.content.Context;
import android.media.AudioManager;

import com.yixia.audiocache.AudioCache;
import com.yixia.base.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Playing a voice of the list by tapping its bubble, from the app's start: the cache, the video, audio focus. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackTest {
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
    public void aTapPlaysTheVoiceThroughTheCacheWhichStopsAtItsEndAndTapsPauseAndResumeIt() throws Exception {
        Store.Voice voice = v.voice("m101", "u1", 3);
        v.startHome();
        Store.Video video = v.screen.firstVideo(0);
        v.until("the list over the playing video", () -> v.list().getAdapter().getItemCount() == 4 && v.screen.playing(video) != null);
        // an earlier download of the voice was cut off after its first bytes: the downloader asks for the rest
        byte[] audio = v.store.objects.get("voice/" + voice.voice_amr);
        File part = new File(AudioCache.getInstance().getCacheDir(), String.valueOf(MD5Util.calcMd5(v.url(voice)).hashCode()));
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(audio, 700));
        v.tapBubble(2);
        v.until("the voice plays", () -> v.playing(voice));
        assertArrayEquals(audio, Files.readAllBytes(new File(v.cached(voice)).toPath()));
        assertNull(v.screen.playing(video));
        AudioManager focus = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertNull(shadowOf(focus).getLastAbandonedAudioFocusListener());

        // at its end, with no voice after it, the player stops and gives the audio focus back; the video goes on
        v.until("the end", () -> v.player().isIdle() && v.screen.playing(video) != null);
        assertSame(shadowOf(focus).getLastAudioFocusRequest().listener, shadowOf(focus).getLastAbandonedAudioFocusListener());

        // a tap plays it again from the cache, the next pauses it (the video goes on), the next resumes it
        v.tapBubble(2);
        v.until("played again", () -> v.playing(voice) && v.screen.playing(video) == null);
        v.tapBubble(2);
        v.until("paused", () -> v.player().isPaused() && v.screen.playing(video) != null);
        v.tapBubble(2);
        v.until("resumed", () -> v.playing(voice) && v.screen.playing(video) == null);
        assertEquals(1, v.screen.server.requests().stream().filter(r -> r.equals("GET /voice/" + voice.voice_amr)).count());
    }
}
