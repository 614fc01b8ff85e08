package com.yixia.xg;

import android.app.Activity;
import android.view.View;

import com.yixia.base.app.UserSession;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared widgets on the screens that show them: the loading overlay's failure view and its retry. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private StubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theHomeFeedOutOfReachShowsTheNetworkFailureWhoseRetryLoadsIt() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.waitUntil("device registration", () -> UserSession.getInstance().hasUser());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the server goes away before the home screen asks for the feed
        int port = server.port();
        server.stop();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        View screen = home.get().getWindow().getDecorView();
        AppHarness.waitUntil("the network failure", () -> shown(screen, "网络开小差了") != null);

        // back again: the retry loads the feed and the overlay goes
        server = new StubServer(server.store()).start(port);
        UserHarness.tap(shown(screen, "点击重试"));
        HomeVideoFragment feed = (HomeVideoFragment) home.get().getSupportFragmentManager().findFragmentById(com.yixia.mp_home.R.id.mphome_home_container);
        AppHarness.waitUntil("the first video", () -> feed.currentFeed != null);
        AppHarness.renderFrames(screen, 500);
        assertNull(shown(screen, "网络开小差了"));
        assertEquals("m101", feed.currentFeed.getSmid());
    }
}
