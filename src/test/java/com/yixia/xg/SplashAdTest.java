package com.yixia.xg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.MD5Util;
import com.yixia.mp_home.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;
import com.yixia.videoeditor.home.view.ad.AdTrackingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        setUpProcess();
    }

    /** A new process: no splash ad requested yet. */
    private static void setUpProcess() {
        AdTrackingHelper.lastRequestTime = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A splash ad the server holds: creative type 1/6 image, 2/7 video; in its time window; jump type 1 opens its page. */
    private JsonObject seedAd(String cid, int type, String media) {
        JsonObject ad = new JsonObject();
        ad.addProperty("creative_id", cid);
        ad.addProperty("view_id", "view-" + cid);
        ad.addProperty("creative_type", type);
        ad.addProperty(type == 1 || type == 6 ? "img_url" : "video_url", media);
        ad.addProperty("start_time", 1);
        ad.addProperty("end_time", 4102444800L);
        ad.addProperty("jump_type", 1);
        ad.addProperty("landing_url", "http://videoapp.example/landing/" + cid);
        ad.addProperty("width", 720);
        ad.addProperty("height", 1280);
        ad.addProperty("duration", 3);
        synchronized (server.store()) {
            server.store().splashAds.add(ad);
        }
        return ad;
    }

    /** The launcher starts the app. */
    private static ActivityController<SplashActivity> start() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private int hits(String key) {
        synchronized (server.store()) {
            Integer count = server.store().adTracking.get(key);
            return count == null ? 0 : count;
        }
    }

    @Test
    public void imageAdCountsDownReportsItsImpressionAndAClickOpensItsPage() throws Exception {
        seedAd("c1", 1, "ad/c1.png");
        ActivityController<SplashActivity> splash = start();
        View root = splash.get().getWindow().getDecorView();
        AppHarness.waitUntil("impression hit", () -> hits("imp:c1") == 1);

        TextView time = root.findViewById(R.id.splash_bottom_time_view).findViewById(R.id.splash_time_tv);
        assertEquals("3", time.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", time.getText().toString());
        // the 2 s splash timeout no longer jumps home while the ad shows
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        root.findViewById(R.id.splash_ad_root_view).performClick();
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("MpWebViewActivity"));
        assertEquals("http://videoapp.example/landing/c1", page.getBundleExtra("RouterBundle").getString("loadUrl"));
        AppHarness.waitUntil("click hit", () -> hits("click:c1") == 1);
    }

    @Test
    public void imageAdEndsWithItsCountdownOrASkipAndWaitsTheHotStartInterval() throws Exception {
        seedAd("c2", 6, "ad/c2.png");
        ActivityController<SplashActivity> splash = start();
        AppHarness.waitUntil("impression hit", () -> hits("imp:c2") == 1);
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, hits("click:c2"));

        // a start within the server's hot_ad_time_interval (300 s) shows no ad: home after the 2 s timeout
        ActivityController<SplashActivity> hot = start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(hot.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, hits("imp:c2"));
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("1/ad/splash.json")).count());

        // a new process requests again; the skip button ends the ad at once
        setUpProcess();
        ActivityController<SplashActivity> cold = start();
        AppHarness.waitUntil("second impression", () -> hits("imp:c2") == 2);
        cold.get().findViewById(R.id.splash_top_ad_go_out_ll).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(cold.get()).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(cold.get()).getNextStartedActivity());
    }

    @Test
    public void videoAdCachedOnTheFirstStartPlaysOnTheNext() throws Exception {
        seedAd("v1", 2, "ad/v1.mp4");
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<SplashActivity> first = start();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        AppHarness.waitUntil("video cached", () -> AppPreferences.getString("AD_VIDEO_DATA", "").contains("v1"));
        File[] videos = cache.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertArrayEquals(Files.readAllBytes(videos[0].toPath()), new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "ad/v1.mp4").build()).execute().body().bytes());
        // not yet cached when the first start walked the ads: home after the timeout, no impression
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, hits("imp:v1"));

        // the host's media: the cached file plays for three seconds; the device is on Wi-Fi
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos[0].getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        setUpProcess();
        ActivityController<SplashActivity> next = start();
        AppHarness.waitUntil("impression hit", () -> hits("imp:v1") == 1);
        AppHarness.waitUntil("video playing", () -> players.stream().anyMatch(MediaPlayer::isPlaying));
        assertEquals(View.VISIBLE, next.get().findViewById(R.id.video_splash_ad_rl).getVisibility());
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(next.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppAdResumesItsDownloadAndOpensTheInstaller() throws Exception {
        JsonObject ad = seedAd("c3", 1, "ad/c3.png");
        ad.addProperty("jump_type", 3);
        ad.addProperty("landing_url", "ad/app-c3.apk");
        ad.addProperty("download_url", "ad/app-c3.apk");
        String url = server.baseUrl() + "ad/app-c3.apk";
        byte[] apk = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
        // an earlier download of the same app stopped after 10000 bytes
        String name = MD5Util.calcMd5(url) + ".apk";
        File dir = new File(Environment.getExternalStorageDirectory(), "apk_down");
        dir.mkdirs();
        Files.write(new File(dir, String.valueOf(name.hashCode())).toPath(), Arrays.copyOf(apk, 10000));

        ActivityController<SplashActivity> splash = start();
        AppHarness.waitUntil("impression hit", () -> hits("imp:c3") == 1);
        splash.get().findViewById(R.id.splash_ad_root_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the download shows its progress in a notification until it finishes
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(1) != null);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] install = new Intent[1];
        AppHarness.waitUntil("installer intent", () -> {
            for (Intent next; install[0] == null && (next = app.getNextStartedActivity()) != null; ) {
                install[0] = "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(new File(dir, name).getPath(), install[0].getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, name).toPath()));
        assertNull(shadowOf(notifications).getNotification(1));
        AppHarness.waitUntil("click hit", () -> hits("click:c3") == 1);
    }

    @Test
    public void anAppAdWithoutADownloadOpensItsPage() throws Exception {
        seedAd("c5", 1, "ad/c5.png").addProperty("jump_type", 3);
        ActivityController<SplashActivity> splash = start();
        AppHarness.waitUntil("impression hit", () -> hits("imp:c5") == 1);
        splash.get().findViewById(R.id.splash_ad_root_view).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://videoapp.example/landing/c5", shadowOf(splash.get()).getNextStartedActivity().getBundleExtra("RouterBundle").getString("loadUrl"));
    }

    @Test
    public void aSchemeAdOpensItsSchemeAndWithoutOneItsPage() throws Exception {
        JsonObject ad = seedAd("c4", 1, "ad/c4.png");
        ad.addProperty("jump_type", 4);
        ad.addProperty("schema_url", "xgshop://item/42");
        ActivityController<SplashActivity> splash = start();
        AppHarness.waitUntil("impression hit", () -> hits("imp:c4") == 1);
        splash.get().findViewById(R.id.splash_ad_root_view).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent scheme = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("xgshop://item/42", scheme.getDataString());

        ad.remove("schema_url");
        setUpProcess();
        ActivityController<SplashActivity> next = start();
        AppHarness.waitUntil("second impression", () -> hits("imp:c4") == 2);
        next.get().findViewById(R.id.splash_ad_root_view).performClick();
        shadowOf(next.get()).getNextStartedActivity();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://videoapp.example/landing/c4", shadowOf(next.get()).getNextStartedActivity().getBundleExtra("RouterBundle").getString("loadUrl"));
    }
}
