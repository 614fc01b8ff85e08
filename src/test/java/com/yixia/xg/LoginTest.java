package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.login.ui.SendCaptchaTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page from the drawer's header: phone + SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.waitUntil("device registration", () -> server.store().userByToken(UserSession.getInstance().getToken2()) != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    /** The drawer header's login text opens the login page through the login gate. */
    static LoginActivity openLoginPage(HomeActivity home) {
        home.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_login).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the gate opens the login page", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the phone and taps the send button; returns the code the server sent. */
    static String sendCode(StubServer server, Activity page, String phone) throws Exception {
        ((EditText) page.findViewById(R.id.phone_textview)).setText(phone);
        SendCaptchaTextView send = page.findViewById(R.id.send_captcha);
        assertTrue(send.isEnabled());
        send.performClick();
        AppHarness.waitUntil("the code sent", () -> server.store().smsCodes.containsKey(phone) && send.isCounting());
        return server.store().smsCodes.get(phone);
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        HomeActivity home = homeController.get();
        LoginActivity login = openLoginPage(home);
        final POUser[] heard = new POUser[1];
        UserSession.getInstance().addSyncListener(new UserSession.SyncListener() {
            @Override
            public void onUserSaved(POUser user) {
                heard[0] = user;
            }

            @Override
            public void onLogout() {
            }
        });

        String code = sendCode(server, login, "13912345678");
        SendCaptchaTextView send = login.findViewById(R.id.send_captcha);
        assertFalse("counting down", send.isEnabled());
        assertTrue(send.getText().toString().contains("59"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue("the countdown ends", send.isEnabled());

        EditText captcha = login.findViewById(R.id.captcha);
        TextView loginButton = login.findViewById(R.id.iv_login);
        captcha.setText(code.equals("000000") ? "111111" : "000000");
        loginButton.performClick();
        AppHarness.waitUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin2());

        captcha.setText(code);
        loginButton.performClick();
        AppHarness.waitUntil("the login", () -> UserSession.getInstance().isLogin2());
        Store.User user = server.store().userByToken(UserSession.getInstance().getToken2());
        assertEquals("13912345678", user.phone);
        assertEquals(user.suid, heard[0].getSuid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyOrInvalidPhoneShowsItsMessage() throws Exception {
        LoginActivity login = openLoginPage(homeController.get());
        SendCaptchaTextView send = login.findViewById(R.id.send_captcha);
        EditText phone = login.findViewById(R.id.phone_textview);
        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1391234567");
        assertFalse("a short phone can't ask for a code", send.isEnabled());
        send.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("nothing reached the server", server.store().smsCodes.isEmpty());
    }
}
