package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.yixia.base.app.UserSession;
import com.yixia.base.utils.MD5Util;
import com.yixia.mpuser.R;
import com.yixia.router.UserRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.BindPhoneActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.login.ui.FindPwdActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.login.ui.PhoneNextStepActivity;
import com.yixia.videoeditor.user.login.ui.PhoneRegisterActivity;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, register, reset password, QQ and Weibo sign-in, Weibo bind: the older account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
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

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private String sendCode(Activity page, String phone) throws Exception {
        page.findViewById(R.id.send_captcha).performClick();
        AppHarness.waitUntil("the code sent", () -> server.store().smsCodes.containsKey(phone));
        return server.store().smsCodes.get(phone);
    }

    /** Waits for the page to start the given screen, passing over the other starts recorded. */
    private static Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        AppHarness.waitUntil(screen.getSimpleName(), () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Store.User me() {
        return server.store().userByToken(UserSession.getInstance().getToken());
    }

    @Test
    public void registerThenLogInWithThePassword() throws Exception {
        // nothing in the app opens the password login page: the host starts it
        PhoneNextStepActivity passwordPage = Robolectric.buildActivity(PhoneNextStepActivity.class).setup().get();
        passwordPage.findViewById(R.id.register_phone_button).performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(passwordPage).getNextStartedActivityForResult();
        assertEquals(1001, toRegister.requestCode);
        PhoneRegisterActivity register = Robolectric.buildActivity(PhoneRegisterActivity.class, toRegister.intent).setup().get();
        type(register, R.id.phone_number, "13511112222");
        String code = sendCode(register, "13511112222");
        assertEquals(6, code.length());
        type(register, R.id.captcha, code);
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.next_step).performClick();
        started(ProfileModifyActivity.class);
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals("13511112222", me().phone);
        assertEquals("the app's hash, kept as sent", MD5Util.getMD5("abc123"), me().pwd);

        UserSession.getInstance().logout();
        type(passwordPage, R.id.phone_textview, "13511112222");
        type(passwordPage, R.id.password_textview, "abc124");
        passwordPage.findViewById(R.id.login_button).performClick();
        AppHarness.waitUntil("the server's refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(passwordPage, R.id.password_textview, "abc123");
        passwordPage.findViewById(R.id.login_button).performClick();
        AppHarness.waitUntil("the password login", () -> UserSession.getInstance().isLogin());
        assertEquals("13511112222", me().phone);
        assertEquals(Activity.RESULT_OK, shadowOf(passwordPage).getResultCode());
        assertTrue(passwordPage.isFinishing());
    }

    @Test
    public void forgotPasswordResetsItAndLogsIn() throws Exception {
        Store.User user = new Store.User();
        user.suid = "u900";
        user.nick = "reset";
        user.phone = "13522223333";
        user.pwd = MD5Util.getMD5("old-pwd");
        server.store().users.put(user.suid, user);

        // the password login page's link opens the reset screen with the typed phone
        PhoneNextStepActivity passwordPage = Robolectric.buildActivity(PhoneNextStepActivity.class).setup().get();
        type(passwordPage, R.id.phone_textview, "13522223333");
        passwordPage.findViewById(R.id.login_forget_pwd).performClick();
        ShadowActivity.IntentForResult toReset = shadowOf(passwordPage).getNextStartedActivityForResult();
        assertEquals(1006, toReset.requestCode);
        FindPwdActivity page = Robolectric.buildActivity(FindPwdActivity.class, toReset.intent).setup().get();
        assertEquals("13522223333", ((EditText) page.findViewById(R.id.edit_phone)).getText().toString());
        String code = sendCode(page, "13522223333");
        type(page, R.id.captcha, code);
        type(page, R.id.edit_password, "new123");
        page.findViewById(R.id.tv_next_step).performClick();
        started(LoginActivity.class);
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.getMD5("new123"), user.pwd);
        assertEquals(user.suid, UserSession.getInstance().getSuid());
        assertTrue(UserSession.getInstance().isLogin());
    }

    @Test
    public void qqAndWeiboSignInFromTheRegisterPage() throws Exception {
        ActivityController<PhoneRegisterActivity> controller = Robolectric.buildActivity(PhoneRegisterActivity.class).setup();
        PhoneRegisterActivity register = controller.get();
        install("com.tencent.mobileqq");
        register.findViewById(R.id.iv_qq_login).performClick();
        ShadowActivity.IntentForResult toQq = shadowOf(register).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        // the QQ app signs the user in and answers
        server.store().signInGrants.put("qq:qq-token", "qq-openid");
        JSONObject answer = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-openid")
                .put("nickname", "QQ用户").put("figureurl", "http://qq.example/a.png").put("figureurl_qq_2", "http://qq.example/b.png");
        shadowOf(register).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", answer.toString()));
        AppHarness.waitUntil("the QQ login", () -> UserSession.getInstance().isLogin());
        assertEquals("qq-openid", me().qq);
        assertEquals("QQ用户", me().nick);
        // no phone yet: on to binding one
        Activity bindRoute = Robolectric.buildActivity(BindPhoneActivity.class, started(BindPhoneActivity.class)).setup().get();
        assertTrue(bindRoute.isFinishing());
        started(BindInputPhoneNumActivity.class);
        controller.pause().stop().destroy();

        UserSession.getInstance().logout();
        PhoneRegisterActivity again = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        install("com.sina.weibo");
        again.findViewById(R.id.ll_weibo_login).performClick();
        ShadowActivity.IntentForResult toWeibo = shadowOf(again).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
        server.store().signInGrants.put("weibo:wb-token", "wb-uid");
        shadowOf(again).receiveResult(toWeibo.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb-uid").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        AppHarness.waitUntil("the Weibo login", () -> UserSession.getInstance().isLogin());
        assertEquals("wb-uid", me().weibo);
        assertEquals("wb-uid", UserSession.getInstance().getCurrentUser().getSinaWeibo().getWeiboId());
    }

    /** The Weibo app, played by the test: answers the authorization that the page started. */
    private void answerWeibo(Activity page, String uid, String token) {
        ShadowActivity.IntentForResult toWeibo = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
        server.store().signInGrants.put("weibo:" + token, uid);
        shadowOf(page).receiveResult(toWeibo.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", uid).putExtra("access_token", token).putExtra("expires_in", "3600"));
    }

    @Test
    public void weiboFromTheWebPageLogsInOrBinds() throws Exception {
        install("com.sina.weibo");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserRouter router = new YxRouter().createRouterService(host, UserRouter.class);
        // as the web page's bindWeibo asks for it: logged out, a Weibo login
        router.startLoginWeibo(true);
        BindWeiboActivity page = Robolectric.buildActivity(BindWeiboActivity.class, started(BindWeiboActivity.class)).setup().get();
        answerWeibo(page, "login-uid", "login-token");
        AppHarness.waitUntil("the Weibo login", page::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals("login-uid", me().weibo);

        // logged in, a bind to that user
        Store.User user = AppHarness.login(server, "binder");
        router.startBindWeibo().go();
        BindWeiboActivity bind = Robolectric.buildActivity(BindWeiboActivity.class, started(BindWeiboActivity.class)).setup().get();
        answerWeibo(bind, "bind-uid", "bind-token");
        AppHarness.waitUntil("the bind", bind::isFinishing);
        assertEquals("bind-uid", user.weibo);
        assertEquals(user.suid, UserSession.getInstance().getSuid());
        assertEquals("bind-uid", UserSession.getInstance().getCurrentUser().getSinaWeibo().getWeiboId());
    }

    @Test
    public void phoneAndPasswordRules() {
        LoginGate gate = LoginGate.getInstance();
        assertTrue(gate.isValidPhone("13912345678"));
        assertTrue(gate.isValidPhone("+8613912345678"));
        assertTrue(gate.isValidPhone("8613912345678"));
        assertFalse(gate.isValidPhone("1391234567"));
        assertFalse(gate.isValidPhone("23912345678"));
        assertFalse(gate.isValidPhone("139123456789"));
        assertTrue(gate.isValidInput("abc123_!", true));
        assertFalse(gate.isValidInput("abc 123", true));
        assertFalse(gate.isValidInput("密码", true));
        assertTrue(gate.isValidInput("密码1", false));
    }
}
