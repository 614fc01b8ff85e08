package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.view.treasurebox.NewTreasureChestBoxView;
import com.yixia.verhvideo.video.view.treasurebox.TreasureTickDispatcher;
import com.yixia.verhvideo.video.view.treasurebox.OpenTreasureDialog;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The treasure chest on the home feed, from the app's start with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChestTest {
    private PlayHarness app;
    private Store.User me;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = new PlayHarness();
        me = AppHarness.login(app.server, "阿宝");
        // today's sign-in and new-user envelope are taken already: no other reward dialog comes first
        Store.Rewards rewards = new Store.Rewards();
        rewards.signDays.add(LocalDate.now().toEpochDay());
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

    /** One app start for the whole flow: the app's statics outlive a test, so a second test in this JVM would start on the first one's leftovers. */
    @Test
    public void chestOpensOnceAnHourAndAsksALoggedOutUserToLogIn() throws Exception {
        NewTreasureChestBoxView chest = app.activity.findViewById(R.id.verhor_home_treasure_chest_View);
        TextView desc = chest.findViewById(R.id.treasure_box_desc);
        TextView time = chest.findViewById(R.id.treasure_box_time);
        View box = chest.findViewById(R.id.treasure_chest_view_rl);
        // this hour's chest is closed: it waits to be opened
        app.until("a chest", () -> desc.getVisibility() == View.VISIBLE && "1个宝箱".equals(desc.getText().toString()));
        // a touch on the feed takes the up/down guide away, so the queue can show the reward
        app.tap(app.activity.findViewById(R.id.home_video_verviewpager));

        // this hour's chest was opened on another phone meanwhile: the server says why it stays shut
        Store.Rewards rewards = app.server.store().rewards.get(me.suid);
        rewards.chestHour = System.currentTimeMillis() / 3600000L;
        tap(box);
        app.until("the server's answer", () -> "宝箱还没到开启时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.coins);
        // the app still shows the chest; once the server has it closed again, the next tap opens it
        assertEquals(View.VISIBLE, desc.getVisibility());
        rewards.chestHour = -1;
        tap(box);
        Dialog dialog = app.until("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof OpenTreasureDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals(30, me.coins);
        Store.Earning earning = app.server.store().earnings.get(app.server.store().earnings.size() - 1);
        assertEquals(me.suid + " coin 30", earning.suid + " " + earning.kind + " " + earning.amount);
        assertEquals("30", ((TextView) dialog.findViewById(R.id.treasure_money_tv)).getText().toString());

        // the rule again: the countdown to the next full hour
        app.until("the countdown", () -> time.getVisibility() == View.VISIBLE && desc.getVisibility() == View.GONE);
        int seconds = 0;
        for (String part : time.getText().toString().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        Calendar now = Calendar.getInstance();
        int toHour = 3600 - now.get(Calendar.MINUTE) * 60 - now.get(Calendar.SECOND);
        // counted in whole minutes from the server's time
        assertTrue(time.getText() + " for " + toHour + " s", seconds >= toHour - 2 && seconds <= toHour + 61);
        dialog.findViewById(R.id.treasure_chest_look_tv).performClick();
        assertTrue(!dialog.isShowing());

        // the first tap of the day while it counts down shows the time to the next chest
        tap(box);
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        // it follows the chest's ticks
        app.show(1000);
        assertEquals(time.getText().toString(), ((TextView) next.findViewById(R.id.next_open_time_tv)).getText().toString());
        next.findViewById(R.id.next_time_root_view).performClick();
        // later taps that day open the task page
        tap(box);
        Intent task = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(app.server.baseUrl() + "h5/task.html", task.getBundleExtra("RouterBundle").getString("loadUrl"));

        // the hour passes: the countdown runs out and the next chest opens
        app.server.store().clockShift = 3600 * 1000L;
        ShadowLooper.idleMainLooper(seconds + 1, TimeUnit.SECONDS);
        app.until("the next chest", () -> desc.getVisibility() == View.VISIBLE && time.getVisibility() == View.GONE);
        assertEquals("1个宝箱", desc.getText().toString());
        tap(box);
        app.until("the second reward", () -> me.coins == 60);
        app.until("the countdown to the next hour", () -> time.getVisibility() == View.VISIBLE && desc.getVisibility() == View.GONE);

        // logged out, the chest shows again and a tap asks for the login
        UserSession.getInstance().logout();
        app.show(100);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("1个宝箱", desc.getText().toString());
        shadowOf(app.activity).clearNextStartedActivities();
        tap(box);
        Intent login = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // taken off the screen, the chest hears the countdown no more
        ((ViewGroup) chest.getParent()).removeView(chest);
        time.setText("");
        TreasureTickDispatcher.getInstance().dispatchTick(60000);
        assertEquals("", time.getText().toString());
    }

    /** A tap on the chest: the chest takes no second tap within 200 ms of this machine's clock. */
    private void tap(View box) throws InterruptedException {
        Thread.sleep(250);
        app.tap(box);
    }
}
