package com.yixia.xg;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.yixia.xg.PushTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message that arrives while the app is in front shows in a dialog, whose "watch" button opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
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
    public void aMessageWhileTheAppIsInFrontShowsTheDialogWhichOpensTheUserPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        push.waitUntilRegistered();
        String pkg = BaseApp.getInstance().getPackageName();
        push.host.publish(pkg, message(pkg, "403", "u5", "401"));
        push.waitUntil("the push dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        NotificationManager manager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(401));

        dialog.findViewById(R.id.dialog_right_buton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yixia.quick8.login.ui.UserInfoActivity", page.getComponent().getClassName());
        assertEquals("u5", page.getBundleExtra("RouterBundle").getString("suid"));
    }
}
