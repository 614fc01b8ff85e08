package com.yixia.xg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yixia.base.app.UserSession;
import com.yixia.quick8.income.ui.ShareIncomeActivity;
import com.yixia.quick8.income.ui.TaskWebFragment;
import com.yixia.video.videoeditor.view.ShareMenuDialog;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.view.HomeUserView;
import com.yixia.videoeditor.user.burse.FragmentBurseWeb;
import com.yixia.utils.UrlOpener;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.web.MpWebViewActivity;
import com.yixia.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages and their JS bridge: the task center from the drawer, the bridge handlers, the URL handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WebTest {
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

    /** The web screen that an intent of the app starts, with its page loaded. */
    static MpWebViewActivity open(Intent intent) {
        assertEquals(MpWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MpWebViewActivity.class, intent).setup().visible().get();
    }

    static BridgeWebView webView(Activity activity) {
        return activity.findViewById(R.id.mWebView);
    }

    private ActivityController<MpWebViewActivity> openTaskCenter() {
        HomeUserView drawer = home.findViewById(com.yixia.mp_home.R.id.mphome_home_user_view);
        drawer.findViewWithTag(com.yixia.mp_home.R.string.mphome_menu_item_task).performClick();
        return Robolectric.buildActivity(MpWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
    }

    @Test
    public void taskCenterFromTheDrawerLoadsItsPageAndAnswersItsCalls() throws Exception {
        Store.User user;
        // today's new-user envelope is taken already: the server answers the claim that the login starts once the
        // store is let go, and the ledger holds only the coins below
        synchronized (server.store()) {
            user = AppHarness.login(server, "阿金");
            Store.Rewards rewards = new Store.Rewards();
            rewards.envelopeDays.add(LocalDate.now().toEpochDay());
            server.store().rewards.put(user.suid, rewards);
        }
        Store.Earning earning = new Store.Earning();
        earning.suid = user.suid;
        earning.kind = "coin";
        earning.amount = 30;
        earning.title = "开宝箱";
        earning.time = System.currentTimeMillis() / 1000;
        server.store().earnings.add(earning);

        MpWebViewActivity task = openTaskCenter().get();
        assertTrue(task.getSupportFragmentManager().getFragments().get(0) instanceof TaskWebFragment);
        BridgeWebView view = webView(task);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/task.html?token=" + user.token + "&unique_id="));
        assertTrue(url, url.endsWith("&os=android"));

        WebPage page = new WebPage(view);
        page.load();
        assertEquals("任务中心", ((TextView) task.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, task.findViewById(R.id.mProgressBar).getVisibility());

        // the page's calls reach their handlers and are answered
        String call = page.call("getUserInfo", "");
        assertEquals(user.suid, new Gson().fromJson(page.answer(call), JsonObject.class).get("suid").getAsString());
        call = page.call("checkLogin", "{\"loginstatus\":\"false\"}");
        assertEquals("true", page.answer(call));
        page.call("clientApi", "{\"apiId\":\"header\",\"reqType\":0,\"url\":\"" + server.baseUrl() + "1/account/earn_header.json\",\"params\":{}}");
        AppHarness.waitUntil("the client API's answer", () -> page.handlerData("clientApiCallBack") != null);
        JsonObject res = new Gson().fromJson(page.handlerData("clientApiCallBack"), JsonObject.class);
        assertEquals(0, res.get("status").getAsInt());
        assertEquals("header", res.get("apiId").getAsString());
        assertEquals(30, new Gson().fromJson(res.get("data").getAsString(), JsonObject.class).get("today_coin").getAsInt());

        // a POST that the server refuses: the page gets the server's status and message
        page.call("clientApi", "{\"apiId\":\"apply\",\"reqType\":1,\"url\":\"" + server.baseUrl() + "1/pay/account_transfer_apply.json\",\"params\":{\"amount\":\"1\",\"type\":\"11\"}}");
        AppHarness.waitUntil("the refusal", () -> page.handlerData("clientApiCallBack") != null
                && page.handlerData("clientApiCallBack").contains("\"apply\""));
        res = new Gson().fromJson(page.handlerData("clientApiCallBack"), JsonObject.class);
        assertEquals(1, res.get("status").getAsInt());
        assertEquals(403, res.get("serverStatus").getAsInt());
        assertEquals("请先绑定微信", res.get("data").getAsString());
    }

    @Test
    public void aPageOffTheAppsHostsGetsNoUserDataAndSendsNoRequests() throws Exception {
        AppHarness.login(server, "阿金");
        String request = "{\"apiId\":\"header\",\"reqType\":0,\"url\":\"" + server.baseUrl() + "1/account/earn_header.json\",\"params\":{}}";
        UrlOpener.openWebView(home, server.baseUrl().replace("127.0.0.1", "localhost") + "h5/income_rule.html");
        WebPage outside = new WebPage(webView(open(shadowOf(home).getNextStartedActivity())));
        outside.load();
        assertEquals("", outside.answer(outside.call("getUserInfo", "")));
        assertEquals("", outside.answer(outside.call("getUser", "")));
        outside.call("clientApi", request);

        // the app's own page, whose same call is answered after it
        UrlOpener.openWebView(home, server.baseUrl() + "h5/income_rule.html");
        WebPage own = new WebPage(webView(open(shadowOf(home).getNextStartedActivity())));
        own.load();
        own.call("clientApi", request);
        AppHarness.waitUntil("the own page's answer", () -> own.handlerData("clientApiCallBack") != null);
        assertEquals(null, outside.handlerData("clientApiCallBack"));
    }

    @Test
    public void bridgeHandlersOpenPagesShowToastsShareAndBindWeibo() throws Exception {
        AppHarness.login(server, "阿金");
        // a pushed link (type 400) opens in the in-app browser
        UrlOpener.openWebView(home, server.baseUrl() + "h5/income_rule.html");
        MpWebViewActivity web = open(shadowOf(home).getNextStartedActivity());
        BridgeWebView view = webView(web);
        WebPage page = new WebPage(view);
        assertTrue(page.load().contains("openOtherWeb"));

        String other = server.baseUrl() + "h5/withdraw_rule.html";
        page.call("openOtherWeb", other);
        assertTrue(shadowOf(webView(open(shadowOf(web).getNextStartedActivity()))).getLastLoadedUrl().startsWith(other + "?"));

        page.call("openBurseWeb", "");
        MpWebViewActivity burse = open(shadowOf(web).getNextStartedActivity());
        assertTrue(burse.getSupportFragmentManager().getFragments().get(0) instanceof FragmentBurseWeb);
        // the withdraw page at the fixed address that the code names, which the run maps to this machine's port 80
        server.alsoOn(80);
        assertTrue(new WebPage(webView(burse)).load().contains("applyWithDrawCashByWx"));

        page.call("showToast", "已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        // the right title button that the page asks for opens its link
        page.call("interactiveHeadAdrH5", "{\"type\":1,\"title\":\"规则\",\"url\":\"" + other + "\"}");
        TextView right = web.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("规则", right.getText().toString());
        right.performClick();
        assertEquals(MpWebViewActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // share by copying the link
        page.call("share", "{\"shareWay\":5,\"data\":{\"shareType\":0,\"shareContent\":{\"link\":\"" + other + "\"}}}");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(other, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // a share that is cut off or has no data is ignored
        page.call("share", "{\"shareWay\":5");
        page.call("share", "{\"shareWay\":5}");
        assertFalse(web.isFinishing());

        // the share info of the page goes to the title's share button, whose menu shares it and closes
        page.call("getShareInfo", "{\"title\":\"任务中心\",\"shareUrl\":\"" + other + "\",\"imgUrl\":\"\",\"desc\":\"做任务领金币\"}");
        View share = web.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareMenuDialog && menu.isShowing());
        menu.findViewById(com.yixia.video.videoeditor.uilibs.R.id.weixin).performClick();
        assertFalse(menu.isShowing());

        // a logged-in user binds Weibo on the bind page
        page.call("bindWeibo", "");
        assertEquals(BindWeiboActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // back goes back in the page's history first, then the back button leaves the last page
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.findViewById(R.id.tv_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void checkLoginAsksALoggedOutUserToLogInAndTellsThePageOnLogin() throws Exception {
        UrlOpener.openWebView(home, server.baseUrl() + "h5/income_rule.html");
        MpWebViewActivity web = open(shadowOf(home).getNextStartedActivity());
        WebPage page = new WebPage(webView(web));
        page.load();
        assertEquals("false", page.answer(page.call("checkLogin", "{\"loginstatus\":\"false\"}")));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        AppHarness.login(server, "阿金");
        AppHarness.waitUntil("the page hears of the login", () -> page.handlerData("checkLoginCallBack") != null);
        assertEquals("true", new Gson().fromJson(page.handlerData("checkLoginCallBack"), JsonObject.class).get("loginstatus").getAsString());
    }

    @Test
    public void urlOpenersAndHandlersSendAppLinksAndOtherAppsOutOfTheWebView() throws Exception {
        // an encoded link is decoded; text that is no link opens nothing; the browser gets the link as it is
        UrlOpener.openWebView(home, "no link");
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        UrlOpener.openInBrowser(home, server.baseUrl() + "h5/income_rule.html");
        assertEquals(server.baseUrl() + "h5/income_rule.html", shadowOf(home).getNextStartedActivity().getDataString());
        UrlOpener.openWebView(home, Uri.encode(server.baseUrl() + "h5/income_rule.html"));
        MpWebViewActivity web = open(shadowOf(home).getNextStartedActivity());
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().startsWith(server.baseUrl() + "h5/income_rule.html?"));
        WebView view = webView(web);
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "h5/withdraw_rule.html"));

        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // an app link with a push type opens its page: type 400 a web page
        String link = "xg://open?type=400&data=" + Uri.encode(server.baseUrl() + "h5/withdraw_rule.html");
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertTrue(shadowOf(webView(open(shadowOf(web).getNextStartedActivity()))).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "h5/withdraw_rule.html?"));
    }

    @Test
    public void taskCenterAsksForLoginReloadsOnLoginAndOnReturnFromWithdraw() throws Exception {
        ActivityController<MpWebViewActivity> taskController = openTaskCenter();
        MpWebViewActivity task = taskController.get();
        WebPage page = new WebPage(webView(task));
        page.load();
        assertEquals("", page.answer(page.call("getUser", "")));

        page.call("login", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
        AppHarness.login(server, "阿金");
        AppHarness.waitUntil("the page reloads on login", () -> page.handlerData("reloadData") != null);

        page.call("shareIncome", "");
        assertEquals(ShareIncomeActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());

        page.answer(page.call("checkLogin", "{}"));
        page.call("exchangeCash", "");
        MpWebViewActivity withdraw = open(shadowOf(task).getNextStartedActivity());
        assertTrue(withdraw.getSupportFragmentManager().getFragments().get(0) instanceof FragmentBurseWeb);
        assertTrue(shadowOf(webView(withdraw)).getLastLoadedUrl().startsWith(server.baseUrl() + "h5/withdraw.html?"));
        assertEquals(null, page.handlerData("reloadData"));
        taskController.pause().resume();
        assertTrue(page.handlerData("reloadData") != null);

        // a user with no phone is sent to bind one
        UserSession.getInstance().getCurrentUser().setPhone("");
        page.call("bindPhone", "");
        assertEquals(BindInputPhoneNumActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());

        page.call("goHomePage", "");
        Intent intent = shadowOf(task).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void incomePosterFromTheTaskCenterGoesToWeChatAndTheTaskCenterReloads() throws Exception {
        Store.User user = AppHarness.login(server, "阿金");
        Store.Earning earning = new Store.Earning();
        earning.suid = user.suid;
        earning.kind = "cash";
        earning.amount = 250;
        earning.title = "金币兑换";
        earning.time = System.currentTimeMillis() / 1000;
        server.store().earnings.add(earning);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        MpWebViewActivity task = openTaskCenter().get();
        WebPage page = new WebPage(webView(task));
        page.load();
        page.call("shareIncome", "");
        ShareIncomeActivity poster = Robolectric.buildActivity(ShareIncomeActivity.class, shadowOf(task).getNextStartedActivity()).setup().visible().get();
        TextView money = poster.findViewById(com.yixia.mpuser.R.id.mpuser_tv_money_tag);
        AppHarness.waitUntil("the total income", () -> "2.5元".equals(money.getText().toString()));

        // the QR code holds the invitation link with the user
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(com.yixia.mpuser.R.id.mpuser_erweima_tag)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // read as the pure code it is: the finder-pattern search of a camera picture misses some links' codes
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertTrue(link, link.startsWith(server.baseUrl() + "h5/red_envelopes.html?suid=" + user.suid + "&udid="));

        page.answer(page.call("checkLogin", "{}"));
        poster.findViewById(com.yixia.mpuser.R.id.mpuser_tv_sbare).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(0, send.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(send.getByteArrayExtra("_wximageobject_imageData").length > 0);
        AppHarness.waitUntil("the task center reloads", () -> page.handlerData("reloadData") != null);
        assertEquals(Collections.singletonList(user.suid), server.store().incomeShares);
    }
}
