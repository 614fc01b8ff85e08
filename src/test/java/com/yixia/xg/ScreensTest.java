package com.yixia.xg;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.bridge.user.UserRouterService;
import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.UserRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.call.YxRouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The whole build: every screen of the build is declared, and each declared activity opens from the intent that its callers build. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreensTest {
    private PlayHarness play;
    private HomeActivity home;

    @After
    public void tearDown() {
        play.server.stop();
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        play = new PlayHarness();
        AppHarness.login(play.server, "阿木");
        home = play.startHome().get();
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Callable<Intent>> callers = new HashMap<>();
        callers.put("com.yixia.videoeditor.home.ui.SplashActivity", () -> new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        callers.put("com.yixia.videoeditor.home.ui.InvokeActivity", () -> new Intent(Intent.ACTION_VIEW, Uri.parse("xgvideo://invoke?type=404&action=follow&data=")));
        callers.put(BaseContainerActivity.class.getName(), () -> started(() -> BaseContainerActivity.start(home, SettingFragment.class.getName(), new Bundle())));
        callers.put("com.yixia.verhvideo.video.ui.VerVideoDetailActivity", () -> started(() -> router(DetailFragmentRouter.class).startDetailActivity("m101")));
        callers.put("com.yixia.verhvideo.video.search.followtopic.VSearchActivity", () -> started(() -> router(TopicFragmentRouter.class).startTopicFragmentActiviy("t1")));
        callers.put("com.yixia.videoeditor.user.login.ui.LoginActivity", () -> started(() -> router(LoginRouter.class).openLoginPage()));
        callers.put("com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity", () -> started(() -> router(LoginRouter.class).openBindInputPhoneNum().go()));
        callers.put("com.yixia.videoeditor.user.login.ui.BindInputPhoneVerifyNumActivity", () -> started(() -> router(LoginRouter.class).openBindInputVerifyNum("13800000009").go()));
        callers.put("com.yixia.videoeditor.user.login.ui.ChangePhoneNumActivity", () -> started(() -> router(LoginRouter.class).openChangePhoneNum("13800000009").go()));
        callers.put("com.yixia.videoeditor.user.login.ui.ChangePhoneVerifyNumActivity", () -> started(() -> router(LoginRouter.class).openChangePhoneVerify().go()));
        callers.put("com.yixia.videoeditor.user.login.ui.BindPhoneActivity", () -> started(() -> router(LoginRouter.class).openBindPhoneFirstLogin(1, true)));
        callers.put("com.yixia.videoeditor.user.login.ui.BindWeiboActivity", () -> started(() -> router(UserRouter.class).startLoginWeibo(true)));
        callers.put("com.yixia.videoeditor.user.login.ui.PhoneRegisterActivity", () -> new Intent().putExtra("type", 1).putExtra("phone_number", ""));
        callers.put("com.yixia.share.ShareSinaNewActivity", () -> new Intent().putExtra("title", "夜市的烤串").putExtra("pic", play.server.baseUrl() + "media/m101.png")
                .putExtra("share_end_title", "http://n.videoapp.example/m101.html"));
        callers.put("com.yixia.quick8.login.ui.UserInfoActivity", () -> started(() -> router(FragmentMypageRouter.class).startMyPageActiviy("u1")));
        callers.put("com.yixia.quick8.login.ui.UserIconAcitivty", () -> started(() -> router(UserRouterService.class).openUserIcon("阿青", play.server.baseUrl() + "media/m101.png")));
        callers.put("com.yixia.quick8.login.ui.FansAndFollowActivity", () -> started(() -> router(UserRouterService.class).openFansAndFollow("u1", "阿青", 1)));
        callers.put("com.yixia.web.MpWebViewActivity", () -> started(() -> router(WebRouterApi.class).goWebView(ApiConfig.getRegisterProtocolUrl())));
        callers.put("com.yixia.quick8.income.ui.IncomeActivity", () -> started(() -> router(IncomeRouter.class).toIncome()));
        callers.put("com.yixia.quick8.income.ui.ShareIncomeActivity", () -> started(() -> router(IncomeRouter.class).toShareIncome()));
        callers.put("com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity", () -> new Intent().putExtra("isRegisterProfile", true));
        callers.put("com.yixia.videoeditor.user.setting.ui.view.cropmageview.CropImage", () -> new Intent().putExtra("image-path", photo.getPath())
                .putExtra("scale", true).putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("scaleUpIfNeeded", true));
        callers.put("com.yixia.push.activity.PushJumpActivity", () -> new Intent().putExtra("umeng", true).putExtra("type", 404).putExtra("msgId", "m1")
                .putExtra("taskid", "t9").putExtra("data", "").putExtra("isServerPush", true));
        callers.put("com.lanveto.push.mipush.PermissionActivity", () -> new Intent().putExtra("permissions", new String[]{"android.permission.READ_PHONE_STATE"}));
        callers.put("com.yixia.push.service.PushDispatchActivity", () -> new Intent().putExtra("body",
                "{\"msg_id\":\"u1\",\"body\":{\"title\":\"T\",\"text\":\"X\",\"custom\":\"{\\\"type\\\":404,\\\"taskid\\\":\\\"t9\\\",\\\"notifyId\\\":\\\"9\\\",\\\"action_v2\\\":\\\"follow\\\"}\"}}"));
        // no caller: a plain intent, or the extras that the screen reads
        callers.put("com.yixia.videoeditor.user.mine.ui.ImagePreviewActivity", () -> new Intent().putExtra("image", play.server.baseUrl() + "media/m101.png")
                .putExtra("width", 90).putExtra("height", 90));
        for (String plain : new String[]{"com.yixia.manager.TestPluginActivity", "com.yixia.quick8.login.ui.UserActivity",
                "com.yixia.videoeditor.user.login.ui.PhoneNextStepActivity", "com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity"}) {
            callers.put(plain, Intent::new);
        }
        // routes that no router method names: a route call's intent, with its (empty) bundle
        for (String route : new String[]{"com.yixia.quick8.income.ui.CashActivity", "com.yixia.quick8.login.ui.ModifyActivity",
                "com.yixia.videoeditor.user.login.ui.FindPwdActivity", "com.yixia.videoeditor.user.search.UserSearchActivity"}) {
            callers.put(route, () -> new Intent().putExtra(YxRouterCall.ROUTER_BUNDLE, new Bundle()));
        }

        // screens with no page of their own: each hands on (or, with no WeChat, Weibo or permission answer, gives up) and closes
        List<String> closing = Arrays.asList("com.yixia.videoeditor.home.ui.InvokeActivity", "com.yixia.videoeditor.user.login.ui.BindPhoneActivity",
                "com.yixia.videoeditor.user.login.ui.BindWeiboActivity", "com.yixia.quick8.wxapi.WXEntryActivity", "com.yixia.push.activity.PushJumpActivity",
                "com.lanveto.push.mipush.PermissionActivity", "com.yixia.push.service.PushDispatchActivity");
        List<String> faults = new ArrayList<>();
        // every screen of the build is declared, and every declared one opens
        Set<String> screens = new LinkedHashSet<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            screens.add(info.name);
        }
        screens.addAll(callers.keySet());
        for (String name : screens) {
            try {
                app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0);
                Intent intent = callers.getOrDefault(name, Intent::new).call();
                intent.setClassName(app, name);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                // home is the one that the start opened: a second one's treasure chest would shake in the gaps of the
                // first one's, and a screen's setup, run until no frame is due, would never end
                Activity screen = type == HomeActivity.class ? home : Robolectric.buildActivity(type, intent).setup().get();
                boolean closes = closing.contains(name);
                // the splash shows its page, then hands on to home once the server has answered, or at its timeout
                boolean handsOn = type == SplashActivity.class;
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen);
                int views = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount();
                if (!closes && (stage != Stage.RESUMED || screen.isFinishing() && !handsOn || views == 0)) {
                    faults.add(name + ": " + stage + (screen.isFinishing() ? " finishing" : "") + ", content views " + views);
                }
                // its next frames: the server's answers, delayed steps (the splash hands on to home)
                play.show(screen);
                play.show(300);
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                if (asked != null) {
                    // the system's permission dialog, dismissed
                    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
                }
                if (handsOn) {
                    play.until(name + " to hand on", screen::isFinishing);
                }
                if (closes && !screen.isFinishing()) {
                    faults.add(name + ": stays open");
                }
            } catch (Throwable e) {
                faults.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        assertEquals("screens that did not open", "[]", faults.toString());
    }

    private <T> T router(Class<T> service) {
        return new YxRouter().createRouterService(home, service);
    }

    /** The intent that the caller's call starts. */
    private Intent started(Runnable call) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts are not this caller's
        }
        call.run();
        return shadowOf(home).getNextStartedActivity();
    }
}
