package com.yixia.xg;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.audiocache.AudioCache;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.MD5Util;
import com.yixia.smallvideo.R;
import com.yixia.utils.helper.audioplayer.AudioPlayerManager;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.verhvideo.video.audiocomment.AudioCommentHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the voice comment tests, over PlayHarness: the host's microphone and mounted storage, the audio that the
 * host's media player knows, the system running the app's audio service, a finger held on the record button.
 */
final class VoiceHarness {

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

    final PlayHarness screen;
    final Store store;
    private ServiceController<AudioPlayerService> audioService;

    VoiceHarness() throws Exception {
        screen = new PlayHarness();
        store = screen.server.store();
        Microphone.recorded = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the logged-out user's red envelope was offered within the hour: none comes up over the voices
        AppPreferences.putLong("unbind_red_show_time", System.currentTimeMillis());
        // the reward clock a week on: the new user's envelopes of the rewards job are over for who logs in
        store.clockShift = 8 * 24 * 3600 * 1000L;
        // on Wi-Fi: no mobile data tip over the videos
        screen.network(ConnectivityManager.TYPE_WIFI);
    }

    /** The app from its launcher to the home screen; from then on the screen's frames come only as the test's time goes on,
     * so that a looping animation (a playing voice) does not run the clock on. */
    void startHome() throws Exception {
        screen.startHome();
        ShadowChoreographer.setPaused(true);
    }

    /** A voice comment on the server, with its audio in the object store; the host's media player knows its length. */
    Store.Voice voice(String smid, String suid, int seconds) {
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
        playable(voice);
        return voice;
    }

    /** The host's media player knows the voice's cached file: as the cache names it, and as the downloader reports it. */
    void playable(Store.Voice voice) {
        for (String path : new String[]{cached(voice), AudioCache.getInstance().getCacheDir() + "//" + MD5Util.calcMd5(url(voice))}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(voice.voice_second * 1000, 0));
        }
    }

    String url(Store.Voice voice) {
        return screen.server.baseUrl() + "voice/" + voice.voice_amr;
    }

    /** Where the app's audio cache keeps the voice's file. */
    String cached(Store.Voice voice) {
        return AudioCache.getInstance().getCachePath(url(voice));
    }

    AudioPlayerManager player() {
        return AudioPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The player plays the voice's file from the cache. */
    boolean playing(Store.Voice voice) {
        return player().isStarted() && new File(player().getCurrentUrl()).equals(new File(cached(voice)));
    }

    RecyclerView list() {
        return screen.activity.findViewById(R.id.mp_normal_recyclerview);
    }

    AudioCommentHolder holder(int position) {
        return (AudioCommentHolder) list().findViewHolderForAdapterPosition(position);
    }

    /** The view lies wholly inside the list's area on the screen, and the list has stopped scrolling. */
    boolean inList(View view) {
        int[] at = new int[2];
        int[] list = new int[2];
        view.getLocationInWindow(at);
        list().getLocationInWindow(list);
        return at[1] >= list[1] && at[1] + view.getHeight() <= list[1] + list().getHeight()
                && list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /** The system's part: runs the audio service for each start the app asked for. */
    void services() {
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
    void until(String what, Callable<Boolean> condition) throws Exception {
        screen.until(what, () -> {
            services();
            return condition.call();
        });
    }

    void show(int millis) throws Exception {
        for (int t = 0; t < millis; t += 16) {
            services();
            screen.frame();
        }
    }

    /** A tap on the voice's bubble, past the list's guard against taps closer than half a second. */
    void tapBubble(int position) throws Exception {
        Thread.sleep(510);
        screen.tap(holder(position).itemView.findViewById(R.id.audio_comment_layout));
    }

    /** A finger dragged across the upper half of the screen, above the voice list: up to the next topic, down to the last. */
    void swipeOverTheVideo(boolean up) throws Exception {
        float x = screen.root.getWidth() / 2f;
        float half = screen.root.getHeight() * 0.5f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = half * Math.min(i, 10) / 12;
            screen.activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, up ? half - y : half / 6 + y, 0));
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        show(1000);
    }

    /** A finger held on the view for the given real time (the recorder's timer runs on its own thread), the screen's time going on alike. */
    void hold(View view, long millis) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
