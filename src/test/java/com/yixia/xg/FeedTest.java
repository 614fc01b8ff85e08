package com.yixia.xg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.m;
import com.bdtt.sdk.wmsdk.q;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.data.SDKADBean;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.verhvideo.video.view.CustomVerViewPage;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed from the app's start: vertical topic pages, each a horizontal pager of the topic's videos. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private StubServer server;
    private ActivityController<HomeActivity> home;
    private HomeVideoFragment feed;
    private CustomVerViewPage pager;

    @Before
    public void setUp() throws Exception {
        // A device starts the app in a new process; Robolectric keeps one class loader between tests, so the
        // pagers' process-wide positions and cached items are cleared as a new process has them.
        MoveHelper.positionMap.clear();
        MoveHelper.itemDataMap.clear();
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void showsTheSeededTopicsAndSwipesBetweenTopicsAndVideos() throws Exception {
        synchronized (server.store()) {
            server.store().videos.get("m102").likers.addAll(Arrays.asList("u1", "u2"));
        }
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startHome();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("m101", feed.currentFeed.getSmid());
        // the topic's other videos come from 1/feed/topic.json, without the one its feed page already holds
        assertEquals("[H, m101, m102, m103]", smids(shownPage()));
        assertEquals(server.baseUrl() + "media/m101.mp4", feed.currentFeed.getMeta_data().getPlay_urls().getJson());
        try (InputStream cover = new URL(feed.currentFeed.getMeta_data().getPics().getPic()).openStream()) {
            assertEquals(0x89, cover.read());
        }

        swipe(-240, 0);
        assertEquals("m102", feed.currentFeed.getSmid());
        assertEquals("the bottom bar shows the shown video", "2", likes().getText().toString());
        for (String smid : new String[]{"m201", "m301", "m401"}) {
            swipe(0, -300);
            assertEquals(smid, feed.currentFeed.getSmid());
        }
        assertEquals("赞", likes().getText().toString());
        swipe(0, 300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("m301", feed.currentFeed.getSmid());
    }

    @Test
    public void loadsTheNextPageNearTheEndAndOnPullUpAskingAgainForAnEmptyPage() throws Exception {
        addTopics(7);
        startHome();
        assertEquals(10, pager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            swipe(0, -300);
        }
        AppHarness.waitUntil("the second page", () -> pager.getAdapter().getCount() == 11);
        assertEquals(2, feedRequests());
        // fewer than three pages ahead: the third page is asked for, and being empty, asked for three times more
        swipe(0, -300);
        AppHarness.waitUntil("the empty page asked again", () -> feedRequests() == 6);
        swipe(0, -300);
        assertEquals(10, pager.getCurrentItem());
        addTopics(10);
        // pulling up on the last page loads the next one
        swipe(0, -300);
        AppHarness.waitUntil("the pulled page", () -> pager.getAdapter().getCount() == 12);
        assertEquals(10, pager.getCurrentItem());
    }

    @Test
    public void draggingPastTheTopicsLastVideoLoadsOnlyItsNewVideos() throws Exception {
        startHome();
        swipe(-240, 0);
        swipe(-240, 0);
        assertEquals("m103", feed.currentFeed.getSmid());
        addVideo("t1", "m104");
        swipe(-280, 0);
        AppHarness.waitUntil("the topic's new video", () -> shownPage().itemList.size() == 5);
        assertEquals("[H, m101, m102, m103, m104]", smids(shownPage()));
        swipe(-240, 0);
        assertEquals("m104", feed.currentFeed.getSmid());
    }

    @Test
    public void anAdPageStandsInTheTopicsPagerAndTheFeedGoesOnPastIt() throws Exception {
        server.store().adHStep = 1;
        server.store().adVStep = 1;
        q ad = (q) Proxy.newProxyInstance(q.class.getClassLoader(), new Class<?>[]{q.class},
                (proxy, method, args) -> method.getName().equals("a") ? "一条广告" : method.getReturnType() == int.class ? 0 : "");
        m.supply(Arrays.asList(ad, ad, ad));
        startHome();
        // one ad in every second slot after the selected video; the video it stands for stays inside it
        assertEquals("[H, m101, AD, m103]", smids(shownPage()));
        assertEquals("m102", ((SDKADBean) shownPage().itemList.get(2)).feedBean.getSmid());
        assertTrue(likes().isClickable());
        swipe(-240, 0);
        assertNull("no video is shown on the ad page", feed.currentFeed);
        assertFalse("the bottom bar is off on the ad page", likes().isClickable());
        assertEquals("一条广告", ((TextView) shownPage().findViewById(R.id.verhor_ad_title)).getText().toString());
        swipe(-240, 0);
        assertEquals("m103", feed.currentFeed.getSmid());
        assertTrue(likes().isClickable());
        // and one topic page in every second after the shown one, past the second page: the fourth is an ad
        swipe(0, -300);
        swipe(0, -300);
        assertEquals("m301", feed.currentFeed.getSmid());
        swipe(0, -300);
        assertTrue(shownPage().itemList.get(1) instanceof SDKADBean);
        assertEquals("一条广告", ((TextView) shownPage().findViewById(R.id.verhor_ad_title)).getText().toString());
        assertNull(feed.currentFeed);
        assertFalse(likes().isClickable());
    }

    private void startHome() throws Exception {
        home = AppHarness.startHome(server);
        feed = (HomeVideoFragment) home.get().getSupportFragmentManager().findFragmentById(com.yixia.mp_home.R.id.mphome_home_container);
        pager = home.get().findViewById(R.id.home_video_verviewpager);
        AppHarness.waitUntil("the first video", () -> feed.currentFeed != null);
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 1000);
    }

    /** A finger drawn across the screen's middle by (dx, dy), then the screen drawn while the pagers settle. */
    private void swipe(float dx, float dy) {
        View screen = home.get().getWindow().getDecorView();
        float x = (screen.getWidth() - dx) / 2;
        float y = (screen.getHeight() - dy) / 2;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppHarness.renderFrames(screen, 1000);
    }

    private HorPageVideoView shownPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof HorPageVideoView && ((HorPageVideoView) page).verPagePosition == pager.getCurrentItem()) {
                return (HorPageVideoView) page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String smids(HorPageVideoView page) {
        List<String> smids = new ArrayList<>();
        for (BaseItemData item : page.itemList) {
            smids.add(item instanceof FeedBean ? ((FeedBean) item).getSmid() : item instanceof SDKADBean ? "AD" : "H");
        }
        return smids.toString();
    }

    private TextView likes() {
        return home.get().findViewById(R.id.tab_liked_iv_num);
    }

    private int feedRequests() {
        return Collections.frequency(server.requests(), "GET /1/feed/list.json");
    }

    private void addTopics(int count) {
        synchronized (server.store()) {
            for (int i = 0; i < count; i++) {
                Store.Topic topic = new Store.Topic();
                topic.stid = "x" + server.store().topics.size();
                topic.name = "话题" + topic.stid;
                topic.suid = "u1";
                server.store().topics.put(topic.stid, topic);
                addVideo(topic.stid, topic.stid + "v");
            }
        }
    }

    private void addVideo(String stid, String smid) {
        synchronized (server.store()) {
            Store.Video video = new Store.Video();
            video.smid = smid;
            video.stid = stid;
            video.suid = "u1";
            video.play_url = "media/m101.mp4";
            video.cover = "media/m101.png";
            server.store().videos.put(smid, video);
        }
    }
}
