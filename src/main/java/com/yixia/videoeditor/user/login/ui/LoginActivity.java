/*
 * Drives a phone-number plus SMS-captcha login screen, with a WeChat button as a third-party path.
 * One text watcher on the phone and captcha fields feeds refreshLoginState, which enables the
 * send-captcha view and the login button. The send view posts the phone through CaptchaSenderNew,
 * and captchaCallback starts the countdown. The login button posts phone and captcha through
 * PhoneVerifyManager. Both the phone and the WeChat path hand loginCallback over, which records
 * status 0 or 1 on the shared UpLoginBean and calls finishLogin on success. onDestroy cancels
 * pending requests and unregisters the WeChat receiver and the SMS reader.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.yixia.base.AppSettings;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpLoginBean;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.videoeditor.user.login.core.LoginSubscriber;
import com.yixia.videoeditor.user.login.core.WeiboIdLoginSubscriber;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaManager;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSenderNew;
import com.yixia.videoeditor.user.login.core.qq.QqLoginManager;
import com.yixia.videoeditor.user.login.core.reset.PhoneAuthManager;
import com.yixia.videoeditor.user.login.core.reset.PhoneVerifyManager;
import com.yixia.videoeditor.user.login.core.wechat.WeChatLoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * Subclasses can change how a successful login ends through shouldFinishDirectly and finishLogin,
 * and can change the wiring through the protected init methods called from onCreate.
 */
public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView                titleText;
    private ImageView               backButton;
    private ImageView               wechatButton;

    private TextView                loginButton;

    private ImageView               clearPhoneIcon;

    /**
     * Loading弹框
     */
    private ProgressDialog          progressDialog;

    /**
     * 第三方跳转弹框
     */
    private ProgressDialog          thirdPartyProgressDialog;

    private EditText                phoneEditText;                                              // 手机号
    private EditText                captchaEditText;                                            // 验证码

    private TextView                messageInfoText;

    /**
     * Its enabled state is recomputed from the phone input in refreshLoginState and
     * updateCaptchaButton, and it stays disabled while isCounting() reports a running countdown.
     */
    private SendCaptchaTextView     sendCaptchaView;

    // phone captcha login
    private View                    captchaLayout;
    /**
     * Created in initApi and handed to every manager in initPresenters, so initApi has to run
     * before initPresenters or the managers receive null.
     */
    private LoginApi                loginApi;
    private QqLoginManager          qqLoginHelper;

    private PhoneAuthManager passwordPresenter;
    private PhoneVerifyManager captchaLoginPresenter;
    private ImageView               redPacketIcon;          // 登录按钮红包图样式
    private CaptchaSenderNew captchaSender;
    /**
     * Fills the captcha field when an SMS code arrives. Because that field carries textWatcher,
     * the fill also runs refreshLoginState, so a received code can enable the login button without
     * typing.
     */
    private CaptchaManager smsCaptchaReader;

    /**
     * Only the send-captcha request uses this callback. On success it starts the countdown, which
     * keeps the send view disabled through the counting check, and moves focus to the captcha
     * field. On error it toasts the message and re-enables the send view only for an ApiException
     * with a non-empty message. Any other failure shows nothing here beyond what super.onError
     * does.
     */
    private SimpleApiCall<String> captchaCallback      = new SimpleApiCall<String>() {
                                                           @Override
                                                           public void onNext(String t) throws Exception {
                                                               sendCaptchaView.startCountdown(); // 开始倒计时
                                                               captchaEditText.requestFocus();
                                                           }

                                                           @Override
                                                           public void onError(Throwable t) {
                                                               super.onError(t);
                                                               if (t != null && t instanceof ApiException) {
                                                                   if (StringUtils.isNotEmpty(((ApiException) t)
                                                                           .getMsg())) {
                                                                       ToastUtils.showToast(((ApiException) t).getMsg());
                                                                       sendCaptchaView.setEnabled(true);
                                                                   }
                                                               }
                                                           }
                                                       };
    /**
     * Both the WeChat path and the phone-captcha path use this callback. onClick sets its
     * auto-login flag first: true for WeChat, false for the login button. onStart swaps the
     * third-party dialog for the loading dialog.
     */
    private SimpleApiCall<POUser>   loginCallback       = new LoginSubscriber() {
                                                                @Override
                                                                public void onStart() {
                                                                    hideThirdPartyDialog();
                                                                    showLoadingDialog();
                                                                }

                                                                @Override
                                                                public void onNext(POUser user) throws Exception {
                                                                    super.onNext(user);

                                                                    // UpLoginBean is a shared instance that onClick
                                                                    // resets and gives a way value. Here status "0"
                                                                    // marks success before the login report is sent, and
                                                                    // onError sends status "1".
                                                                    UpLoginBean upBean = UpLoginBean.getInstance();
                                                                    upBean.status = "0";
                                                                    DeliverStatistics.getInstance().reportLogin(upBean);

                                                                    hideLoadingDialog();
                                                                    // Every branch ends in finishLogin(). shouldFinishDirectly() and
                                                                    // getAutoLogin() are still evaluated in this order.
                                                                    if (shouldFinishDirectly()) {
                                                                        finishLogin();
                                                                    } else if (!getAutoLogin()) {
                                                                        finishLogin();
                                                                    } else {
                                                                        finishLogin();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Throwable t) {
                                                                    UpLoginBean upBean = UpLoginBean.getInstance();
                                                                    upBean.status = "1";
                                                                    DeliverStatistics.getInstance().reportLogin(upBean);
                                                                    // Status -111 is handled before the generic branch.
                                                                    // It hides only the third-party dialog, toasts the
                                                                    // server message and returns.
                                                                    if (t instanceof ApiException
                                                                            && ((ApiException) t).getStatus() == -111) {
                                                                        hideThirdPartyDialog();
                                                                        ToastUtils.showLongToast(((ApiException) t).getMsg());
                                                                        return;
                                                                    } else {
                                                                        // For every other error the loading dialog is
                                                                        // dismissed. An ApiException with a non-empty
                                                                        // message has that message toasted. Anything else,
                                                                        // including a null throwable or an empty message,
                                                                        // gets the generic login-error toast.
                                                                        hideLoadingDialog();
                                                                        if (t != null && t instanceof ApiException) {
                                                                            if (StringUtils.isNotEmpty(((ApiException) t)
                                                                                    .getMsg())) {
                                                                                ToastUtils.showLongToast(((ApiException) t)
                                                                                        .getMsg());
                                                                            } else {
                                                                                ToastUtils.showLongToast("登录发生异常");
                                                                            }
                                                                        } else {
                                                                            ToastUtils.showLongToast("登录发生异常");
                                                                        }
                                                                    }
                                                                }

                                                            };


    /**
     * Behaves like loginCallback for dialogs and errors, but sends no login statistics, and for
     * status -111 only hides the third-party dialog without any toast.
     */
    private SimpleApiCall<POUser>   weiboLoginCallback  = new WeiboIdLoginSubscriber() {
                                                                @Override
                                                                public void onStart() {
                                                                    hideThirdPartyDialog();
                                                                    showLoadingDialog();
                                                                }

                                                                @Override
                                                                public void onNext(POUser user) throws Exception {
                                                                    super.onNext(user);
                                                                    hideThirdPartyDialog();
                                                                    if (shouldFinishDirectly()) {
                                                                        finishLogin();
                                                                    } else if (!getAutoLogin()) {
                                                                        finishLogin();
                                                                    } else {
                                                                        finishLogin();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Throwable t) {
                                                                    if (t instanceof ApiException
                                                                            && ((ApiException) t).getStatus() == -111) {
                                                                        hideThirdPartyDialog();
                                                                        return;
                                                                    } else {

                                                                        hideLoadingDialog();
                                                                        if (t != null && t instanceof ApiException) {
                                                                            if (StringUtils.isNotEmpty(((ApiException) t)
                                                                                    .getMsg())) {
                                                                                ToastUtils.showLongToast(((ApiException) t)
                                                                                        .getMsg());
                                                                            } else {
                                                                                ToastUtils.showLongToast("登录发生异常");
                                                                            }
                                                                        } else {
                                                                            ToastUtils.showLongToast("登录发生异常");
                                                                        }
                                                                    }
                                                                }
                                                            };

    protected ApiService            requestManager;
    private SinaLoginManager        loginHelper;
    private WeChatLoginHelper wechatLoginHelper;

    /**
     * Attached to both EditTexts in initView, so an edit in either field recomputes the clear
     * icon, the send view and the login button.
     */
    private TextWatcher             textWatcher         = new TextWatcher() {
                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            }

                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int before,
                                                                    int count) {
                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {
                                                                refreshLoginState();
                                                            }
                                                        };

    /**
     * 验证码登录
     */
    private int                     loginType           = 0;

    /**
     * Hook for subclasses. It returns false here, and both login callbacks call finishLogin
     * whichever way it answers.
     */
    protected boolean shouldFinishDirectly() {
        return false;
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // If the phone field has not been looked up yet, the login button is simply disabled.
        if (phoneEditText != null) {
            String phone = getPhoneInput();
            if (StringUtils.isNotEmpty(phone)) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the phone field does
                // not shift as text appears and disappears.
                clearPhoneIcon.setVisibility(View.VISIBLE);
            } else {
                clearPhoneIcon.setVisibility(View.INVISIBLE);
            }

            switch (loginType) {
            case 0:
                // 手机号合法且不在倒计时中时，才可发送验证码
                sendCaptchaView
                        .setEnabled(LoginGate.getInstance().isValidPhone(phone) && !sendCaptchaView.isCounting());
                // The login button is enabled only when LoginGate accepts the phone and the
                // trimmed captcha has at least 4 characters. For example, a valid phone with
                // "1234" enables it, while the same phone with "123" falls through to the disable
                // below.
                if (LoginGate.getInstance().isValidPhone(phone) && StringUtils.isNotEmpty(getCaptchaInput())
                        && getCaptchaInput().length() >= 4) {
                    setLoginButtonEnabled(true);
                    return;
                }
                break;
            default:
                break;
            }

            // Reached by any loginType other than 0 and by a captcha branch that did not pass, so
            // every such path leaves the button disabled.
            setLoginButtonEnabled(false);
        } else {
            setLoginButtonEnabled(false);
        }

    }

    /**
     * A disabled button is both unclickable and drawn at half opacity. Enabling restores full
     * opacity.
     */
    private void setLoginButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            loginButton.setAlpha(1);
            loginButton.setEnabled(true);
        } else {
            loginButton.setAlpha(0.500f);
            loginButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_dialog_login;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_login_title_bar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // bindClickListeners uses the views that initView looks up, and initPresenters needs the
        // loginApi from initApi. The dialogs are created last, so the show and hide helpers check
        // for null in case they are called before this point.
        super.onCreate(bundle);
        initLoginHelper();
        initApi();
        initPresenters();
        bindClickListeners();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        thirdPartyProgressDialog = new ProgressDialog(this);
        thirdPartyProgressDialog.setMessage("正在跳转第三方登录");
        //登录页展示
        DeliverStatistics.getInstance().reportLoginPageShow();

    }

    protected void initPresenters() {
        qqLoginHelper = new QqLoginManager(loginApi,LoginActivity.this);
        wechatLoginHelper = new WeChatLoginHelper(loginApi,this);
        this.passwordPresenter = new PhoneAuthManager(loginApi,this);
        this.captchaLoginPresenter = new PhoneVerifyManager(loginApi,this);
        this.captchaSender = new CaptchaSenderNew(loginApi,this,captchaCallback);
        // The receiver registered here is unregistered in onDestroy. Any registration added
        // elsewhere needs the same pairing.
        registerReceiver(wechatLoginHelper.getReceiver(), wechatLoginHelper.getIntentFilter());
        // 自动填充验证码
        smsCaptchaReader = new CaptchaManager(this);
        smsCaptchaReader.setListener(new CaptchaManager.CaptchaListener() {
            @Override
            public void onCodeReceived(String verificationCode) {
                // setText fires textWatcher, which may enable the login button once the code has 4
                // or more characters.
                captchaEditText.setText(verificationCode);
            }
        });
    }

    protected void initApi() {
        // requestManager is kept so onDestroy can call cancelAll on it. loginApi comes from a
        // separate ApiFactory.create() call.
        requestManager = ApiFactory.create();
        this.loginApi = ApiFactory.create().create(LoginApi.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a "RouterBundle" extra whose killSelf flag is true closes this screen. Any other
        // new intent leaves it as it is.
        Bundle bundle = intent.getBundleExtra("RouterBundle");
        if (bundle != null && bundle.getBoolean("killSelf", false)) {
            finish();
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.mpuilibs_header_divider).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.login_title_tv);
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginButton = (TextView) findViewById(R.id.iv_login);
        redPacketIcon = (ImageView) findViewById(R.id.login_getred_iv);
        // The taskEnabled setting picks between the red-packet texts with the visible red-packet
        // icon and the plain login/register texts with the icon removed.
        if(AppSettings.getInstance().taskEnabled){
            loginButton.setText(getString(R.string.mpuser_login_red_btn));
            redPacketIcon.setVisibility(View.VISIBLE);
            titleText.setText("登录/注册立即领红包");
        }else{
            loginButton.setText(getString(R.string.mpuser_login_no_red_btn));
            redPacketIcon.setVisibility(View.GONE);
            titleText.setText("登录/注册");
        }
        clearPhoneIcon = (ImageView) findViewById(R.id.iv_clear_phone);
        messageInfoText = (TextView) findViewById(R.id.login_message_info_tv);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        captchaLayout = findViewById(R.id.ll_captcha);
        // The button starts disabled. It is enabled only by refreshLoginState seeing valid input.
        setLoginButtonEnabled(false);

        wechatButton = (ImageView) findViewById(R.id.iv_wechat_login);

        this.captchaEditText = (EditText) this.findViewById(R.id.captcha);
        this.phoneEditText = (EditText) this.findViewById(R.id.phone_textview);
        // Input in the phone field is capped at 11 characters, and longer pastes are truncated.
        this.phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

        // Runs the first state computation explicitly; the watchers added next keep it current
        // after each edit.
        switchLoginType(loginType);
        phoneEditText.addTextChangedListener(textWatcher);
        captchaEditText.addTextChangedListener(textWatcher);
        // Pauses the shared player when this screen's views are built.
        PlayerManager.getInstance().pause();
    }

    protected void initLoginHelper() {
        loginHelper = SinaLoginManager.getInstance(this);
        loginHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests held by requestManager so their callbacks do not touch
        // views of a destroyed activity.
        if (requestManager != null) {
            requestManager.cancelAll();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The empty catch keeps onDestroy going, so the dialog and SMS-reader cleanup
        // below still runs.
        try {
            // 注销广播读取器
            if (wechatLoginHelper != null){
                unregisterReceiver(wechatLoginHelper.getReceiver());
            }

        } catch (Exception ignore) {
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the dialogs makes the guarded show and hide helpers do nothing if a late
            // callback arrives after destruction.
            progressDialog = null;
        }
        if (thirdPartyProgressDialog != null) {
            thirdPartyProgressDialog.dismiss();
            thirdPartyProgressDialog = null;
        }
        if (smsCaptchaReader != null){
            smsCaptchaReader.unregister();
        }
        super.onDestroy();
    }

    protected void bindClickListeners() {
        backButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        messageInfoText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);

        // Sends only in captcha mode. The trimmed phone goes out as typed; validity is enforced
        // only by refreshLoginState, which keeps this view disabled for a phone that LoginGate
        // rejects.
        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginType == 0 && captchaSender != null) {
                    SendCaptchaNewInfo input  = new SendCaptchaNewInfo();
                    input.setPhone(getPhoneInput());
                    captchaSender.send(input);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The shared statistics bean is reset on every click, including back and clear, before a
        // login path sets its way value.
        UpLoginBean upBean = UpLoginBean.getInstance();
        upBean.reSet();

        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (viewId == R.id.ll_weibo_login) {
            // 微博登录入口不做处理
        } else if (viewId == R.id.iv_wechat_login) {//点击单击事件
            // The WeChat login records way "1" and click report 2, shows the third-party dialog,
            // and flags the shared callback for auto-login before passing it to WeChatLoginHelper.
            if(wechatLoginHelper != null) {
                upBean.way = "1";
                DeliverStatistics.getInstance().reportLoginPageClick(2);
                showThirdPartyDialog();
                ((LoginSubscriber) loginCallback).setAutoLogin(true);
                wechatLoginHelper.startLogin(loginCallback);
            }
        } else if (viewId == R.id.agree_text_button) {
            YxRouter yxRouter = new YxRouter();
            WebRouterApi routerApi = yxRouter.createRouterService(LoginActivity.this,WebRouterApi.class);
            routerApi.goWebView(ApiConfig.getRegisterProtocolUrl());
        } else if (viewId == R.id.iv_login) {
            ((LoginSubscriber) loginCallback).setAutoLogin(false);
            upBean.way = "0";
            DeliverStatistics.getInstance().reportLoginPageClick(1);
            switch (loginType) {
            case 0:
                if (captchaLoginPresenter != null) {
                    PhoneInfoInput input  = new PhoneInfoInput();
                    String phone = getPhoneInput();
                    input.setCaptcha(getCaptchaInput());
                    input.setPhone(phone);
                    captchaLoginPresenter.verify(input, loginCallback);
                }
                break;
            default:
                break;
            }
        } else if(viewId == R.id.login_message_info_tv){
            YxRouter yxRouter = new YxRouter();
            WebRouterApi routerApi = yxRouter.createRouterService(LoginActivity.this,WebRouterApi.class);
            routerApi.goWebView(ApiConfig.getRegisterProtocolUrl());
        }else if (viewId == R.id.iv_clear_phone) {
            // Clearing the text fires textWatcher, which hides the clear icon and disables the
            // send view and the login button.
            phoneEditText.setText("");
        }
    }


    /**
     * Type 0 shows the captcha row and recomputes the send view, and type 1 hides the row. Every
     * type ends in refreshLoginState.
     */
    private void switchLoginType(int type) {
        switch (type) {
        case 0:
            captchaLayout.setVisibility(View.VISIBLE);
            updateCaptchaButton();
            break;
        case 1:
            captchaLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }

        refreshLoginState();
    }

    private void updateCaptchaButton() {
        // Uses the same rule as refreshLoginState: the phone must be valid and no countdown may be
        // running.
        this.sendCaptchaView.setEnabled(LoginGate.getInstance().isValidPhone(getPhoneInput())
                && !this.sendCaptchaView.isCounting());
    }

    /**
     * Called from every successful path in both callbacks and from onActivityResult. Here it
     * closes the screen without setting a result.
     */
    protected void finishLogin() {
        finish();
    }

    protected void showLoadingDialog() {
        try {
            // The dialog is not shown while finishing, and any exception from show() is swallowed,
            // so a callback arriving during teardown cannot crash the screen.
            if (null != progressDialog && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    protected void hideLoadingDialog() {
        try {
            // The dialog is dismissed only if it is actually showing, and exceptions are swallowed
            // like in the show helper.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    protected void showThirdPartyDialog() {
        try {
            if (null != thirdPartyProgressDialog && !isFinishing()) {
                thirdPartyProgressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    protected void hideThirdPartyDialog() {
        try {
            if (null != thirdPartyProgressDialog && thirdPartyProgressDialog.isShowing()) {
                thirdPartyProgressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("LoginActivity onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        switch (requestCode) {
        // For the QQ request codes, the third-party dialog is hidden and the result goes to
        // Tencent.onActivityResultData with qqLoginHelper's listener, if qqLoginHelper exists.
        case 11101:
        case 10102:
            // QQ 登录跳转客户端授权后回调
            hideThirdPartyDialog();
            if (qqLoginHelper != null){
                Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginHelper.getListener());
            }

            break;
        // This request code is accepted and causes no action.
        case 32973:
            break;
        // For request codes 1000 and 1001, only RESULT_OK ends the login; a cancel or any other
        // result leaves the screen open.
        case 1000:
            switch (resultCode) {
            case Activity.RESULT_OK:
                finishLogin();
                break;
            case Activity.RESULT_CANCELED:
                // nothing
                break;
            default:
                break;
            }
            break;
        case 1001:
            switch (resultCode) {
            case Activity.RESULT_OK:
                finishLogin();
                break;
            case Activity.RESULT_CANCELED:
                // nothing
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private void finishSuper() {
        super.finish();
    }

    @Override
    public void finish() {
        // Both the back button and finishLogin close the screen through this method, which reaches
        // the base class through finishSuper.
        finishSuper();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getPhoneInput() {
        // Returns the trimmed text, "" for an empty field, and assumes initView has already found
        // phoneEditText.
        return phoneEditText.getText().toString().trim();
    }

    public String getCaptchaInput() {
        return captchaEditText.getText().toString().trim();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before super.onPause runs, while the window still has its focused
        // view.
        hideSoftKeyboard();
        super.onPause();
    }
    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the input method is active and a view has focus, using
        // that view's window token.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            final View v = getWindow().getCurrentFocus();
            if (v != null && im != null) { // 为空，会出现崩溃
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

}
