package com.yixia.xg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.BaseApp;
import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.deliver.PODeliverCache;
import com.yixia.push.activity.PushJumpActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own push channel: config from the config host, MQTT to the broker, a published message to a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private PushHarness push;

    @Before
    public void setUp() throws Exception {
        push = new PushHarness();
    }

    @After
    public void tearDown() {
        push.stop();
    }

    @Test
    public void aMessagePublishedOnTheBrokerIsNotifiedAndItsClickOpensTheWebPage() throws Exception {
        String pkg = BaseApp.getInstance().getPackageName();
        push.waitUntilRegistered();

        // a first message: its notification
        assertEquals(1, push.host.publish(pkg, message(pkg, "404", "", "124")));
        NotificationManager manager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        push.waitUntil("the first notification", () -> shadowOf(manager).getNotification(124) != null);
        Intent payload = null;
        for (Intent sent : shadowOf(BaseApp.getInstance()).getBroadcastIntents()) {
            payload = "tv.yixia.bobo.RECEIVE_MESSAGE".equals(sent.getAction()) ? sent : payload;
        }
        assertEquals("the message goes to the app's own receiver only", pkg, payload.getPackage());

        // a second message: its notification, and a summary of the two
        assertEquals(1, push.host.publish(pkg, message(pkg, "400", "https://videoapp.example/page.html", "123")));
        push.waitUntil("the notification", () -> shadowOf(manager).getNotification(123) != null);
        assertNotNull("the group summary", shadowOf(manager).getNotification(403580945));
        Notification notification = shadowOf(manager).getNotification(123);
        assertEquals("Title", shadowOf(notification).getContentTitle().toString());
        assertEquals("Body", shadowOf(notification).getContentText().toString());

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushJumpActivity.class.getName(), click.getComponent().getClassName());
        PushJumpActivity jump = Robolectric.buildActivity(PushJumpActivity.class, click).setup().get();
        Intent toHome = shadowOf(jump).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("MpWebViewActivity"));
        assertEquals("https://videoapp.example/page.html", page.getBundleExtra("RouterBundle").getString("loadUrl"));
        assertNull("the click clears the notification", shadowOf(manager).getNotification(123));
        boolean reported = false;
        for (PODeliverCache event : new PODeliverCacheDao(PODeliverCache.class).queryByType(1)) {
            reported |= "push_show_click".equals(event.getKey()) && event.getData().contains("\"taskId\":\"t1\"");
        }
        assertTrue("the click is reported", reported);
    }

    /** A message as the push server sends it: type 4 with the page type, its data and the notification's event id. */
    static String message(String pkg, String informType, String data, String eventId) {
        return "{\"msgId\":\"m1\",\"type\":4,\"pkgName\":\"" + pkg + "\",\"spushForMi\":1,\"taskId\":\"t1\",\"title\":\"Title\","
                + "\"content\":\"Body\",\"extras\":{\"informType\":\"" + informType + "\",\"informDetail\":{\"data\":\"" + data
                + "\",\"eventId\":\"" + eventId + "\"}}}";
    }
}
