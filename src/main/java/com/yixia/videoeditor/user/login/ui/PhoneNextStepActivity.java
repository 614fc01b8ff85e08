/*
 * Phone-and-password login screen that passes itself to SinaLoginManager.loginWithPhone, both as
 * the source of credentials and as the receiver of progress. One text watcher on both fields
 * enables the login button only for a phone that LoginGate accepts and a trimmed password longer
 * than five characters. The register and forgot-password buttons start other screens for a result,
 * and those results are handed to LoginGate.handleLoginResult. A loaded user closes the screen
 * with RESULT_OK.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.core.LoginCallback;
import com.yixia.videoeditor.user.login.core.LoginCredentials;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.widget.toast.ToastUtils;

/**
 * Through LoginCredentials it supplies trimmed phone and password. Through LoginCallback it shows
 * and hides the loading dialog and finishes when the user loads. onResult and onFailure do nothing
 * here.
 */
public class PhoneNextStepActivity extends BaseTitleBarActivity implements View.OnClickListener, LoginCredentials, LoginCallback{
    private EditText   passwordEditText;

    private EditText   phoneEditText;
    private TextView   loginButton;                            // 登录

    private TextView   registerButton;                         // 注册

    private ProgressDialog progressDialog;
    private SinaLoginManager loginHelper;

    private TextView   forgetPasswordText;
    private TextView   titleText;
    private TextView titleLeftText;
    private TextWatcher textWatcher  = new TextWatcher() {

                                         @Override
                                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                                         }

                                         @Override
                                         public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                                         }

                                         @Override
                                         public void afterTextChanged(Editable s) {
                                             // The button depends on both fields. For example, a
                                             // valid phone with "abc123" (6 characters after
                                             // trimming) enables it, while "abc12" keeps it
                                             // disabled.
                                             if (passwordEditText != null && phoneEditText != null) {
                                                 String phone = phoneEditText.getText().toString().trim();
                                                 String pwd = passwordEditText.getText().toString().trim();
                                                 if (LoginGate.getInstance().isValidPhone(phone) && pwd.length() > 5) {
                                                     loginButton.setEnabled(true);
                                                 } else {
                                                     loginButton.setEnabled(false);
                                                 }

                                             } else {
                                                 loginButton.setEnabled(false);
                                             }
                                         }
                                     };

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_login_password_activity;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // The keyboard opens on entry, and the window resizes instead of letting the keyboard
        // cover the fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initView() {
        titleText = (TextView) this.findViewById(R.id.titleText);
        titleLeftText = (TextView) this.findViewById(R.id.titleLeft);

        loginButton = (TextView) this.findViewById(R.id.login_button);
        registerButton = (TextView) this.findViewById(R.id.register_phone_button);
        passwordEditText = (EditText) this.findViewById(R.id.password_textview);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        phoneEditText = (EditText) this.findViewById(R.id.phone_textview);
        forgetPasswordText = (TextView) this.findViewById(R.id.login_forget_pwd);

        // Input in the phone field is capped at 11 characters.
        phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        // The password is capped at 20 characters. The second filter checks each inserted
        // character with isValidInput; if any one fails, it returns "" and the whole insertion is
        // dropped, while null keeps the text unchanged. For example, pasting "ab?c" inserts
        // nothing if "?" is rejected.
        passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    String c = Character.toString(source.charAt(i));
                    if (!LoginGate.getInstance().isValidInput(c, true)) {
                        return "";
                    }
                }

                return null;
            }
        } });

        phoneEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        titleText.setText(R.string.login_text_phone);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // The shared SinaLoginManager instance used by the login button.
        loginHelper = SinaLoginManager.getInstance(this);
        forgetPasswordText.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        titleLeftText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.login_button) {
         // Passes this activity both as the credential source and as the callback. Validation is
         // left to the text watcher, which keeps the button disabled for invalid input.
         loginHelper.loginWithPhone(this,this);
        } else if (id == R.id.register_phone_button) {
            // The registration result, request code 1001, comes back through onActivityResult to
            // LoginGate.handleLoginResult.
            startActivityForResult(new Intent(this, PhoneRegisterActivity.class), 1001);
        } else if (id == R.id.login_forget_pwd) {
            Intent intent = new Intent(this, FindPwdActivity.class);
            Bundle bundle = new Bundle();
            // The phone is passed to the reset screen only if it is valid, otherwise an empty
            // string. FindPwdActivity reads it from the router bundle.
            bundle.putString("phoneNumber", LoginGate.getInstance()
                    .isValidPhone(phoneEditText.getText().toString()) ? phoneEditText.getText().toString() : "");
            intent.putExtra("RouterBundle", bundle);
            // Request code 1006 is also routed through LoginGate.handleLoginResult when the reset
            // screen returns.
            startActivityForResult(intent, 1006);
        } else if (id == R.id.titleLeft) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onResult(int resultCode, POUser user) {

    }

    @Override
    public void onUserLoaded(POUser user) {
        // Reports RESULT_OK to the screen that started this one, then closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(int resultCode) {

    }

    @Override
    public void onLoginStart() {
        showLoadingDialog();
    }

    @Override
    public void onFinish() {
        hideLoadingDialog();
    }

    @Override
    public String getPhone() {
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showToast(int id) {
        ToastUtils.showToast(id);
    }

    protected void showLoadingDialog() {
        if (null != this.progressDialog && !this.isFinishing()) {
            this.progressDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        // Unlike the show helper, dismissal is also skipped while the activity is finishing.
        if (null != this.progressDialog && this.progressDialog.isShowing() && !this.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning request, including 1001 and 1006, is delegated to LoginGate, which
        // receives this activity to act on.
        LoginGate.getInstance().handleLoginResult(this,requestCode,resultCode,data);
    }
}
