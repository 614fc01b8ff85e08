/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. One watcher on
 * the three fields decides when the send-code and next-step buttons are enabled. Clicks build
 * request beans and hand them to a CaptchaSender and a PhoneLoginManager, whose results come back
 * through captchaCallback and resetCallback. A CaptchaManager writes a received code into the code
 * field and is unregistered in onDestroy. A successful reset completes the login with the returned
 * user and opens the login page through the router.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaManager;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.reset.PhoneLoginManager;
import com.yixia.widget.toast.ToastUtils;

public class FindPwdActivity extends BaseTitleBarActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private SendCaptchaTextView sendCaptchaView;
    private TextView nextStepView;
    private PhoneLoginManager resetPwdPresenter;
    private CaptchaSender captchaPresenter;
    private ProgressDialog progressDialog;
    /**
     * Taken from the router bundle's "phoneNumber" entry; when non-empty it pre-fills the number
     * field.
     */
    private String initialPhone;
    private ApiService serviceProvider;
    private LoginApi userApi;
    private CaptchaManager smsReceiver;
    /**
     * Given to the CaptchaSender in initPresenters; success starts the countdown, and an
     * ApiException with a message is shown and re-enables the button for a retry.
     */
    private SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {
        @Override
        public void onNext(String s) throws Exception {
            sendCaptchaView.startCountdown();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e != null && e instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    ToastUtils.showToast(((ApiException) e).getMsg());
                    sendCaptchaView.setEnabled(true);
                }
            }
        }
    };

    private SimpleApiCall<POUser> resetCallback = new SimpleApiCall<POUser>() {
        @Override
        public void onStart() {
            // Shows the dialog when the reset request starts; onNext and onError hide it again.
            showProgress();
        }

        @Override
        public void onNext(final POUser user) throws Exception {
            // The follow-up work runs 100 ms later on the activity's handler instead of directly
            // inside the callback.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    hideProgress();
                    ToastUtils.showLongToast("重设密码成功");
                    // Completes the login with the user returned by the reset, then opens the
                    // login page through openLoginPageKillSelf(true).
                    SinaLoginManager.completeLogin(user);
                    YxRouter mRouter = (YxRouter) new YxRouter();
                    LoginRouter loginRouter = mRouter.createRouterService(FindPwdActivity.this, LoginRouter.class);
                    loginRouter.openLoginPageKillSelf(true);
                }
            }, 100);
        }

        @Override
        public void onError(Throwable e) {
            hideProgress();
            // Every failure gives the same generic toast; no server message is shown.
            ToastUtils.showLongToast("重设密码失败");
        }
    };

    /**
     * Shared by the phone, password and code fields, so each edit re-checks both buttons.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (phoneEdit == null || passwordEdit == null
                    || captchaEdit == null || sendCaptchaView == null) {
                // Until every view is bound, next step stays disabled.
                nextStepView.setEnabled(false);
                return;
            }
            String phone = phoneEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String code = captchaEdit.getText().toString().trim();
            // Send-code is enabled only for a valid number while no countdown is running.
            sendCaptchaView.setEnabled(LoginGate.getInstance().isValidPhone(phone)
                    && !sendCaptchaView.isCounting());
            // Next step needs a valid number and a code of at least 6 characters; if the password
            // field is hidden that is enough, otherwise the password needs at least 6 characters
            // too. With a valid number and code "123456", password "abc12" leaves it disabled and
            // "abc123" enables it.
            if (!(!LoginGate.getInstance().isValidPhone(phone)
                    || code.length() <= 5 || password == null)) {
                if (!passwordEdit.isShown()) {
                    nextStepView.setEnabled(true);
                    return;
                } else if (LoginGate.getInstance().isValidPhone(phone)
                        && password.length() > 5 && code.length() > 5) {
                    nextStepView.setEnabled(true);
                    return;
                }
            }
            nextStepView.setEnabled(false);
        }
    };

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_activity_findpwd_title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_activity_findpwd;
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        // Only the number is length-capped here, so the watcher's code and password lengths act as
        // lower bounds only.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        captchaEdit = (EditText) findViewById(R.id.captcha);
        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        captchaEdit.addTextChangedListener(inputWatcher);

        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);

        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before initPresenters has created the manager do nothing.
                if (resetPwdPresenter != null) {
                    PhoneInfoInput resetInfo = new PhoneInfoInput();
                    String phone = getPhone();
                    String capatcha = getCaptcha();
                    String pwd = getPassword();
                    resetInfo.setPhone(phone);
                    resetInfo.setCaptcha(capatcha);
                    resetInfo.setPassWord(pwd);

                    resetPwdPresenter.resetPassword(resetInfo);
                }
            }
        });

        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captchaPresenter != null) {
                    SendCaptchaInfo sendInfo = new SendCaptchaInfo();
                    // The request carries an empty request id, the typed number and type 1.
                    sendInfo.setReqid("");
                    sendInfo.setPhone(getPhone());
                    sendInfo.setType(1);
                    captchaPresenter.send(sendInfo);
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPwdActivity.this.onBackPressed();
            }
        });

        // The dialog is created in initView so that resetCallback's showProgress finds it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry a "RouterBundle" extra, since the bundle is used
        // directly.
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        initialPhone = bundle.getString("phoneNumber", "");
        if (!StringUtils.isEmpty(initialPhone)) {
            // Pre-filling runs the text watcher, so the buttons already reflect the number; it
            // relies on initView having bound the fields during super.onCreate.
            phoneEdit.setText(initialPhone);
        }
        initServices();
        // Presenters come after initServices because both managers take userApi.
        initPresenters();
    }

    private void initPresenters() {
        resetPwdPresenter = new PhoneLoginManager(userApi, this, resetCallback);
        captchaPresenter = new CaptchaSender(userApi, this, captchaCallback);
        smsReceiver = new CaptchaManager(this);
        smsReceiver.setListener(new CaptchaManager.CaptchaListener() {
            @Override
            public void onCodeReceived(String code) {
                if (captchaEdit != null) {
                    // A received code is written into the field, which runs the watcher and may
                    // enable next step.
                    captchaEdit.setText(code);
                }
            }
        });
    }

    private void initServices() {
        serviceProvider = ApiFactory.create();
        userApi = serviceProvider.create(LoginApi.class);
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    public String getCaptcha() {
        return captchaEdit.getText().toString().trim();
    }

    protected void showProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (smsReceiver != null) {
            // Unregistering stops code delivery to this activity once it is destroyed.
            smsReceiver.unregister();
        }
        hideKeyboard();
        super.onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View localView = getWindow().getCurrentFocus();
            if (localView != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
    }
}
