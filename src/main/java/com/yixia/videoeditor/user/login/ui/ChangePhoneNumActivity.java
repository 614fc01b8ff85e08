/*
 * Lets a signed-in user replace the account's phone number by entering a new number and the code
 * sent to it. Both text fields feed one watcher, which enables or disables the send-code button
 * and the confirm button. The send-code click requests a code for the typed number. The confirm
 * click submits the new number, the code and the old number held in currentPhone. On success the
 * new number is stored masked in UserSession, update listeners are notified, RESULT_OK is set and
 * the activity finishes, with a progress dialog shown while the submit runs.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.Activity;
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
import android.widget.Toast;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.ui.SingleClickListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;

public class ChangePhoneNumActivity extends BaseTitleBarActivity {

    private TextView okButton;
    private EditText phoneEdit;
    private EditText verifyEdit;
    private TextView titleView;
    private ApiService serviceProvider;
    private LoginApi userApi;
    private ApiCall<String> submitCall;
    /**
     * Old number sent with the change request; onCreate fills it from the session user, or from
     * the router bundle's "phoneNumber" entry when a bundle is present.
     */
    private String currentPhone = "";
    /**
     * Shared by both fields, so any edit re-checks both buttons against the current contents of
     * both fields, not just the field that changed.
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
            // getPhone returns "" until phoneEdit is bound, so this watcher cannot fail on a
            // missing view.
            String phone = getPhone();
            String code = getVerifyCode();

            if (sendCaptchaView != null) {
                // A running countdown keeps the send-code button disabled even when the number
                // becomes valid.
                sendCaptchaView.setEnabled(LoginGate.getInstance().isValidPhone(phone) && !sendCaptchaView.isCounting());
            }
            // initView caps the fields at 11 and 4 characters, so these minimums enable confirm
            // only when both fields are completely filled, e.g. 11 digits and 4 code characters;
            // one character fewer in either disables it again.
            if (phoneEdit == null || verifyEdit == null || phone.length() < 11 || code.length() < 4) {
                setOkEnabled(false);
            } else {
                setOkEnabled(true);
            }
        }
    };

    /**
     * Holds the latest send-code request so a new click can cancel the previous one and onDestroy
     * can cancel one still pending.
     */
    private ApiCall<String> verifyCall;
    /**
     * One callback serves every confirm click; each click cancels the previous submitCall before
     * subscribing this to the new one.
     */
    private SimpleApiCall<String> changeCallback = new SimpleApiCall<String>() {
        @Override
        public void onNext(String s) throws Exception {
            try {
                hideProgress();

                String phone = getPhone();
                // Only a number of at least 11 characters is saved; with a shorter one the dialog
                // closes but the screen stays open and no result is set.
                if (StringUtils.isNotEmpty(phone) && phone.length() >= 11) {
                    StringBuilder stringBuilder = new StringBuilder(phone);
                    // Masks the middle four digits before storing, e.g. "13812345678" becomes
                    // "138****5678" (indices 3 to 6 replaced).
                    String s1 = stringBuilder.replace(3, 7, "****").toString();

                    // The masked number is written into the current user, persisted through
                    // updateUserInfo, set again as the current user and pushed to update listeners
                    // so other screens can refresh.
                    POUser poUser = UserSession.getInstance().getCurrentUser();
                    poUser.setPhone(s1);
                    UserSession.getInstance().updateUserInfo(poUser);
                    UserSession.getInstance().setCurrentUser(poUser);
                    UserSession.getInstance().notifyUpdateListeners(poUser);

                    // RESULT_OK tells a caller that started this screen for a result that the
                    // number was changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideProgress();
            // Only an ApiException with a non-empty message produces a toast; any other error only
            // closes the dialog.
            if (e != null && e instanceof ApiException) {
                if (StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    Toast.makeText(ChangePhoneNumActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog shown here is dismissed in both onNext and onError.
            showProgress();
        }
    };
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
                    Toast.makeText(ChangePhoneNumActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                    sendCaptchaView.setEnabled(true);
                }
            }
        }
    };
    private TextView oldPhoneView;
    private ProgressDialog progressDialog;
    private SendCaptchaTextView sendCaptchaView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();

        // The session number is the default; a router bundle overrides it, falling back to "" when
        // the bundle has no "phoneNumber".
        currentPhone = UserSession.getInstance().getCurrentUser().getPhone();
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        if (bundle != null) {
            currentPhone = bundle.getString("phoneNumber", "");
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Relies on initView having bound sendCaptchaView, oldPhoneView and the fields during
        // super.onCreate; these calls use the views directly.
        sendCaptchaView.resetToVoiceCaptcha();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        // The old number is inserted into a formatted string resource for display.
        oldPhoneView.setText(getString(R.string.mpuser_change_old_phone, currentPhone));
        if (sendCaptchaView != null) {
            // The double negation reduces to a valid number with no countdown running, the same
            // rule the text watcher applies, so the button starts in a matching state.
            sendCaptchaView.setEnabled(!(!LoginGate.getInstance().isValidPhone(getPhone()) || sendCaptchaView.isCounting()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the soft keyboard when the screen pauses keeps it from staying up over the next
        // screen.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        if (verifyCall != null) {
            verifyCall.cancel();
        }
        // Dismissing the dialog here keeps it from outliving the activity's window.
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
        return R.layout.mpuser_activity_change_change_new_phone;
    }

    @Override
    protected void initView() {
        oldPhoneView = (TextView) findViewById(R.id.change_old_phone_tv);
        phoneEdit = (EditText) findViewById(R.id.change_phone_edit);
        // These caps, 11 for the number and 4 for the code, turn the watcher's minimum lengths
        // into exact-length checks.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        verifyEdit = (EditText) findViewById(R.id.change_verify_edit);
        verifyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        ((TextView) findView(R.id.tv_title)).setText("更换手机号");

        okButton = (TextView) findViewById(R.id.change_btn_ok);
        titleView = (TextView) findViewById(R.id.tv_title);

        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.change_send_captcha);

        // Confirm starts disabled because both fields are empty; the watcher enables it later.
        setOkEnabled(false);
        bindListeners();
    }

    private void bindListeners() {
        phoneEdit.addTextChangedListener(inputWatcher);
        verifyEdit.addTextChangedListener(inputWatcher);
        sendCaptchaView.setOnClickListener(new SingleClickListener() {

            @Override
            protected void onSingleClick(View v) {
                // Cancelling the earlier send-code request means only the newest response starts
                // the countdown or reports an error.
                if (verifyCall != null) {
                    verifyCall.cancel();
                }
                verifyCall = userApi.sendCaptcha(getPhone());
                verifyCall.subscribe(new SimpleApiCall<String>() {

                    @Override
                    public void onNext(String s) throws Exception {
                        // After a code is sent, focus moves from the number field to the code
                        // field so the code can be typed straight away.
                        sendCaptchaView.startCountdown();
                        phoneEdit.clearFocus();
                        verifyEdit.requestFocus();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e != null && e instanceof ApiException) {
                            if (StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                                Toast.makeText(ChangePhoneNumActivity.this, ((ApiException) e).getMsg(), Toast.LENGTH_LONG).show();
                                // The button is re-enabled only when an error message is shown,
                                // letting the user retry.
                                sendCaptchaView.setEnabled(true);
                            }
                        }
                    }

                });
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitCall != null) {
                    submitCall.cancel();
                }
                // The request carries the new number, the typed code and the old number from
                // currentPhone, in that order.
                submitCall = userApi.changePhoneWithOldNumber(getPhone(), getVerifyCode(), getOldPhone());
                submitCall.subscribe(changeCallback);
            }
        });
    }

    private void initServices() {
        serviceProvider = ApiFactory.create();
        userApi = serviceProvider.create(LoginApi.class);
    }

    /**
     * A disabled confirm button is drawn at half opacity, an enabled one fully opaque.
     */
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
     * 获取输入的验证码
     */
    public String getVerifyCode() {
        return verifyEdit.getText().toString().trim();
    }

    private String getPhone() {
        // Returns "" rather than failing when the field is not bound yet, which the watcher's
        // first lines depend on.
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    private String getOldPhone() {
        return currentPhone;
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // The keyboard is hidden through the window token of the focused view; with no focused
            // view nothing happens.
            View localView = getWindow().getCurrentFocus();
            if (localView != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
    }

    protected void showProgress() {
        // Skipping show while finishing avoids putting a dialog on a window that is being torn
        // down.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // Checking isShowing lets both callbacks and onDestroy call this whether or not the dialog
        // is up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
