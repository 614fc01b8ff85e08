package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.mp_home.R;
import com.yixia.quick8.income.ui.IncomeActivity;
import com.yixia.quick8.login.ui.UserInfoActivity;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.view.HomeUserView;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;
import com.yixia.videoeditor.user.setting.ui.LikedListFragment;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;
import com.yixia.videoeditor.user.setting.ui.UploadRequestFragment;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.web.MpWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private StubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // a user who has swiped the feed before: no swipe guide ahead of the drawer's tips in the tip queue
        MoveHelper.setUserMoveUpDown();
    }

    /**
     * The home is closed as the host closes it, taking its views off the window: the income panel's count-up posts to
     * its views from its own thread, and into the next test's start while they are still shown.
     */
    @After
    public void tearDown() {
        home.pause().stop().destroy();
        server.stop();
    }

    private void openDrawer() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().openDrawer();
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
        assertTrue(((DrawerLayout) home.get().findViewById(R.id.mphome_drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInUserSeesTheNewcomerRedPacketAndTheirIncome() throws Exception {
        Store.User user = AppHarness.login(server, "阿青");
        synchronized (server.store()) {
            Store.Earning cash = new Store.Earning();
            cash.suid = user.suid;
            cash.kind = "cash";
            cash.amount = 1234;
            cash.title = "提现";
            cash.time = System.currentTimeMillis() / 1000;
            server.store().earnings.add(cash);
            // signed in and today's envelope taken already (rewards job): the newcomer red packet is the dialog on top
            Store.Rewards rewards = new Store.Rewards();
            rewards.signDays.add(java.time.LocalDate.now().toEpochDay());
            rewards.envelopeDays.add(java.time.LocalDate.now().toEpochDay());
            server.store().rewards.put(user.suid, rewards);
        }
        openDrawer();
        View drawer = home.get().findViewById(R.id.mphome_drawer_layout);
        assertEquals("阿青", text(drawer, R.id.mphome_drawer_user_name));
        assertEquals(View.GONE, drawer.findViewById(R.id.mphome_drawer_user_login).getVisibility());

        // the newcomer red packet is granted once, shown, and closes by itself after a second
        AppHarness.waitUntil("red packet dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog red = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) red.findViewById(com.example.mp_business.R.id.sgined_money)).getText().toString());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(red.isShowing());
        AppHarness.waitUntil("income panel", () -> text(drawer, R.id.mphome_drawer_user_gold).equals("100")
                && text(drawer, R.id.mphome_drawer_user_cash).equals("12.34") && text(drawer, R.id.mphome_drawer_user_total).equals("12.34"));
        assertTrue(server.store().newerRed.contains(user.suid));
        // the sign-in icon of the rewards job asks for its config when the drawer loads
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith(" /1/signin/oldsigned.json")));

        // opened again: no second red packet, the coins stay
        home.get().closeDrawer();
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
        int before = server.requests().size();
        home.get().openDrawer();
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
        AppHarness.waitUntil("income again", () -> server.requests().subList(before, server.requests().size()).contains("GET /1/account/earn_header.json"));
        assertFalse(server.requests().subList(before, server.requests().size()).contains("GET /1/account/newer_red.json"));
    }

    @Test
    public void eachRowOpensItsPageAndClosesTheDrawer() throws Exception {
        Store.User user = AppHarness.login(server, "大橙子");
        openDrawer();
        HomeUserView panel = findPanel(home.get());
        Object[][] rows = {
                {R.string.mphome_menu_item_msg, FollowMineFragment.class},
                {R.string.mphome_menu_item_task, MpWebViewActivity.class},
                {R.string.mphome_menu_item_wallet, IncomeActivity.class},
                {R.string.mphome_menu_item_liked, LikedListFragment.class},
                {R.string.mphome_menu_item_report, UploadRequestFragment.class},
                {R.string.mphome_menu_item_setting, SettingFragment.class},
        };
        DrawerLayout drawer = home.get().findViewById(R.id.mphome_drawer_layout);
        for (Object[] row : rows) {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                home.get().openDrawer();
                AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
            }
            panel.findViewWithTag(row[0]).performClick();
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            Class<?> page = (Class<?>) row[1];
            if (android.app.Activity.class.isAssignableFrom(page)) {
                assertEquals(page.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(BaseContainerActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(page.getName(), next.getStringExtra("class"));
            }
            if (row[0].equals(R.string.mphome_menu_item_liked)) {
                assertEquals(user.suid, next.getBundleExtra("para").getString("suid"));
            }
            AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // the income panel opens the wallet; the avatar opens the user's own page
        home.get().openDrawer();
        AppHarness.renderFrames(home.get().getWindow().getDecorView(), 500);
        panel.findViewById(R.id.mphome_drawer_user_income).performClick();
        assertEquals(IncomeActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.mphome_drawer_user_icon).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserSeesTheLoginCallAndNoIncome() throws Exception {
        openDrawer();
        View drawer = home.get().findViewById(R.id.mphome_drawer_layout);
        assertEquals(home.get().getString(R.string.mphome_nologin_user_name), text(drawer, R.id.mphome_drawer_user_name));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.mphome_drawer_user_login).getVisibility());
        assertEquals("0", text(drawer, R.id.mphome_drawer_user_gold));
        assertFalse(server.requests().contains("GET /1/account/earn_header.json"));
        drawer.findViewById(R.id.mphome_drawer_user_login).performClick();
        boolean login = false;
        for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            login |= LoginActivity.class.getName().equals(next.getComponent().getClassName());
            assertFalse(UserInfoActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertTrue(login);
    }

    private static HomeUserView findPanel(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.mphome_drawer_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof HomeUserView) {
                return (HomeUserView) drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no user panel in the drawer");
    }
}
