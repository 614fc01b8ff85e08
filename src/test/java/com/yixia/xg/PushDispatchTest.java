package com.yixia.xg;

import android.content.Intent;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.push.service.PushDispatchActivity;
import com.yixia.quick8.login.ui.UserInfoActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.web.MpWebViewActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a notification that a vendor channel showed opens the click screen, which hands the message and its target to home. */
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
    public void aVendorClickOpensHomeWhichOpensTheMessagesTargetAndAnIncompleteMessageOpensNothing() throws Exception {
        PushDispatchActivity click = vendorClick("{\"type\":404,\"taskid\":\"t9\",\"notifyId\":\"9\",\"action_v2\":\"follow\"}");
        Intent toHome = shadowOf(click).getNextStartedActivity();
        assertTrue(click.isFinishing());
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals(404, toHome.getIntExtra("type", -1));
        assertEquals("t9", toHome.getStringExtra("taskid"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        HomeActivity home = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseContainerActivity.class.getName(), page.getComponent().getClassName());

        // a web page (400) and a user page (403) reach the open home with their target
        String url = server.baseUrl() + "h5/task.html";
        controller.newIntent(shadowOf(vendorClick("{\"type\":400,\"taskid\":\"t10\",\"notifyId\":\"10\",\"action_v2\":\"" + url + "\"}")).getNextStartedActivity());
        page = shadowOf(home).getNextStartedActivity();
        assertEquals(MpWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getBundleExtra("RouterBundle").getString("loadUrl"));
        controller.newIntent(shadowOf(vendorClick("{\"type\":403,\"taskid\":\"t11\",\"notifyId\":\"11\",\"action_v2\":\"u2\"}")).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u2", page.getBundleExtra("RouterBundle").getString("suid"));

        PushDispatchActivity incomplete = vendorClick("{\"type\":404,\"taskid\":\"t9\"}");
        assertNull(shadowOf(incomplete).getNextStartedActivity());
        assertTrue(incomplete.isFinishing());
    }

    /** The vendor channel's click, which opens the click screen with the Umeng message JSON, whose custom field holds the app's push object. */
    private static PushDispatchActivity vendorClick(String custom) {
        return Robolectric.buildActivity(PushDispatchActivity.class, new Intent().putExtra("body", "{\"msg_id\":\"u1\",\"body\":{\"title\":\"T\",\"text\":\"X\",\"custom\":\""
                + custom.replace("\"", "\\\"") + "\"}}")).setup().get();
    }
}
