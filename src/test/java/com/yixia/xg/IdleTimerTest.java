package com.yixia.xg;

import android.net.ConnectivityManager;
import android.view.View;

import com.example.mp_business.R;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The idle timer of the app's screens: the sign-in countdown runs only while the app is in use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IdleTimerTest {
    private PlayHarness app;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = new PlayHarness();
        Store.User me = AppHarness.login(app.server, "小闲");
        // today's new-user envelope is taken already
        Store.Rewards rewards = new Store.Rewards();
        rewards.envelopeDays.add(LocalDate.now().toEpochDay());
        app.server.store().rewards.put(me.suid, rewards);
        app.network(ConnectivityManager.TYPE_WIFI);
        // the up/down guide was seen on an earlier start
        MoveHelper.setUserMoveUpDown();
        // the host's screen draws no frames until the user leaves, so its clock stays where the test has it
        ShadowChoreographer.setPaused(true);
        home = app.startHome();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void signInCountdownStopsWhileTheAppIsLeftAndGoesOnAfter() throws Exception {
        View icon = app.activity.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_signin);
        AppHarness.waitUntil("the sign-in config", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return icon.getVisibility() == View.VISIBLE;
        });

        // the user leaves the app before the 5 s are up: nothing shows while it is away
        home.pause().stop();
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // back in the app, the countdown goes on
        home.restart().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppHarness.waitUntil("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sigin_in));
    }
}
