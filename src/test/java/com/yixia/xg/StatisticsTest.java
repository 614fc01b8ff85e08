package com.yixia.xg;

import com.google.gson.JsonObject;
import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.verhvideo.video.view.VideoItemView;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Statistics from the app's start: events reach the log collector (log.example, mapped to this machine) and leave the cache. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private PlayHarness screen;

    @Before
    public void setUp() throws Exception {
        screen = new PlayHarness();
        screen.server.alsoOn(80);
        // the logged-out user's red envelope was offered within the hour: none comes up over the videos
        AppPreferences.putLong("unbind_red_show_time", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        screen.server.stop();
    }

    /**
     * One test, as the statistics thread is the process's own: the collector first refuses, so the start and the like
     * stay cached; once it takes uploads again, leaving the app sends the play, and the next start sends what was kept.
     */
    @Test
    public void startPlayAndLikeReachTheCollectorWithTheHomeSourceAndWhatItRefusedWaitsInTheCache() throws Exception {
        screen.server.store().collectorDown = true;
        ActivityController<HomeActivity> home = screen.startHome();
        Store.Video first = screen.firstVideo(0);
        VideoItemView item = screen.until("the first video plays", () -> screen.playing(first));
        screen.tap(item.loveView);
        screen.tap(item.loveView);
        screen.until("the refused start kept for a retry", () -> keys(cached(0)).contains("start"));
        screen.show(12000);
        assertTrue("a refused batch stays", keys(cached(1)).contains("video_favor"));

        screen.server.store().collectorDown = false;
        // leaving the app stops the video, which reports its play; the next start sends what was kept
        home.pause().stop();
        home.restart().start().resume();
        JsonObject like = screen.until("start, play and like at the collector",
                () -> collected("start") != null && collected("play") != null ? collected("video_favor") : null);
        assertEquals(first.smid, like.get("smid").getAsString());
        assertEquals(String.valueOf(ReportSource.HOME), like.get("source").getAsString());
        assertTrue(ZhugeSDK.getInstance().getTrackedEvents().containsAll(Arrays.asList("start", "play", "video_favor")));
        screen.until("the cache emptied", () -> cached(0).isEmpty() && cached(1).isEmpty());
    }

    private JsonObject collected(String eventId) {
        synchronized (screen.server.store()) {
            for (JsonObject event : screen.server.store().logEvents) {
                if (event.has("eventId") && eventId.equals(event.get("eventId").getAsString())) {
                    return event;
                }
            }
        }
        return null;
    }

    private static List<PODeliverCache> cached(int type) {
        List<PODeliverCache> rows = new PODeliverCacheDao(PODeliverCache.class).queryByType(type);
        return rows == null ? new ArrayList<>() : rows;
    }

    private static List<String> keys(List<PODeliverCache> rows) {
        List<String> keys = new ArrayList<>();
        for (PODeliverCache row : rows) {
            keys.add(row.getKey());
        }
        return keys;
    }
}
