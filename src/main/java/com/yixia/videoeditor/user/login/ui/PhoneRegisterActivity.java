/*
 * Drives the phone-number registration screen: the user types a phone number, requests an SMS
 * captcha, enters that code (or the SMS reader fills it in) and a password, then submits, while
 * QQ, WeChat and Weibo buttons offer third-party login instead. onCreate wires listeners and
 * builds the API client, the login, bind and captcha helpers and the dialogs, and all of these use
 * views that initView must already have looked up. Each network action reports through one of four
 * SimpleApiCall fields, which toggle the shared progress dialog and hand off to LoginRouter or
 * ProfileModifyActivity. onActivityResult passes SDK results to the Weibo or QQ helper, and when
 * the profile screen returns it reopens the login page and notifies session listeners.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.LoginSubscriber;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.videoeditor.user.login.core.WeiboIdLoginSubscriber;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaManager;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.qq.QqLoginManager;
import com.yixia.videoeditor.user.login.core.reset.PhoneBindManager;
import com.yixia.videoeditor.user.login.core.wechat.WeChatLoginHelper;
import com.yixia.videoeditor.user.login.core.weibo.WeiboLoginManager;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;
import com.yixia.widget.toast.ToastUtils;

public class PhoneRegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; readIntentExtras overwrites it from the "type"
     * extra and uses 0 when the extra is absent.
     */
    public static int registerType = 0;

    private SinaLoginManager thirdPartyLoginManager;
    private QqLoginManager qqLoginHelper;
    private WeChatLoginHelper wechatLoginHelper;
    private WeiboLoginManager weiboLoginHelper;
    private PhoneBindManager phoneRegisterHelper;
    private CaptchaManager smsCaptchaReader;
    private CaptchaSender captchaSender;
    private LoginApi loginApi;
    /**
     * Comes from the "phone_number" extra and is copied into the phone field only when it is
     * non-empty.
     */
    private String presetPhone;

    /**
     * Kept so that onDestroy can call cancelAll on it; loginApi is built from a separate
     * ApiFactory.create() call.
     */
    private ApiService apiClient;
    private YxRouter router = new YxRouter();

    private EditText phoneEditText;
    private EditText captchaEditText;
    private EditText passwordEditText;
    private TextView nextStepButton;
    private SendCaptchaTextView sendCaptchaView;
    private LinearLayout tipsLayout;
    private ProgressDialog progressDialog;
    private TextView titleLeftView;
    private Context context;
    private TextView agreementText;
    private TextView titleText;
    private TextView titleRightView;

    @Override
    protected int getLayoutId() {
        return R.layout.rigister_phone_activity;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_register_title_bar;
    }

    @Override
    protected boolean isScrollable() {
        // Inverts whatever the base class reports.
        return !super.isScrollable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindListeners needs the views that initView has already looked up, and
        // initPresenters needs the loginApi that initApi creates.
        bindListeners();
        initApi();
        initPresenters();
        initDialogs();
    }

    /**
     * Every helper shares the same loginApi. The WeChat receiver registered here is unregistered
     * in onDestroy. The SMS reader writes into the captcha field, which fires inputWatcher, so an
     * auto-filled code can enable the next-step button with no typing.
     */
    private void initPresenters() {
        qqLoginHelper = new QqLoginManager(loginApi, this);
        wechatLoginHelper = new WeChatLoginHelper(loginApi, this);
        weiboLoginHelper = new WeiboLoginManager(loginApi, this);
        phoneRegisterHelper = new PhoneBindManager(loginApi, this);
        captchaSender = new CaptchaSender(loginApi, this, captchaCallback);
        registerReceiver(wechatLoginHelper.getReceiver(), wechatLoginHelper.getIntentFilter());
        smsCaptchaReader = new CaptchaManager(this);
        smsCaptchaReader.setListener(new CaptchaManager.CaptchaListener() {
            @Override
            public void onCodeReceived(String code) {
                captchaEditText.setText(code);
            }
        });
    }

    private void initApi() {
        apiClient = ApiFactory.create();
        loginApi = ApiFactory.create().create(LoginApi.class);
    }

    /**
     * Guards against a null intent; a missing extra leaves registerType at 0 and presetPhone at
     * null.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            registerType = getIntent().getIntExtra("type", 0);
            presetPhone = getIntent().getStringExtra("phone_number");
        }
    }

    @Override
    protected void initView() {
        readIntentExtras();
        titleLeftView = (TextView) findViewById(R.id.titleLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        context = this;
        titleRightView = (TextView) findViewById(R.id.titleRightTextView);
        phoneEditText = (EditText) findViewById(R.id.phone_number);
        passwordEditText = (EditText) findViewById(R.id.password);
        nextStepButton = (TextView) findViewById(R.id.next_step);
        // Stays disabled until inputWatcher finds a valid phone, captcha and password.
        nextStepButton.setEnabled(false);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        captchaEditText = (EditText) findViewById(R.id.captcha);
        tipsLayout = (LinearLayout) findViewById(R.id.tips);

        agreementText = (TextView) findViewById(R.id.agree_text_button);
        // Wraps the app name in Chinese title brackets to form the agreement link text, which
        // opens the protocol page when clicked.
        agreementText.setText("《" + ActivityStackManager.getAppName(this) + "使用协议》");

        findViewById(R.id.ll_weibo_login).setOnClickListener(this);
        findViewById(R.id.iv_wechat_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        if (StringUtils.isNotEmpty(presetPhone)) {
            phoneEditText.setText(presetPhone);
        }

        titleText.setText("注册");
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
    }

    /**
     * The phone, captcha and password fields share one watcher, so an edit to any of them
     * re-checks all three. Length limits are 11 for the phone, 20 for the password and 6 for the
     * captcha.
     */
    private void bindListeners() {
        phoneEditText.addTextChangedListener(inputWatcher);
        captchaEditText.addTextChangedListener(inputWatcher);
        passwordEditText.addTextChangedListener(inputWatcher);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        sendCaptchaView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        // The password filter checks each inserted character with LoginGate. Returning "" drops
        // the whole insertion and returning null keeps it, so a paste of "ab#" inserts nothing if
        // only "#" fails the check.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    String str = Character.toString(source.charAt(i));
                    if (!LoginGate.getInstance().isValidInput(str, true)) {
                        return "";
                    }
                }
                return null;
            }
        }});
        captchaEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        agreementText.setOnClickListener(this);
    }

    private void initDialogs() {
        // SinaLoginManager is a singleton that gets initialized with this activity.
        thirdPartyLoginManager = SinaLoginManager.getInstance(this);
        thirdPartyLoginManager.init(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        // thirdPartyDialog is only dismissed, through hideThirdPartyDialog and onDestroy; nothing here shows
        // it.
        thirdPartyDialog = new ProgressDialog(this);
        thirdPartyDialog.setMessage("正在跳转第三方登录");
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy, while the window and its focused view can
        // still be queried.
        hideKeyboard();
        super.onDestroy();
        if (apiClient != null) {
            apiClient.cancelAll();
        }
        if (thirdPartyDialog != null) {
            thirdPartyDialog.dismiss();
            thirdPartyDialog = null;
        }
        // unregisterReceiver throws when the receiver is not registered; the exception is
        // swallowed so teardown continues to the SMS reader.
        try {
            if (wechatLoginHelper != null) {
                unregisterReceiver(wechatLoginHelper.getReceiver());
            }
        } catch (Exception e) {
        }

        if (smsCaptchaReader != null) {
            smsCaptchaReader.unregister();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // QQ and WeChat share thirdPartyLoginCallback; setting autoLogin to true makes its onNext
        // check phone binding before leaving this screen.
        if (id == R.id.iv_qq_login) {
            if (qqLoginHelper != null) {
                ((LoginSubscriber) thirdPartyLoginCallback).setAutoLogin(true);
                qqLoginHelper.login(thirdPartyLoginCallback);
            }
        } else if (id == R.id.iv_wechat_login) {//微信登录
            if (wechatLoginHelper != null) {
                ((LoginSubscriber) thirdPartyLoginCallback).setAutoLogin(true);
                wechatLoginHelper.startLogin(thirdPartyLoginCallback);
            }
        } else if (id == R.id.ll_weibo_login) {//新浪登录
            if (weiboLoginHelper != null) {
                // Weibo uses its own callback and does not touch the autoLogin flag here.
                weiboLoginHelper.login(0, weiboLoginCallback);
            }
        } else if (id == R.id.agree_text_button) {//协议
            new YxRouter().createRouterService(this, WebRouterApi.class).goWebView(ApiConfig.getRegisterProtocolUrl());
        } else if (id == R.id.next_step) {
            ((LoginSubscriber) thirdPartyLoginCallback).setAutoLogin(false);
            // Registration reports to registerCallback. The autoLogin flag cleared just above
            // affects only later deliveries to the shared third-party callback.
            if (phoneRegisterHelper != null) {
                PhoneInfoInput phoneInfoInput = new PhoneInfoInput();
                String phone = getPhoneNumber();
                // getPassword returns null when the password field is not shown, and that null
                // goes into PhoneInfoInput as is.
                String password = getPassword();
                String captcha = getCaptcha();
                phoneInfoInput.setPhone(phone);
                phoneInfoInput.setPassWord(password);
                phoneInfoInput.setCaptcha(captcha);
                phoneRegisterHelper.register(phoneInfoInput, registerCallback);
            }
        } else if (id == R.id.send_captcha) {
            if (captchaSender != null) {
                SendCaptchaInfo sendCaptchaInfo = new SendCaptchaInfo();
                // The request id is empty and the type is fixed at 1; a successful send starts the
                // countdown through captchaCallback.
                sendCaptchaInfo.setReqid("");
                sendCaptchaInfo.setPhone(getPhoneNumber());
                sendCaptchaInfo.setType(1);
                captchaSender.send(sendCaptchaInfo);
            }

        } else if (id == R.id.titleLeft) {
            hideKeyboard();
            finish();
        } else if (id == R.id.titleRightTextView) {
            // Closes this screen and then opens the login page through the router.
            finish();
            new YxRouter().createRouterService(this, LoginRouter.class).openLoginPageKillSelf(false);
        }
    }

    /**
     * QQ、微信登录Callback
     */
    private SimpleApiCall<POUser> thirdPartyLoginCallback = new LoginSubscriber() {
        @Override
        public void onStart() {
            // Swaps the third-party jump dialog for the generic progress dialog while the login
            // request runs.
            hideThirdPartyDialog();
            showProgressDialog();
        }

        @Override
        public void onNext(POUser user) throws Exception {
            super.onNext(user);
            dismissProgressDialog();
            dismissProgressDialog();
            LoginRouter loginRouter = new YxRouter().createRouterService(PhoneRegisterActivity.this, LoginRouter.class);

            // When autoLogin is false (set by next_step), it goes straight to the login page. When
            // it is true, a user with no bound phone is sent to the bind-phone flow and this
            // screen closes; a user with a bound phone returns to the login page.
            if (!getAutoLogin()) {
                loginRouter.openLoginPageKillSelf(true);
            } else {
                if (!LoginGate.getInstance().isPhoneBound(PhoneRegisterActivity.this)) {
                    loginRouter.openBindPhoneFirstLogin(3, false);
                    PhoneRegisterActivity.this.finish();
                } else {
                    loginRouter.openLoginPageKillSelf(true);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // For status -111 it only hides the jump dialog: the progress dialog is left as it is
            // and no toast appears.
            if (e instanceof ApiException && ((ApiException) e).getStatus() == -111) {
                hideThirdPartyDialog();
            } else {
                dismissProgressDialog();
                // Shows the server's message when the ApiException carries one; otherwise it falls
                // back to a generic login-error toast.
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    Toast.makeText(PhoneRegisterActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showLongToast("登录发生异常");
                }
            }
        }
    };

    /**
     * Same flow as thirdPartyLoginCallback, but built on WeiboIdLoginSubscriber; its getAutoLogin
     * value is never set from this class.
     */
    private SimpleApiCall<POUser> weiboLoginCallback = new WeiboIdLoginSubscriber() {
        @Override
        public void onStart() {
            hideThirdPartyDialog();
            showProgressDialog();
        }

        @Override
        public void onNext(POUser user) throws Exception {
            super.onNext(user);
            dismissProgressDialog();
            LoginRouter loginRouter = new YxRouter().createRouterService(PhoneRegisterActivity.this, LoginRouter.class);

            if (!getAutoLogin()) {
                loginRouter.openLoginPageKillSelf(true);
            } else {
                if (!LoginGate.getInstance().isPhoneBound(PhoneRegisterActivity.this)) {
                    loginRouter.openBindPhoneFirstLogin(3, false);
                    PhoneRegisterActivity.this.finish();
                } else {
                    loginRouter.openLoginPageKillSelf(true);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof ApiException && ((ApiException) e).getStatus() == -111) {
                hideThirdPartyDialog();
            } else {
                dismissProgressDialog();
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    Toast.makeText(PhoneRegisterActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showLongToast("登录发生异常");
                }
            }
        }
    };

    /**
     * 注册Callback
     */
    private SimpleApiCall<POUser> registerCallback = new SimpleApiCall<POUser>() {
        @Override
        public void onNext(POUser user) throws Exception {
            // Stops any running countdown and switches the button to the voice-captcha text. After
            // it finishes the login, it opens the profile screen with request code 3000, which
            // onActivityResult handles.
            sendCaptchaView.resetToVoiceCaptcha();
            dismissProgressDialog();
            SinaLoginManager.completeLogin(user);
            Intent intent = new Intent(PhoneRegisterActivity.this, ProfileModifyActivity.class);
            intent.putExtra("isRegisterProfile", true);
            startActivityForResult(intent, 3000);
        }

        @Override
        public void onError(Throwable e) {
            // An error without a server message only dismisses the dialog and shows no toast.
            dismissProgressDialog();
            if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                Toast.makeText(PhoneRegisterActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // The progress dialog is shown for the whole registration request and dismissed in
            // onNext or onError.
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * 验证码 callback
     */
    private SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onNext(String s) throws Exception {
            // The countdown starts only after the server accepts the send request.
            sendCaptchaView.startCountdown();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                Toast.makeText(PhoneRegisterActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                // The send button is re-enabled only in the branch that shows a message; any other
                // error leaves its enabled state untouched.
                sendCaptchaView.setEnabled(true);
            }
        }
    };

    /**
     * 关闭第三方登录跳转提示框
     */
    protected void hideThirdPartyDialog() {
        // Dismiss failures are swallowed so callbacks can call this in any state.
        try {
            if (thirdPartyDialog != null && thirdPartyDialog.isShowing()) {
                thirdPartyDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public String getPhoneNumber() {
        return phoneEditText.getText().toString().trim();
    }

    public String getPassword() {
        // isShown is false when the field or any ancestor is hidden, and in that case no password
        // is sent.
        if (passwordEditText != null && passwordEditText.isShown()) {
            return passwordEditText.getText().toString().trim();
        }
        return null;
    }

    public String getCaptcha() {
        return captchaEditText.getText().toString().trim();
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The null guard covers edits that arrive before both fields are bound.
            if (phoneEditText == null || captchaEditText == null) {
                nextStepButton.setEnabled(false);
                return;
            }
            String phone = phoneEditText.getText().toString().trim();
            String captcha = captchaEditText.getText().toString().trim();
            // The send button is enabled only for a valid phone with no countdown running, so
            // typing cannot re-enable it mid-countdown.
            sendCaptchaView.setEnabled(LoginGate.getInstance().isValidPhone(phone) && !sendCaptchaView.isCounting());

            // The captcha needs more than 5 characters, and the length filter caps it at 6, so
            // only a 6-character code passes; "12345" keeps the button disabled.
            if (!LoginGate.getInstance().isValidPhone(phone) || captcha.length() <= 5) {
                nextStepButton.setEnabled(false);
            } else {
                if (passwordEditText != null) {
                    // A hidden password field skips the password check completely.
                    if (!passwordEditText.isShown()) {
                        nextStepButton.setEnabled(true);
                    } else {
                        String password = passwordEditText.getText().toString().trim();
                        // The password needs more than 5 characters, which with the 20-character
                        // filter means 6 to 20.
                        if (LoginGate.getInstance().isValidPhone(phone) && password.length() > 5 && captcha.length() > 5) {
                            nextStepButton.setEnabled(true);
                        } else {
                            nextStepButton.setEnabled(false);
                        }
                    }
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        }
    };

    private ProgressDialog thirdPartyDialog;

    protected void showProgressDialog() {
        // Skips showing when the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is passed to the Weibo SSO handler, and any exception from it is
        // swallowed.
        if (requestCode == 32973) {
            try {
                if (weiboLoginHelper != null) {
                    weiboLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 11101 || requestCode == 10102) {
            // These two codes hide the jump dialog and forward the result to the Tencent SDK
            // together with the QQ helper's listener.
            hideThirdPartyDialog();
            if (qqLoginHelper != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginHelper.getListener());
            }
        } else if (requestCode == 3000) {
            // Runs whatever result the profile screen returns: it reopens the login page and
            // pushes the current user to the session listeners.
            new YxRouter().createRouterService(this, LoginRouter.class).openLoginPageKillSelf(true);
            POUser user = UserSession.getInstance().getCurrentUser();
            UserSession.getInstance().notifyUpdateListeners(user);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden only when the input method is active and a view holds focus.
        if (methodManager.isActive()) {
            View focusView = getWindow().getCurrentFocus();
            if (focusView != null && methodManager != null) {
                methodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

}
