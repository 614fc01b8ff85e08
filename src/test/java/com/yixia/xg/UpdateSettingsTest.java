package com.yixia.xg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.mp_business.R;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check from the settings page (its own process: the tip queue holds no task of another test's home screen). */
@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsTest {
    private StubServer server;
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The settings page takes no tap within 300 ms (wall clock) of its start or of its last tap: a user's taps are further apart. */
    private void tap(View view) throws Exception {
        AppHarness.waitUntil("the page to take taps", () -> System.currentTimeMillis() - lastTap >= 300);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    @Test
    public void theCheckInSettingsSaysWhenThisIsTheLatestVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseContainerActivity.class);
        intent.putExtra("class", SettingFragment.class.getName());
        intent.putExtra("para", new Bundle());
        ActivityController<BaseContainerActivity> settings = Robolectric.buildActivity(BaseContainerActivity.class, intent).setup();
        lastTap = System.currentTimeMillis();
        int before = server.requests().size();
        tap(settings.get().findViewById(com.yixia.mpuser.R.id.setting_check_update));
        AppHarness.waitUntil("latest version toast", () -> RuntimeEnvironment.getApplication().getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /global.json"));
        assertNull(ShadowDialog.getLatestDialog());

        // a newer version: the dialog, and a notification that points at the APK
        AppHarness.newVersion(server, 3);
        tap(settings.get().findViewById(com.yixia.mpuser.R.id.setting_check_update));
        AppHarness.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getNotification(432).contentIntent).getSavedIntent();
        assertEquals(server.baseUrl() + "apk/xg-3.apk", open.getDataString());
    }
}
