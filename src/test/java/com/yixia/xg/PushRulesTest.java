package com.yixia.xg;

import android.app.NotificationManager;
import android.content.Context;

import com.yixia.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.yixia.xg.PushTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the own push channel rests on: a config host down for a moment, messages meant for other apps. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private PushHarness push;

    @Before
    public void setUp() throws Exception {
        push = new PushHarness(1);
    }

    @After
    public void tearDown() {
        push.stop();
    }

    @Test
    public void aFailedConfigRequestIsRetriedAndAMessageForAnotherAppIsDropped() throws Exception {
        // the config host answered the first request with 503: the client asked again and connected
        push.waitUntilRegistered();
        assertEquals(0, push.host.unavailable);

        // messages arrive in order: once the second shows, the first, for another app only, has been dropped
        String pkg = BaseApp.getInstance().getPackageName();
        push.host.publish(pkg, message("com.other.app", "404", "", "501"));
        push.host.publish(pkg, message("com.other.app," + pkg, "404", "", "502"));
        NotificationManager manager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        push.waitUntil("the message that lists this app", () -> shadowOf(manager).getNotification(502) != null);
        assertNull(shadowOf(manager).getNotification(501));
    }
}
