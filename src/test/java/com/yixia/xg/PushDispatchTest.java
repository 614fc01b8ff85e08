package com.yixia.xg;

import android.content.Intent;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.push.service.PushDispatchActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a notification that a vendor channel showed opens the click screen, which hands the message to home. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {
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
    public void aVendorClickOpensHomeWhichOpensTheFollowListAndAnIncompleteMessageOpensNothing() throws Exception {
        PushDispatchActivity click = Robolectric.buildActivity(PushDispatchActivity.class,
                vendorClick("{\"type\":404,\"taskid\":\"t9\",\"notifyId\":\"9\",\"action_v2\":\"follow\"}")).setup().get();
        Intent toHome = shadowOf(click).getNextStartedActivity();
        assertTrue(click.isFinishing());
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals(404, toHome.getIntExtra("type", -1));
        assertEquals("t9", toHome.getStringExtra("taskid"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseContainerActivity.class.getName(), page.getComponent().getClassName());

        PushDispatchActivity incomplete = Robolectric.buildActivity(PushDispatchActivity.class,
                vendorClick("{\"type\":404,\"taskid\":\"t9\"}")).setup().get();
        assertNull(shadowOf(incomplete).getNextStartedActivity());
        assertTrue(incomplete.isFinishing());
    }

    /** The vendor channel's click: the Umeng message JSON, whose custom field holds the app's push object. */
    private static Intent vendorClick(String custom) {
        return new Intent().putExtra("body", "{\"msg_id\":\"u1\",\"body\":{\"title\":\"T\",\"text\":\"X\",\"custom\":\""
                + custom.replace("\"", "\\\"") + "\"}}");
    }
}
