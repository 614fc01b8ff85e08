package com.yixia.xg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.BaseApp;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.yixia.xg.PushTest.message;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings switch's effect on push: off, the app shows no push message; on again, it does. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {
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
    public void pushTurnedOffInSettingsShowsNoMessageUntilTurnedOnAgain() throws Exception {
        String pkg = BaseApp.getInstance().getPackageName();
        push.waitUntilRegistered();
        NotificationManager manager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // the user turns the app's notifications off in the system settings that the switch opens, and comes back
        shadowOf(manager).setNotificationsEnabled(false);
        Intent page = new Intent(BaseApp.getInstance(), BaseContainerActivity.class).putExtra("class", SettingFragment.class.getName());
        ActivityController<BaseContainerActivity> settings = Robolectric.buildActivity(BaseContainerActivity.class, page).setup();
        assertFalse(BaseApp.getInstance().getPushModule().isEnabled());
        push.host.publish(pkg, message(pkg, "404", "", "201"));
        push.runFor(3000);
        assertNull("the message sent while push is off", shadowOf(manager).getNotification(201));

        shadowOf(manager).setNotificationsEnabled(true);
        settings.pause().resume();
        assertTrue(BaseApp.getInstance().getPushModule().isEnabled());
        settings.pause().stop();
        push.host.publish(pkg, message(pkg, "404", "", "202"));
        push.waitUntil("the message sent after push is on again", () -> shadowOf(manager).getNotification(202) != null);
    }

}
