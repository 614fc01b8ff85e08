package com.yixia.xg;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.mp_home.R;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.video.videoeditor.view.NotificationPermissionDialog;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification-permission prompt that the home screen queues when the app may not notify. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePromptOpensTheSettingsPageAndClosesTheDrawer() throws Exception {
        server = AppHarness.startServer();
        MoveHelper.setUserMoveUpDown();
        // the user has turned the app's notifications off
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppHarness.waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() instanceof NotificationPermissionDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        home.get().openDrawer();
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);

        prompt.findViewById(com.yixia.video.videoeditor.uilibs.R.id.notification_permission_ok).performClick();
        assertFalse(prompt.isShowing());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BaseContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SettingFragment.class.getName(), next.getStringExtra("class"));
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
        assertFalse(((DrawerLayout) home.get().findViewById(R.id.mphome_drawer_layout)).isDrawerOpen(GravityCompat.START));
        home.pause().stop().destroy();
    }
}
