package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.example.mp_business.R;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily sign-in, from the app's start with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignInTest {
    private PlayHarness app;
    private Store.User me;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = new PlayHarness();
        me = AppHarness.login(app.server, "小签");
        // yesterday was signed; today's new-user envelope is taken already
        Store.Rewards rewards = new Store.Rewards();
        rewards.signDays.add(LocalDate.now().toEpochDay() - 1);
        rewards.envelopeDays.add(LocalDate.now().toEpochDay());
        app.server.store().rewards.put(me.suid, rewards);
        app.network(ConnectivityManager.TYPE_WIFI);
        home = app.startHome();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void queuedDialogSignsInOnceADay() throws Exception {
        View icon = app.activity.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_signin);
        app.until("the sign-in config", () -> icon.getVisibility() == View.VISIBLE);
        // the up/down guide goes first; a touch on the feed takes it away
        app.tap(app.activity.findViewById(com.yixia.smallvideo.R.id.home_video_verviewpager));
        Dialog dialog = app.until("the sign-in dialog", () -> dialog(R.id.sigin_in));
        // day 2 of the run: day 1 signed, day 2 is today
        assertEquals("1", text(dialog, R.id.mpsgin_lianxu_sgin_num));
        assertEquals("+10", text(dialog, R.id.mpsgin_sgin_day_1));
        assertEquals("+100", text(dialog, R.id.mpsgin_sgin_day_7));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mpsgin_sgin_day_1_cover).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mpsgin_sgin_day_2_bg).getVisibility());

        // the rules page
        dialog.findViewById(R.id.sgin_in_rules).performClick();
        Intent rules = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(app.server.baseUrl() + "h5/signin_rule.html", rules.getBundleExtra("RouterBundle").getString("loadUrl"));

        dialog.findViewById(R.id.sigin_in).performClick();
        Dialog success = app.until("the success dialog", () -> dialog(R.id.sgined_money));
        assertEquals("+20金币", text(success, R.id.sgined_money));
        assertEquals(20, me.coins);
        Store.Earning earning = app.server.store().earnings.get(app.server.store().earnings.size() - 1);
        assertEquals(me.suid + " coin 20", earning.suid + " " + earning.kind + " " + earning.amount);
        app.show(1100);
        assertFalse(success.isShowing());

        // the drawer's entry: signed already today
        icon.performClick();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.server.store().rewards.get(me.suid).signDays.size());
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
