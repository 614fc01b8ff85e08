package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yixia.base.FeedUrl;
import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.deliver.PODeliverCache;
import com.yixia.mpfeedclick.R;
import com.yixia.quick8.wxapi.WXEntryActivity;
import com.yixia.router.UserRouter;
import com.yixia.bean.share.POShare;
import com.yixia.share.ShareBridgeImpl;
import com.yixia.share.ShareSdkProvider;
import com.yixia.share.ShareUtils;
import com.yixia.share.ShareSinaNewActivity;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.view.HomeUserView;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.web.MpWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shares from the web pages, the drawer and the feed's menu to WeChat, QQ and Weibo, played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowReusingBitmapFactory.class})
public class ShareTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // each test is a new start of the app: no WeChat client kept from an earlier test's application
        Field wxApi = ShareSdkProvider.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A web page in the app's web container, as WebRouterApi opens it. */
    private static MpWebViewActivity openWebPage(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new YxRouter().createRouterService(host, WebRouterApi.class).goWebView(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MpWebViewActivity.class, intent).setup().get();
    }

    /** The page, played by the test: calls the app's bridge handler "share" with a link for the given way. */
    private static void pageShares(MpWebViewActivity page, int way, String link, String title, String icon) throws Exception {
        JSONObject content = new JSONObject().put("link", link).put("linkTitle", title).put("linkDesc", "desc of " + title).put("linkIconUrl", icon);
        JSONObject share = new JSONObject().put("shareWay", way).put("data", new JSONObject().put("shareType", 0).put("shareContent", content));
        WebView web = page.findViewById(com.example.mp_business.R.id.mWebView);
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "share", share.toString(), "");
        ShadowLooper.idleMainLooper();
    }

    /** The WeChat app, played by the test: the next request the app sent it. */
    private static Bundle nextWeChatRequest() throws Exception {
        final Intent[] found = new Intent[1];
        AppHarness.waitUntil("a request to WeChat", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = "com.tencent.mm".equals(next.getPackage()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0].getExtras();
    }

    @Test
    public void webPageSharesALinkToWeChat() throws Exception {
        MpWebViewActivity page = openWebPage(server.baseUrl() + "page.html");
        String icon = server.baseUrl() + "media/m101.png";
        pageShares(page, 1, "http://n.videoapp.example/a.html", "A page", icon);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // a WeChat whose OpenSDK level is below what a share needs
        PackageInfo old = new PackageInfo();
        old.packageName = "com.tencent.mm";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        old.applicationInfo.metaData = new Bundle();
        old.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        pageShares(page, 1, "http://n.videoapp.example/a.html", "A page", icon);
        assertEquals("微信版本过低，请升级微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        pageShares(page, 1, "http://n.videoapp.example/a.html", "A page", icon);
        Bundle request = nextWeChatRequest();
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, request.getInt(BaseReq.KEY_COMMAND_TYPE));
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("A page", request.getString("_wxobject_title"));
        assertEquals("http://n.videoapp.example/a.html", request.getString("_wxwebpageobject_webpageUrl"));
        byte[] thumb = request.getByteArray("_wxobject_thumbdata");
        assertNotNull(thumb);
        assertTrue("under WeChat's 32 KB", thumb.length < 32 * 1024);
        Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals("the page's icon, scaled (not the 120 px default)", 100, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());
        assertTrue("a WeChat share in progress, for the statistics", new ShareBridgeImpl().getIsWxBack());
    }

    @Test
    public void aShareThatAsksForAPictureSendsTheImageToTheTimeline() throws Exception {
        install("com.tencent.mm");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        POShare picture = new POShare();
        picture.setLink_url("http://n.videoapp.example/c.html");
        picture.setImg(server.baseUrl() + "media/m102.png");
        picture.setIssharePic(true);
        ShareUtils.newInstance(picture).sendWXFriends(activity, 100, 100);
        Bundle request = nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertNull("no web page", request.getString("_wxwebpageobject_webpageUrl"));
        Bitmap image = BitmapFactory.decodeByteArray(request.getByteArray("_wximageobject_imageData"), 0, request.getByteArray("_wximageobject_imageData").length);
        assertEquals("the full picture", 9, image.getWidth());
        assertTrue(request.getByteArray("_wxobject_thumbdata").length <= 28 * 1024);
    }

    /** The app from its start, as the user sees it: the home screen with the feed. */
    private HomeActivity startHome() throws Exception {
        HomeActivity home = AppHarness.startHome(server).get();
        HomeVideoFragment feed = (HomeVideoFragment) home.getSupportFragmentManager().findFragmentById(com.yixia.mp_home.R.id.mphome_home_container);
        AppHarness.waitUntil("the first video", () -> feed.currentFeed != null);
        return home;
    }

    /** The feed's share button opens its menu; the menu shown. */
    private static Dialog openFeedMenu(HomeActivity home) {
        home.findViewById(R.id.tab_share_iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void feedMenuSharesToTheWeChatTimelineAndCopiesTheLink() throws Exception {
        install("com.tencent.mm");
        HomeActivity home = startHome();
        Dialog menu = openFeedMenu(home);
        menu.findViewById(R.id.weixin_friends).performClick();
        assertFalse("the menu closes", menu.isShowing());
        Bundle request = nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        String link = request.getString("_wxwebpageobject_webpageUrl");
        assertTrue(link, link.matches(java.util.regex.Pattern.quote(FeedUrl.getFeedUrl("")).replace(".htm", "") + "m\\d+\\.htm.*"));
        assertNotNull(request.getByteArray("_wxobject_thumbdata"));
        // WeChat answers the share through the app's callback screen, which closes
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup().get().isFinishing());

        Thread.sleep(600); // the share button takes one tap in 500 ms
        menu = openFeedMenu(home);
        menu.findViewById(R.id.copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
    }

    @Test
    public void qqShareFromTheFeedMenuReturnsAndIsReported() throws Exception {
        install("com.tencent.mobileqq");
        HomeActivity home = startHome();
        openFeedMenu(home).findViewById(R.id.qq).performClick();
        ShadowActivity.IntentForResult toQQ = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        String smid = toQQ.intent.getStringExtra("targetUrl").replaceAll(".*/|\\.htm.*", "");
        assertTrue(toQQ.intent.getStringExtra("imageUrl").endsWith("/media/" + smid + ".png"));
        // QQ, played by the test, answers the activity that asked
        shadowOf(home).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 0).putExtra("key_response", "{}"));
        boolean reported = false;
        for (PODeliverCache cache : new PODeliverCacheDao(PODeliverCache.class).queryByType(1)) {
            if ("video_share".equals(cache.getKey())) {
                JSONObject event = new JSONObject(cache.getData());
                reported = smid.equals(event.getString("smid")) && "3".equals(event.getString("way")) && "0".equals(event.getString("status"));
            }
        }
        assertTrue("the share is reported", reported);
    }

    @Test
    public void drawerSharesTheAppToWeChat() throws Exception {
        install("com.tencent.mm");
        HomeActivity home = startHome();
        HomeUserView drawer = find(home.getWindow().getDecorView(), HomeUserView.class);
        drawer.showShareDialog(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.weixin).performClick();
        assertFalse(dialog.isShowing());
        Bundle request = nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertNotNull("the app's picture", request.getByteArray("_wximageobject_imageData"));
        byte[] thumb = request.getByteArray("_wxobject_thumbdata");
        assertTrue(thumb.length > 0 && thumb.length <= 28 * 1024);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webPagePostsToWeibo() throws Exception {
        install("com.sina.weibo");
        // the user logs in with Weibo, which the Weibo app (the test) grants
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new YxRouter().createRouterService(host, UserRouter.class).startLoginWeibo(true);
        Intent bindIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BindWeiboActivity bind = Robolectric.buildActivity(BindWeiboActivity.class, bindIntent).setup().get();
        ShadowActivity.IntentForResult toWeibo = shadowOf(bind).getNextStartedActivityForResult();
        server.store().signInGrants.put("weibo:wb-token", "wb-uid");
        shadowOf(bind).receiveResult(toWeibo.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb-uid").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        AppHarness.waitUntil("the Weibo login", bind::isFinishing);

        MpWebViewActivity page = openWebPage(server.baseUrl() + "page.html");
        String icon = server.baseUrl() + "media/m101.png";
        pageShares(page, 3, "http://n.videoapp.example/b.html", "B page", icon);
        Intent compose = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareSinaNewActivity.class.getName(), compose.getComponent().getClassName());
        ShareSinaNewActivity sina = Robolectric.buildActivity(ShareSinaNewActivity.class, compose).setup().get();
        sina.findViewById(R.id.share_sina_send).performClick();
        AppHarness.waitUntil("the post", sina::isFinishing);
        Store.WeiboPost post = server.store().weiboPosts.get(0);
        assertEquals("wb-uid", post.weibo);
        assertTrue(post.text, post.text.startsWith("B pagehttp://n.videoapp.example/b.html"));
        assertEquals(icon, post.pic);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
