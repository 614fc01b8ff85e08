/*
 * First step of changing the account's phone number: the user proves control of the current number
 * with a code sent to it. The send-code click asks the server for a code without passing any
 * number, and the confirm click submits the typed code through verifyCaptchaCode. The successful
 * response is parsed as JSON, and its "phone" value goes to the router, which opens the next step
 * for a result. When that step returns RESULT_OK this screen finishes too. Both requests are kept
 * in fields so repeated clicks and onDestroy can cancel them.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.SingleClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;

import org.json.JSONObject;

public class ChangePhoneVerifyNumActivity extends BaseTitleBarActivity {
    private TextView okButton;
    private TextView titleView;
    private EditText verifyNumEdit;
    /**
     * Read from the session user in onCreate and only displayed; neither request sends it.
     */
    private String currentPhone;
    private ApiService serviceProvider;
    private LoginApi userApi;
    private ApiCall<String> submitCall;
    /**
     * The code field is capped at 4 characters, so confirm is enabled exactly when 4 characters
     * are entered; "123" keeps it disabled.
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
            if (verifyNumEdit == null || getInputCode().length() < 4) {
                setOkEnabled(false);
            } else {
                setOkEnabled(true);
            }
        }
    };

    private ApiCall<String> sendCall;

    /**
     * Subscribed to every confirm request; onStart shows the dialog and both onNext and onError
     * dismiss it.
     */
    private SimpleApiCall<String> submitCallback = new SimpleApiCall<String>() {
        @Override
        public void onNext(String s) throws Exception {
            hideProgress();
            try {
                // Reads "phone" from the JSON response and opens the change-number page with it,
                // asking for a result under request code 102; if the response is not JSON or lacks
                // "phone", JSONObject throws and no page opens.
                new YxRouter().createRouterService(ChangePhoneVerifyNumActivity.this, LoginRouter.class).openChangePhoneNum(new JSONObject(s).getString("phone")).needActForResult(Activity.RESULT_OK, ACTIVITY_CODE).go();

            } catch (Exception e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            hideProgress();
            // The dialog is dismissed first in every error case, but only an ApiException with a
            // message is shown to the user.
            if (e != null && e instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    Toast.makeText(ChangePhoneVerifyNumActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress();
        }
    };
    /**
     * Request code passed to the router call; onActivityResult does not compare against it.
     */
    private static final int ACTIVITY_CODE = 102;
    private SendCaptchaTextView sendCaptchaView;
    private TextView phoneView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
        // Taken from the session user, so the screen expects someone to be signed in.
        currentPhone = UserSession.getInstance().getCurrentUser().getPhone();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Needs phoneView and sendCaptchaView to be bound by initView during super.onCreate.
        phoneView.setText(currentPhone);
        sendCaptchaView.resetToVoiceCaptcha();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Whichever requests are still pending are cancelled before the activity is torn down, and
        // the dialog is closed.
        if (sendCall != null) {
            sendCall.cancel();
        }
        if (submitCall != null) {
            submitCall.cancel();
        }
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_activity_bindphone_title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_activity_change_phone_verify;
    }

    @Override
    protected void initView() {
        verifyNumEdit = (EditText) findViewById(R.id.change_verify_num_edit);
        // The watcher is attached before the length filter is set; the filter still caps all later
        // typing at 4.
        verifyNumEdit.addTextChangedListener(inputWatcher);
        verifyNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        ((TextView) findView(R.id.tv_title)).setText("账号验证");
        okButton = (TextView) findViewById(R.id.change_verify__ok);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneView = (TextView) findViewById(R.id.change_verify_phone_tv);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.change_send_captcha);
        setOkEnabled(false);
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen whatever the request code, so a completed change
        // returns past this verification step.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void bindListeners() {
        sendCaptchaView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Without a network connection the click does nothing and shows no message.
                if (NetworkUtils.isNetworkAvailable(ChangePhoneVerifyNumActivity.this)) {
                    if (sendCall != null) {
                        sendCall.cancel();
                    }
                    // Unlike the change screen's sendCaptcha, this request takes no number; the
                    // previous request is cancelled first so only the newest one starts the
                    // countdown.
                    sendCall = userApi.sendDefaultCaptcha();
                    sendCall.subscribe(new SimpleApiCall<String>() {
                        @Override
                        public void onNext(String s) throws Exception {
                            sendCaptchaView.startCountdown();
                        }


                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e != null && e instanceof ApiException) {
                                if (StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                                    Toast.makeText(ChangePhoneVerifyNumActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                                    // The button is re-enabled only together with a shown error
                                    // message, allowing a retry.
                                    sendCaptchaView.setEnabled(true);
                                }
                            }
                        }
                    });
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitCall != null) {
                    submitCall.cancel();
                }
                // Only the typed code is submitted; the server's reply supplies the number for the
                // next step.
                submitCall = userApi.verifyCaptchaCode(getVerifyNum());
                submitCall.subscribe(submitCallback);
            }
        });
    }

    private void initServices() {
        serviceProvider = ApiFactory.create();
        userApi = serviceProvider.create(LoginApi.class);
    }

    private void setOkEnabled(boolean enabled) {
        if (enabled) {
            okButton.setEnabled(enabled);
            okButton.setAlpha(1);
        } else {
            okButton.setAlpha(0.5f);
            okButton.setEnabled(enabled);
        }

    }

    /**
     * 获取验证码
     */
    public String getVerifyNum() {
        return verifyNumEdit.getText().toString().trim();
    }

    /**
     * 获取输入的验证码
     */
    private String getInputCode() {
        // Null-safe form of getVerifyNum, used by the watcher, which returns "" until the field is
        // bound.
        return verifyNumEdit != null ? verifyNumEdit.getText().toString().trim() : "";
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View localView = getWindow().getCurrentFocus();
            if (localView != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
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
}
