package com.yixia.xg;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.yixia.base.app.UserSession;
import com.yixia.mp_home.R;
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

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashRegistersTheDeviceAndOpensHome() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppHarness.waitUntil("device registration", () -> UserSession.getInstance().hasUser());

        Store.User user = null;
        for (Store.User u : server.store().users.values()) {
            if (u.device) {
                user = u;
            }
        }
        assertNotNull("the server holds the new device user", user);
        assertEquals(user.suid, UserSession.getInstance().getSuid());
        assertFalse(UserSession.getInstance().isLogin());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = homeController.get();
        DrawerLayout drawer = home.findViewById(R.id.mphome_drawer_layout);
        assertNotNull(drawer.findViewById(com.yixia.mp_home.R.id.mphome_home_container));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mphome_home_container) instanceof HomeVideoFragment);
        homeController.pause().stop().destroy();
    }
}
