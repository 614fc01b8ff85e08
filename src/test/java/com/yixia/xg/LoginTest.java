package com.yixia.xg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yixia.base.app.UserSession;
import com.yixia.quick8.wxapi.WXEntryActivity;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneVerifyNumActivity;
import com.yixia.videoeditor.user.login.ui.ChangePhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.ChangePhoneVerifyNumActivity;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.login.ui.SendCaptchaTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
        homeController = AppHarness.startHome(server);
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    /** The drawer header's login text opens the login page through the login gate. */
    static ActivityController<LoginActivity> openLoginPage(HomeActivity home) {
        home.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_login).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the gate opens the login page", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // the gate starts the page by its route and again with its loginFromType: the single-task page gets the second as a new intent
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        page.newIntent(again);
        return page;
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
        LoginActivity login = openLoginPage(home).get();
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
        assertFalse(UserSession.getInstance().isLogin());

        captcha.setText(code);
        loginButton.performClick();
        AppHarness.waitUntil("the login", () -> UserSession.getInstance().isLogin());
        Store.User user = server.store().userByToken(UserSession.getInstance().getToken());
        assertEquals("13912345678", user.phone);
        assertEquals(user.suid, heard[0].getSuid());
        assertTrue(login.isFinishing());
        TextView name = home.findViewById(com.yixia.mp_home.R.id.mphome_drawer_user_name);
        assertEquals("the drawer's header shows the user", user.nick, name.getText().toString());
    }

    @Test
    public void emptyOrInvalidPhoneShowsItsMessage() throws Exception {
        LoginActivity login = openLoginPage(homeController.get()).get();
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

    /** An incoming SMS, as the phone's radio hands it to the app: one GSM SMS-DELIVER PDU with a UCS-2 body. */
    static void receiveSms(String from, String body) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        for (int i = 0; i < 7; i++) {
            pdu.write(0x00); // time stamp
        }
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsWithTheAppsNameFillsTheCode() throws Exception {
        LoginActivity login = openLoginPage(homeController.get()).get();
        EditText captcha = login.findViewById(R.id.captcha);
        receiveSms("10690000", "【别的APP】验证码：135790，请勿泄露");
        assertEquals("", captcha.getText().toString());
        receiveSms("10690000", "【演示APP】您的验证码是482913，5分钟内有效");
        assertEquals("482913", captcha.getText().toString());
    }

    /** The WeChat app, played by the test: installed, and answering a sign-in request through the app's callback screen. */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void answerWeChat(Activity requester, int errCode, String code) {
        Intent request = shadowOf(requester).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, request.getIntExtra(BaseReq.KEY_COMMAND_TYPE, 0));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Activity callback = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup().get();
        assertTrue(callback.isFinishing());
    }

    /** Logs in with WeChat from the login page, as the WeChat account openid; the page closes. */
    static void weChatLogin(StubServer server, HomeActivity home, String openid) throws Exception {
        installWeChat();
        ActivityController<LoginActivity> page = openLoginPage(home);
        LoginActivity login = page.get();
        login.findViewById(R.id.iv_wechat_login).performClick();
        server.store().signInGrants.put("wechat:code-" + openid, openid);
        answerWeChat(login, BaseResp.ErrCode.ERR_OK, "code-" + openid);
        AppHarness.waitUntil("the WeChat login", () -> UserSession.getInstance().isLogin());
        assertTrue(login.isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void weChatLoginThroughTheCallbackScreen() throws Exception {
        HomeActivity home = homeController.get();
        ActivityController<LoginActivity> page = openLoginPage(home);
        LoginActivity login = page.get();
        login.findViewById(R.id.iv_wechat_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        login.findViewById(R.id.iv_wechat_login).performClick();
        answerWeChat(login, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        AppHarness.waitUntil("the cancel", () -> "微信登录取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(login.isFinishing());
        page.pause().stop().destroy();

        weChatLogin(server, home, "wx-openid-1");
        Store.User user = server.store().userByToken(UserSession.getInstance().getToken());
        assertEquals("wx-openid-1", user.wechat);
        // logged out, the same WeChat account logs in as the same user
        UserSession.getInstance().logout();
        weChatLogin(server, home, "wx-openid-1");
        assertEquals(user.suid, UserSession.getInstance().getSuid());
    }

    @Test
    public void bindThenChangePhoneFromTheGate() throws Exception {
        HomeActivity home = homeController.get();
        weChatLogin(server, home, "wx-openid-2");
        Store.User user = server.store().userByToken(UserSession.getInstance().getToken());

        // no phone: the gate opens the bind screens
        assertFalse(LoginGate.getInstance().checkPhoneBind(home));
        Intent first = shadowOf(home).getNextStartedActivity();
        BindInputPhoneNumActivity input = Robolectric.buildActivity(BindInputPhoneNumActivity.class, first).setup().get();
        ((EditText) input.findViewById(R.id.edit_phone)).setText("13700001111");
        input.findViewById(R.id.tv_next_step).performClick();
        AppHarness.waitUntil("the code sent", () -> shadowOf(input).peekNextStartedActivity() != null);
        String code = server.store().smsCodes.get("13700001111");
        Intent second = shadowOf(input).getNextStartedActivity();
        BindInputPhoneVerifyNumActivity verify = Robolectric.buildActivity(BindInputPhoneVerifyNumActivity.class, second).setup().get();
        ((EditText) verify.findViewById(R.id.bind_verify_phone_edit)).setText(code);
        verify.findViewById(R.id.bind_verify_phone_ok).performClick();
        AppHarness.waitUntil("the bind", verify::isFinishing);
        assertEquals("13700001111", user.phone);
        assertEquals("137****1111", UserSession.getInstance().getCurrentUser().getPhone());
        shadowOf(input).receiveResult(second, shadowOf(verify).getResultCode(), null);
        assertTrue(input.isFinishing());

        // a phone: the gate's change asks for a code to the current phone, then for the new one
        assertTrue(LoginGate.getInstance().requirePhoneBind(home, true));
        ChangePhoneVerifyNumActivity check = Robolectric.buildActivity(ChangePhoneVerifyNumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        check.findViewById(R.id.change_send_captcha).performClick();
        AppHarness.waitUntil("the code sent", () -> server.store().smsCodes.containsKey("13700001111"));
        EditText checkCode = check.findViewById(R.id.change_verify_num_edit);
        String sent = server.store().smsCodes.get("13700001111");
        checkCode.setText(sent.equals("0000") ? "1111" : "0000");
        check.findViewById(R.id.change_verify__ok).performClick();
        AppHarness.waitUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        checkCode.setText(sent);
        check.findViewById(R.id.change_verify__ok).performClick();
        AppHarness.waitUntil("the new phone page", () -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        ChangePhoneNumActivity change = Robolectric.buildActivity(ChangePhoneNumActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.change_phone_edit)).setText("13600002222");
        change.findViewById(R.id.change_send_captcha).performClick();
        AppHarness.waitUntil("the code sent", () -> server.store().smsCodes.containsKey("13600002222"));
        ((EditText) change.findViewById(R.id.change_verify_edit)).setText(server.store().smsCodes.get("13600002222"));
        change.findViewById(R.id.change_btn_ok).performClick();
        AppHarness.waitUntil("the change", change::isFinishing);
        assertEquals("13600002222", user.phone);
        assertEquals("136****2222", UserSession.getInstance().getCurrentUser().getPhone());
        shadowOf(check).receiveResult(next, shadowOf(change).getResultCode(), null);
        assertTrue(check.isFinishing());
    }

    @Test
    public void voiceLoginDialogSignsInWithWeChatOrOpensThePhoneLogin() throws Exception {
        HomeActivity home = homeController.get();
        final int[] dismissed = new int[1];
        assertTrue(LoginGate.getInstance().showLoginDialog(home, () -> dismissed[0]++));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.yixia.video.videoeditor.uilibs.R.id.dialog_phone_login_iv).performClick();
        Intent phoneLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), phoneLogin.getComponent().getClassName());
        dialog.findViewById(com.yixia.video.videoeditor.uilibs.R.id.top_view_close_iv).performClick();
        assertEquals(1, dismissed[0]);
        assertEquals("不登录您的语音将无法发送哦", ShadowToast.getTextOfLatestToast());

        installWeChat();
        LoginGate.getInstance().showLoginDialog(home, () -> dismissed[0]++);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.yixia.video.videoeditor.uilibs.R.id.dialog_wx_login_iv).performClick();
        server.store().signInGrants.put("wechat:voice-code", "wx-openid-3");
        answerWeChat(home, BaseResp.ErrCode.ERR_OK, "voice-code");
        AppHarness.waitUntil("the WeChat login", () -> UserSession.getInstance().isLogin());
        assertFalse(dialog.isShowing());
        assertEquals(2, dismissed[0]);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-openid-3", server.store().userByToken(UserSession.getInstance().getToken()).wechat);
    }
}
