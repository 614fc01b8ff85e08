package com.yixia.xg;

import android.content.Intent;
import android.os.Bundle;

import com.yixia.push.activity.PushJumpActivity;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail screen, opened by a push message for a media id while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private PlayHarness screen;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        screen = new PlayHarness();
        home = screen.startHome();
    }

    @After
    public void tearDown() {
        screen.server.stop();
    }

    @Test
    public void aPushedMediaIdOpensTheDetailWhichPlaysItAndAnUnknownIdIsToastedAndClosed() throws Exception {
        VerVideoDetailActivity unknown = openPushed("m-none");
        screen.until("the server's message", () -> "视频不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.isFinishing());

        Store.Video video = screen.server.store().videos.get("m302");
        VerVideoDetailActivity detail = openPushed(video.smid);
        assertTrue(screen.server.requests().contains("GET /1/media/info.json"));
        screen.until("the detail plays the pushed video", () -> screen.playing(video));
        assertFalse(detail.isFinishing());
    }

    /** A push click for a video (type 2001), through the push entry and the running home screen, to the screen it opens. */
    private VerVideoDetailActivity openPushed(String smid) throws Exception {
        Intent push = new Intent().putExtra("umeng", true).putExtra("type", 2001).putExtra("data", smid);
        ActivityController<PushJumpActivity> jump = Robolectric.buildActivity(PushJumpActivity.class, push).setup();
        Intent toHome = shadowOf(jump.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        home.newIntent(toHome);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VerVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        Bundle bundle = opened.getBundleExtra("RouterBundle");
        assertEquals(smid, bundle.getString("smid"));
        VerVideoDetailActivity detail = Robolectric.buildActivity(VerVideoDetailActivity.class, opened).setup().get();
        screen.show(detail);
        return detail;
    }
}
