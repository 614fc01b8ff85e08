package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.yixia.smallvideo.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.quick8.income.ui.IncomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The new user's red envelopes on the home feed, from the app's start with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RedEnvelopeTest {
    private PlayHarness app;
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void newUserClaimsTodaysEnvelope() throws Exception {
        app = new PlayHarness();
        Store.User me = AppHarness.login(app.server, "新人");
        // today's sign-in is done
        Store.Rewards rewards = new Store.Rewards();
        rewards.signDays.add(LocalDate.now().toEpochDay());
        app.server.store().rewards.put(me.suid, rewards);
        app.network(ConnectivityManager.TYPE_WIFI);
        home = app.startHome();
        // the up/down guide goes first; a touch on the feed takes it away
        app.tap(app.activity.findViewById(R.id.home_video_verviewpager));

        Dialog day = app.until("the day's envelope", () -> dialog(R.id.ver_red_enevlops_name));
        assertEquals("红包小助手给你发了一个红包", text(day, R.id.ver_red_enevlops_name));
        day.findViewById(R.id.ver_red_enevlops_open).performClick();
        Dialog success = app.until("the envelope opened", () -> dialog(R.id.ver_red_enevlops_money));
        assertEquals(88, me.coins);
        Store.Earning earning = app.server.store().earnings.get(app.server.store().earnings.size() - 1);
        assertEquals(me.suid + " coin 88", earning.suid + " " + earning.kind + " " + earning.amount);
        assertEquals("88", text(success, R.id.ver_red_enevlops_money));
        assertEquals("红包小助手的红包", text(success, R.id.ver_red_enevlops_icon_name));
        // day one: the countdown to midnight
        assertEquals(View.VISIBLE, success.findViewById(R.id.ver_red_enevlops_first_day_bg).getVisibility());
        app.show(1100);
        assertEquals(true, text(success, R.id.ver_red_enevlops_open_first_time).matches("\\d\\d : \\d\\d : \\d\\d"));

        // unlock: the income page
        success.findViewById(R.id.ver_red_enevlops_money_lock).performClick();
        Intent income = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), income.getComponent().getClassName());
        assertEquals(1, app.server.store().rewards.get(me.suid).envelopeDays.size());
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
