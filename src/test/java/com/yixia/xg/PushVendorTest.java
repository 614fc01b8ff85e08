package com.yixia.xg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.BaseApp;
import com.yixia.base.TestBaseApp;
import com.yixia.push.activity.PushJumpActivity;
import com.yixia.quick8.income.ui.IncomeActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.yixia.xg.PushTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Xiaomi phone: push goes through the MiPush channel, whose service hands the app its registration and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushVendorTest.XiaomiApp.class)
public class PushVendorTest {
    /** The device's maker, as a Xiaomi phone reports it. */
    public static class XiaomiApp extends TestBaseApp {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("Xiaomi");
            super.onCreate();
        }
    }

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
    public void theMiPushRegistrationIsReportedAndItsMessagesAreNotifiedAndOpened() throws Exception {
        Context app = BaseApp.getInstance();
        assertTrue("the channel registered with the vendor", MiPushClient.isRegistered());
        fromVendor(new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, Collections.singletonList("mi-reg-1"), 0), false);
        AppHarness.login(server, "nick");
        AppHarness.waitUntil("the device report", () -> !server.store().deviceReports.isEmpty());
        Map<String, String> report = server.store().deviceReports.get(0);
        assertEquals("mi-reg-1", report.get("id"));
        assertEquals("1", report.get("status"));
        assertEquals("2", report.get("pSysType"));
        assertEquals("mi-reg-1", BaseApp.getInstance().getPushModule().getId());

        // a pass-through message shows a notification whose tap opens the income page's first tab
        fromVendor(vendorMessage(message(app.getPackageName(), "405", "", "301")), false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHarness.waitUntil("the notification", () -> shadowOf(manager).getNotification(301) != null);
        Notification notification = shadowOf(manager).getNotification(301);
        Intent opened = home(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(IncomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getBundleExtra("RouterBundle").getInt("type"));

        // a notification the vendor showed and the user tapped opens its page at once
        fromVendor(vendorMessage(message(app.getPackageName(), "406", "", "302")), true);
        Intent jump = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushJumpActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(1, home(jump).getBundleExtra("RouterBundle").getInt("type"));
    }

    /** The vendor's service hands a result or message to the app's receiver. */
    private static void fromVendor(java.io.Serializable message, boolean clicked) {
        Context app = BaseApp.getInstance();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message).putExtra(PushMessageReceiver.EXTRA_CLICKED, clicked));
        ShadowLooper.idleMainLooper();
    }

    private static MiPushMessage vendorMessage(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mi-m1");
        message.setContent(content);
        return message;
    }

    /** The push entry hands the click to home, which opens the page; returns the page's intent. */
    private static Intent home(Intent click) {
        PushJumpActivity jump = Robolectric.buildActivity(PushJumpActivity.class, click).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(home).getNextStartedActivity();
    }
}
