package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yixia.base.app.UserSession;
import com.yixia.mpuser.R;
import com.yixia.quick8.income.ui.IncomeActivity;
import com.yixia.quick8.wxapi.WXEntryActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.view.HomeUserView;
import com.yixia.videoeditor.user.burse.FragmentBurseWeb;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity;
import com.yixia.web.MpWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdraw page from the income page: binding WeChat as the payee, then withdrawing from the server's cash balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WithdrawTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private Store.User user;
    private MpWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
        user = AppHarness.login(server, "阿金");
        Store.Earning earning = new Store.Earning();
        earning.suid = user.suid;
        earning.kind = "cash";
        earning.amount = 250;
        earning.title = "金币兑换";
        earning.time = System.currentTimeMillis() / 1000 - 60;
        server.store().earnings.add(earning);
        // the WeChat app is on the device
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    /** Drawer, wallet, the withdraw button: the withdraw page, loaded. */
    private WebPage openWithdraw() throws Exception {
        HomeUserView drawer = home.findViewById(com.yixia.mp_home.R.id.mphome_home_user_view);
        drawer.findViewWithTag(com.yixia.mp_home.R.string.mphome_menu_item_wallet).performClick();
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        income.findViewById(R.id.mpuser_jumpcash_iv).performClick();
        web = WebTest.open(shadowOf(income).getNextStartedActivity());
        assertTrue(web.getSupportFragmentManager().getFragments().get(0) instanceof FragmentBurseWeb);
        WebPage page = new WebPage(WebTest.webView(web));
        page.load();
        return page;
    }

    /** WeChat asks the user and answers the sign-in request by starting the app's entry screen. */
    private static void wechatAnswers(int errCode, String code) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
    }

    private int cashBalance() {
        int cents = 0;
        for (Store.Earning earning : server.store().earnings) {
            cents += earning.suid.equals(user.suid) && "cash".equals(earning.kind) ? earning.amount : 0;
        }
        return cents;
    }

    @Test
    public void withdrawalAfterBindingWeChatLowersTheCashBalance() throws Exception {
        WebPage page = openWithdraw();
        page.call("chooseWxPayment", "");
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-1");
        AppHarness.waitUntil("the bind result", () -> page.handlerData("chooseWxPaymentCallbackV2") != null);
        assertEquals(200, new Gson().fromJson(page.handlerData("chooseWxPaymentCallbackV2"), JsonObject.class).get("status").getAsInt());
        assertEquals("wx_auth-1", server.store().wxPayees.get(user.suid));

        page.call("applyWithDrawCashByWx", "1.5");
        AppHarness.waitUntil("the withdraw result", () -> page.handlerData("applyWithDrawCashByWxCallBack") != null);
        JsonObject res = new Gson().fromJson(page.handlerData("applyWithDrawCashByWxCallBack"), JsonObject.class);
        assertEquals(0, res.get("status").getAsInt());
        assertEquals(1.0, new Gson().fromJson(res.get("data").getAsString(), JsonObject.class).get("remain_money").getAsDouble(), 0.001);
        assertEquals(100, cashBalance());

        // more than is left is refused with the server's message
        page.call("applyWithDrawCashByWx", "5");
        AppHarness.waitUntil("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, cashBalance());
    }

    @Test
    public void withoutWeChatBoundOrAPhoneNoWithdrawalIsMade() throws Exception {
        WebPage page = openWithdraw();
        // the user cancels in WeChat
        page.call("chooseWxPayment", "");
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        AppHarness.waitUntil("the bind result", () -> page.handlerData("chooseWxPaymentCallbackV2") != null);
        assertEquals("微信绑定失败", new Gson().fromJson(page.handlerData("chooseWxPaymentCallbackV2"), JsonObject.class).get("msg").getAsString());
        page.call("applyWithDrawCashByWx", "1");
        AppHarness.waitUntil("the refusal", () -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(250, cashBalance());

        // bound to WeChat, a user with no phone binds one first; the withdrawal goes on when that page is done
        page.call("chooseWxPayment", "");
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-2");
        AppHarness.waitUntil("the binding", () -> server.store().wxPayees.containsKey(user.suid));
        UserSession.getInstance().getCurrentUser().setPhone("");
        page.call("applyWithDrawCashByWx", "1");
        ShadowActivity.IntentForResult bind = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(BindInputPhoneNumActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(250, cashBalance());
        shadowOf(web).receiveResult(bind.intent, Activity.RESULT_OK, new Intent().putExtra("smsCaptcha", "123456"));
        AppHarness.waitUntil("the withdrawal", () -> cashBalance() == 150);
    }
}
