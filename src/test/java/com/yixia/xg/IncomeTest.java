package com.yixia.xg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.quick8.income.ui.CashListFragment;
import com.yixia.quick8.income.ui.GoldListFragment;
import com.yixia.quick8.income.ui.IncomeActivity;
import com.yixia.quick8.income.ui.ShareIncomeActivity;
import com.yixia.quick8.income.ui.TaskWebFragment;
import com.yixia.utils.push.PushMessageHandler;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.view.HomeUserView;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.web.MpWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The income page from the drawer: header, coin and cash lists with their cursors, the logged-out state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IncomeTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private ActivityController<IncomeActivity> incomeController;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
    }

    /** Each page is closed as the host closes it: the header's count-up posts to its views from its own thread, into the next test's start while they are shown. */
    @After
    public void tearDown() {
        if (incomeController != null) {
            incomeController.pause().stop().destroy();
        }
        homeController.pause().stop().destroy();
        server.stop();
    }

    private IncomeActivity openFromDrawer() {
        HomeUserView drawer = home.findViewById(com.yixia.mp_home.R.id.mphome_home_user_view);
        drawer.findViewWithTag(com.yixia.mp_home.R.string.mphome_menu_item_wallet).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private IncomeActivity open(Intent intent) {
        incomeController = Robolectric.buildActivity(IncomeActivity.class, intent).setup().visible();
        return incomeController.get();
    }

    /**
     * The user logs in with today's new-user envelope taken already, so that the ledger holds only the test's entries.
     * The server answers the envelope claim that the login starts only once the store is let go.
     */
    private Store.User login() {
        synchronized (server.store()) {
            Store.User user = AppHarness.login(server, "阿金");
            Store.Rewards rewards = new Store.Rewards();
            rewards.envelopeDays.add(LocalDate.now().toEpochDay());
            server.store().rewards.put(user.suid, rewards);
            return user;
        }
    }

    private static void earn(Store store, Store.User user, String kind, int amount, String title, long time) {
        Store.Earning earning = new Store.Earning();
        earning.suid = user.suid;
        earning.kind = kind;
        earning.amount = amount;
        earning.title = title;
        earning.time = time;
        synchronized (store) {
            store.earnings.add(earning);
        }
    }

    /** The list of the tab: 0 coins, 1 cash. */
    private static RecyclerView list(IncomeActivity income, int tab) {
        for (Fragment fragment : income.getSupportFragmentManager().getFragments()) {
            if ((tab == 0 ? GoldListFragment.class : CashListFragment.class).isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.mp_normal_recyclerview);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void incomeShowsTheHeaderAndBothLedgers() throws Exception {
        Store.User user = login();
        long now = System.currentTimeMillis() / 1000;
        earn(server.store(), user, "coin", 30, "开宝箱", now - 60);
        earn(server.store(), user, "coin", 10, "每日签到", now - 30);
        earn(server.store(), user, "cash", 250, "金币兑换", now - 86400 * 3);
        earn(server.store(), user, "cash", -100, "微信提现", now - 86400 * 2);

        IncomeActivity income = openFromDrawer();
        TextView today = income.findViewById(R.id.mpuser_income_today);
        AppHarness.waitUntil("the header", () -> "40".equals(today.getText().toString()));
        assertEquals("￥2.5", ((TextView) income.findViewById(R.id.mpuser_income_total)).getText().toString());
        TextView remain = income.findViewById(R.id.mpuser_cash_tv);
        AppHarness.waitUntil("the remaining cash counted up", () -> "1.5".equals(remain.getText().toString()));

        // the coin tab: newest first, then the footer
        RecyclerView coins = list(income, 0);
        AppHarness.waitUntil("the coin list", () -> coins.getAdapter().getItemCount() == 3);
        assertEquals("每日签到", text(coins.getChildAt(0), R.id.mpuser_message));
        assertEquals("+10金币", text(coins.getChildAt(0), R.id.mpuser_number));
        assertEquals("+30金币", text(coins.getChildAt(1), R.id.mpuser_number));

        // the cash tab, from its title: the withdrawal with its state, then the income
        ViewGroup titles = ((ViewGroup) income.findViewById(R.id.mpuser_table));
        ArrayList<View> found = new ArrayList<>();
        titles.findViewsWithText(found, "现金", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        RecyclerView cash = list(income, 1);
        AppHarness.waitUntil("the cash list", () -> cash.getAdapter().getItemCount() == 3 && cash.getChildCount() == 3);
        assertEquals("-1.0", text(cash.getChildAt(0), R.id.mpuser_number));
        assertEquals("提现申请已提交", text(cash.getChildAt(0), R.id.mpuser_tips));
        assertEquals("+2.5", text(cash.getChildAt(1), R.id.mpuser_number));
        assertEquals(View.GONE, cash.getChildAt(1).findViewById(R.id.mpuser_tips).getVisibility());
    }

    @Test
    public void aLongLedgerLoadsOlderPagesByItsCursor() throws Exception {
        Store.User user = login();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 25; i++) {
            earn(server.store(), user, "coin", i + 1, "看视频", now - 1000 + i);
        }
        RecyclerView coins = list(openFromDrawer(), 0);
        AppHarness.waitUntil("the first page", () -> coins.getAdapter().getItemCount() == 21);
        coins.smoothScrollToPosition(20);
        AppHarness.waitUntil("the older page", () -> coins.getAdapter().getItemCount() == 26);
        coins.scrollToPosition(25);
        AppHarness.renderFrames(coins, 100);
        View last = coins.getLayoutManager().findViewByPosition(24);
        assertEquals("+1金币", text(last, R.id.mpuser_number));
        // the footer says the list has ended
        View footer = coins.getLayoutManager().findViewByPosition(25);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.view_tv).getVisibility());
    }

    @Test
    public void loggedOutTheListsAskForLogin() throws Exception {
        IncomeActivity income = openFromDrawer();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View login = list(income, 0).getRootView().findViewById(R.id.mpuser_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
        // withdraw asks for login too, and no header was asked for
        income.findViewById(R.id.mpuser_jumpcash_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.requests().contains("GET /1/account/earn_header.json"));

        // once logged in, the header and the lists load: no income yet
        login();
        AppHarness.waitUntil("the header", () -> server.requests().contains("GET /1/account/earn_header.json"));
        View noIncome = list(income, 0).getRootView().findViewById(R.id.mpuser_tv_noincome);
        AppHarness.waitUntil("the empty coin list", () -> noIncome.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.getVisibility());
    }

    @Test
    public void aPushOpensTheIncomePageOnItsCashTab() throws Exception {
        Store.User user = login();
        earn(server.store(), user, "cash", 250, "金币兑换", System.currentTimeMillis() / 1000);
        new PushMessageHandler(home).dispatchType(406, null);
        IncomeActivity income = open(shadowOf(home).getNextStartedActivity());
        assertEquals(1, ((ViewPager) income.findViewById(R.id.mpuser_viewpager)).getCurrentItem());
        RecyclerView cash = list(income, 1);
        AppHarness.waitUntil("the cash list", () -> cash.getAdapter().getItemCount() == 2);
    }

    @Test
    public void incomeButtonsOpenTheRulesTheTaskCenterAndThePoster() throws Exception {
        login();
        IncomeActivity income = openFromDrawer();
        income.findViewById(R.id.titleRight).performClick();
        assertTrue(WebTest.webView(WebTest.open(shadowOf(income).getNextStartedActivity())).getUrl().startsWith(server.baseUrl() + "h5/income_rule.html?"));
        income.findViewById(R.id.work).performClick();
        MpWebViewActivity task = WebTest.open(shadowOf(income).getNextStartedActivity());
        assertTrue(task.getSupportFragmentManager().getFragments().get(0) instanceof TaskWebFragment);
        income.findViewById(R.id.share).performClick();
        assertEquals(ShareIncomeActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
    }
}
