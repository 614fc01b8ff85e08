package com.yixia.xg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.yixia.annotation.router.RouteName;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.fragment.SettingRouter;
import com.yixia.bridge.notification.NotificationRouter;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.bridge.user.UserRouterService;
import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.HomeRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.UserRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.call.RouterCall;
import com.yixia.router.manager.Address;
import com.yixia.router.manager.YxRouterManager;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.home.api.HomeRouteService;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each route that YxRouterManager registers, opened through the app's router as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    /** Registered routes that no router interface of the app names, reached through the same router. */
    interface UncalledRoutes {
        @RouteName(name = "CashActivity")
        RouterCall cash();

        @RouteName(name = "ModifyActivity")
        RouterCall modify();

        @RouteName(name = "FindPwdActivity")
        RouterCall findPwd();

        @RouteName(name = "user.UserSearchActivity")
        RouterCall userSearch();

        @RouteName(name = "user.UserSearchFragment")
        RouterCall userSearchPage();

        @RouteName(name = "SmallVieoCommentFragment")
        RouterCall comments();
    }

    private PlayHarness harness;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        harness = new PlayHarness();
        home = harness.startHome();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        harness.server.stop();
    }

    @Test
    public void eachRegisteredRouteOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = home.get();
        Store.User user = AppHarness.login(harness.server, "router");
        Store.Video video = harness.firstVideo(0);
        YxRouter router = new YxRouter();
        Map<String, Callable<RouterCall>> routes = new LinkedHashMap<>();
        routes.put("home.HomeActivity", () -> router.createRouterService(activity, HomeRouter.class).newHomeClear(0, true));
        routes.put("MpWebViewActivity", () -> router.createRouterService(activity, WebRouterApi.class).goWebView(ApiConfig.getRegisterProtocolUrl()));
        routes.put("VSearchActivity", () -> router.createRouterService(activity, TopicFragmentRouter.class).startTopicFragmentActiviy(video.stid));
        routes.put("VerVideoDetailActivity", () -> router.createRouterService(activity, DetailFragmentRouter.class).startDetailActivity(video.smid));
        routes.put("CashActivity", () -> router.createRouterService(activity, UncalledRoutes.class).cash());
        routes.put("IncomeActivity", () -> router.createRouterService(activity, IncomeRouter.class).toIncome());
        routes.put("ShareIncomeActivity", () -> router.createRouterService(activity, IncomeRouter.class).toShareIncome());
        routes.put("ModifyActivity", () -> router.createRouterService(activity, UncalledRoutes.class).modify());
        routes.put("UserInfoActivity", () -> router.createRouterService(activity, IncomeRouter.class).toUserInfo(user.suid));
        routes.put("UserIconAcitivty", () -> router.createRouterService(activity, UserRouterService.class).openUserIcon(user.nick, ""));
        routes.put("FansAndFollowActivity", () -> router.createRouterService(activity, UserRouterService.class).openFansAndFollow(user.suid, user.nick, 0));
        routes.put("FragmentFollowMine", () -> router.createRouterService(activity, NotificationRouter.class).getNotificationPage());
        routes.put("BindInputPhoneNumActivity", () -> go(router.createRouterService(activity, LoginRouter.class).openBindInputPhoneNum()));
        routes.put("BindInputPhoneVerifyNumActivity", () -> go(router.createRouterService(activity, LoginRouter.class).openBindInputVerifyNum(user.phone)));
        routes.put("BindPhoneActivity", () -> router.createRouterService(activity, LoginRouter.class).openBindPhoneFirstLogin(3, false));
        routes.put("BindWeiboActivity", () -> go(router.createRouterService(activity, UserRouter.class).startBindWeibo()));
        routes.put("ChangePhoneNumActivity", () -> go(router.createRouterService(activity, LoginRouter.class).openChangePhoneNum(user.phone)));
        routes.put("ChangePhoneVerifyNumActivity", () -> go(router.createRouterService(activity, LoginRouter.class).openChangePhoneVerify()));
        routes.put("FindPwdActivity", () -> router.createRouterService(activity, UncalledRoutes.class).findPwd());
        routes.put("loginPage", () -> router.createRouterService(activity, LoginRouter.class).openLoginPage());
        routes.put("user.UserSearchActivity", () -> router.createRouterService(activity, UncalledRoutes.class).userSearch());
        routes.put("user.UserSearchFragment", () -> router.createRouterService(activity, UncalledRoutes.class).userSearchPage());
        routes.put("FragmentLiked", () -> router.createRouterService(activity, HomeRouteService.class).getLikedPage());
        routes.put("FragmentSetting", () -> router.createRouterService(activity, SettingRouter.class).openSetting());
        routes.put("FragmentUploadRequest", () -> router.createRouterService(activity, HomeRouteService.class).getReportPage());
        routes.put("SmallVieoCommentFragment", () -> router.createRouterService(activity, UncalledRoutes.class).comments());

        Field field = YxRouterManager.class.getDeclaredField("addresses");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Address> registered = (Map<String, Address>) field.get(null);
        assertEquals(registered.size(), routes.size());
        for (Map.Entry<String, Callable<RouterCall>> route : routes.entrySet()) {
            String path = route.getKey();
            Address address = registered.get("yx:miaopai/" + path);
            assertNotNull(path + " is registered", address);
            Class<?> target = address.getTargetClass();
            shadowOf(activity).clearNextStartedActivities();
            RouterCall call = route.getValue().call();
            if (address.isFragment()) {
                Fragment page = call.getV4Fragment();
                assertEquals(path, target, page.getClass());
                if (page instanceof DialogFragment) {
                    // a sheet over the video, as the comment button shows it
                    FeedBean feed = new Gson().fromJson("{\"smid\":\"" + video.smid + "\",\"user\":{\"suid\":\"" + video.suid + "\"}}", FeedBean.class);
                    Bundle args = new Bundle();
                    args.putSerializable("FeedBean", feed);
                    page.setArguments(args);
                    ((DialogFragment) page).show(home.get().getSupportFragmentManager(), "dialog");
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue(path, ((DialogFragment) page).getDialog().isShowing());
                    ((DialogFragment) page).dismiss();
                    continue;
                }
                BaseContainerActivity.start(activity, page.getClass().getCanonicalName(), new Bundle());
            } else {
                assertNotNull(path + " is declared", app.getPackageManager().resolveActivity(new Intent(app, target), 0));
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(path + " starts an activity", started);
            String opened = started.getComponent().getClassName();
            if (address.isFragment()) {
                assertEquals(path, target.getName(), started.getStringExtra("class"));
            } else {
                assertEquals(path, target.getName(), opened);
            }
            try {
                if (HomeActivity.class.getName().equals(opened)) {
                    // a singleTask screen: the host hands the intent to the home that is open
                    home.newIntent(started);
                } else {
                    Robolectric.buildActivity(Class.forName(opened).asSubclass(Activity.class), started)
                            .setup().pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                throw new AssertionError(path + " opens", e);
            }
        }
    }

    /** A route marked not to start at once: its caller starts it. */
    private static RouterCall go(RouterCall call) {
        call.go();
        return call;
    }
}
