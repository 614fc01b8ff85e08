package com.yixia.xg;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the home drawer: version, cache, notification switch, policy page, test mode, logout (the update check: UpdateSettingsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void settingsShowsVersionCacheAndNotificationStateAndOpensThePolicy() throws Exception {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_setting);
        assertEquals("V" + BaseApp.getInstance().getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName,
                ((TextView) page.findViewById(R.id.setting_check_update_version)).getText().toString());
        TextView cacheSize = page.findViewById(R.id.setting_clear_cache_size);
        AppHarness.waitUntil("cache size", () -> cacheSize.getText().toString().endsWith("B"));
        // the switch mirrors the system's notification state and stores it for push
        CheckBox toggle = page.findViewById(R.id.message_toggle);
        assertFalse(toggle.isChecked());
        assertFalse(BaseApp.getInstance().getPushModule().isEnabled());
        toggle.performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());

        // the policy rows open their pages, which the server serves, in the web screen
        int[] rows = {R.id.setting_protocol, R.id.setting_info_protocol, R.id.setting_user_protocol};
        String[] urls = {ApiConfig.getPrivacyUrl(), ApiConfig.getCommunityRulesUrl(), ApiConfig.getRegisterProtocolUrl()};
        for (int i = 0; i < rows.length; i++) {
            UserHarness.tap(page.findViewById(rows[i]));
            Intent web = shadowOf(page).getNextStartedActivity();
            assertEquals(com.yixia.web.MpWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getBundleExtra("RouterBundle").getString("loadUrl"));
            assertEquals(urls[i], 200, ((HttpURLConnection) new URL(urls[i]).openConnection()).getResponseCode());
        }

        // clear cache: confirm, the size reads 0
        UserHarness.tap(page.findViewById(R.id.setting_clear));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.yixia.video.videoeditor.uilibs.R.id.dialog_right_buton).performClick();
        AppHarness.waitUntil("cache cleared", () -> "0b".equals(cacheSize.getText().toString()));
    }

    @Test
    public void titleTappedSevenTimesOpensTestModeWhichSetsTheBaseUrl() throws Exception {
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_setting);
        View title = page.findViewById(R.id.titleText);
        for (int i = 0; i < 7; i++) {
            UserHarness.tap(title);
        }
        TestModeActivity testMode = UserHarness.started(page, TestModeActivity.class);
        EditText url = testMode.findViewById(R.id.testmode_api_url);
        assertEquals(server.baseUrl(), url.getText().toString());
        url.setText("http://127.0.0.1:1/");
        testMode.findViewById(R.id.testmode_save).performClick();
        assertEquals("http://127.0.0.1:1/", ApiConfig.getApiBaseUrl());
        assertTrue(testMode.isFinishing());
    }

    @Test
    public void logoutReturnsHomeLoggedOut() throws Exception {
        AppHarness.login(server, "阿木");
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_setting);
        UserHarness.tap(page.findViewById(R.id.setting_logout));
        ShadowDialog.getLatestDialog().findViewById(com.yixia.video.videoeditor.uilibs.R.id.dialog_right_buton).performClick();
        assertFalse(UserSession.getInstance().isLogin());
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBundleExtra("RouterBundle").getBoolean("logout"));
        homeController.newIntent(back);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, home.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_login).getVisibility());
    }
}
