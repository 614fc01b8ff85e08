/*
 * Second screen of phone binding: it reads the number from the router bundle and starts the resend
 * countdown at once, because the first screen has already sent a code. The user then enters a
 * four-character code, and the verify button submits phone and code through BindPhoneManager. On
 * success, bindCallback stores a masked number on the session user, notifies login listeners,
 * returns RESULT_OK and finishes, which closes the first screen as well. The resend view asks
 * CaptchaSender for a new code and restarts the countdown when that succeeds.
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
import android.widget.Toast;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaSender;
import com.yixia.videoeditor.user.login.core.reset.BindPhoneManager;
import com.yixia.ui.SingleClickListener;

public class BindInputPhoneVerifyNumActivity extends BaseTitleBarActivity {
	private EditText codeEdit;
	private TextView verifyButton;
	private TextView titleView, phoneHintView;

	private SendCaptchaTextView sendCaptchaView;
	private ApiService serviceFactory;
	private LoginApi loginApi;
	private CaptchaSender captchaSender;
	private BindPhoneManager bindPhoneRequest;
	private String phoneNumber;

	@Override
	protected int getTitleBarLayoutId()
	{
		return R.layout.mpuser_activity_bindphone_title_bar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mpuser_activity_bind_input_phone_verify;
	}

	private TextWatcher codeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
									  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (null != codeEdit) {
				String edit = readCode();

				if (edit.length() >= 4) {
					setVerifyEnabled(true);
				} else {
					setVerifyEnabled(false);
				}
			} else {
				setVerifyEnabled(false);
			}
		}
	};

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initServices();
		initRequests();
		PlayerManager.getInstance().pause();
		Bundle bundle = getIntent().getBundleExtra("RouterBundle");
		if (bundle != null) {
			// Without the bundle, phoneNumber stays null; with it, a missing key gives an empty
			// string.
			phoneNumber = bundle.getString("phoneNumber","");
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// phoneHintView and sendCaptchaView are assigned in initView, so initView must have run by
		// this point.
		phoneHintView.setText(getString(R.string.bind_phone_verify_text, phoneNumber));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
		// The countdown starts immediately because reaching this screen means a code was just
		// sent.
		sendCaptchaView.startCountdown();
	}

	@Override
	protected void initView() {
		codeEdit = (EditText) findViewById(R.id.bind_verify_phone_edit);
		codeEdit.addTextChangedListener(codeTextWatcher);
		InputFilter[] inputFiltersCode = new InputFilter[1];
		// At most four characters, matching the watcher's threshold, so the button turns on only
		// when the field is full.
		InputFilter lengthfilterCode = new InputFilter.LengthFilter(4);
		inputFiltersCode[0] = lengthfilterCode;
		codeEdit.setFilters(inputFiltersCode);
		TextView title = findView(R.id.tv_title);
		title.setText("绑定手机(2/2)");
		verifyButton = (TextView) findViewById(R.id.bind_verify_phone_ok);

		verifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBind();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		phoneHintView = (TextView) findViewById(R.id.bind_verify_phone_tv);
		sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
		sendCaptchaView.setOnClickListener(new SingleClickListener() {
			@Override
			protected void onSingleClick(View v) {
				requestCaptcha();
			}
		});
		setVerifyEnabled(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so it is not left attached to a destroyed
		// window.
		hideProgress();
		super.onDestroy();
	}

	private void initServices() {
		serviceFactory = ApiFactory.create();
		loginApi = serviceFactory.create(LoginApi.class);

	}

	/**
	 * 初始化请求
	 */
	private void initRequests() {
		// Both helpers take this activity and one of the callbacks below; the callbacks are field
		// initializers, so they exist before onCreate calls this.
		captchaSender = new CaptchaSender(loginApi, this, captchaCallback);
		bindPhoneRequest = new BindPhoneManager(loginApi,this,bindCallback);
	}

	private void setVerifyEnabled(boolean enabled) {
		if (enabled) {
			verifyButton.setEnabled(enabled);
			verifyButton.setAlpha(1f);
		} else {
			verifyButton.setAlpha(0.5f);
			verifyButton.setEnabled(enabled);
		}
	}

	/**
	 * Same trimmed text as readCode; this one feeds submitBind, while readCode drives the button
	 * state.
	 */
	public String getCaptcha() {
		if (null != codeEdit) {
			return codeEdit.getText().toString().trim();
		}
		return "";
	}

	private String readCode() {
		String code = "";
		if (null != codeEdit) {
			code = codeEdit.getText().toString().trim();
		}
		return code;
	}
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View localView = getWindow().getCurrentFocus();
			if (localView != null && imm != null) {
				imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
			}
		}
	}

	@Override
	protected boolean isScrollable() {
		return false;
	}

	private void submitBind() {
		if (bindPhoneRequest != null) {
			BindPhoneInputInfo info = new BindPhoneInputInfo();
			info.setPhone(phoneNumber);
			// The trimmed captcha and the number from the bundle are passed on as they are; no
			// further checks run here.
			info.setCaptcha(getCaptcha());
			bindPhoneRequest.submitBind(info);
		}
	}

	private void requestCaptcha() {
		if (captchaSender != null) {
			SendCaptchaInfo info = new SendCaptchaInfo();
			info.setReqid("");
			info.setPhone(phoneNumber);
			info.setType(3);
			captchaSender.send(info);
		}
	}

	private SimpleApiCall<String> captchaCallback = new SimpleApiCall<String>() {

		@Override
		public void onNext(String user) throws Exception {
			sendCaptchaView.startCountdown();
		}

		@Override
		public void onError(Throwable throwable) {
			super.onError(throwable);

			// Only an ApiException with a message shows a toast and re-enables the send view; any
			// other error returns before both steps.
			if (throwable == null || !(throwable instanceof ApiException) || !StringUtils.isNotEmpty(((ApiException)throwable).getMsg())) {
				return;
			}
			Toast.makeText(BindInputPhoneVerifyNumActivity.this, ((ApiException)throwable).getMsg(), Toast.LENGTH_LONG).show();
			sendCaptchaView.setEnabled(true);
		}
	};

	private SimpleApiCall<String> bindCallback = new SimpleApiCall<String>() {
		@Override
		public void onNext(String user) throws Exception {
			hideProgress();
			POUser currUser = UserSession.getInstance().getCurrentUser();
			if (bindPhoneRequest!=null) {
				String phone = bindPhoneRequest.getPhoneInfo().getPhone();
				// Masks the middle digits: 13812345678 becomes 138****5678, with characters 3 to 6
				// replaced. For a 5-character number, the end is clamped and 12345 becomes
				// 123****; fewer than 3 characters makes replace throw.
				String newPhone = new StringBuilder(phone).replace(3, 7, "****").toString();
				currUser.setPhone(newPhone);
			}
			// The session is updated and set to this same user object before the listeners are
			// told, so they read the masked phone.
			UserSession.getInstance().updateUserInfo(currUser);
			UserSession.getInstance().setCurrentUser(currUser);
			onUserUpdated(currUser);
			// RESULT_OK lets the first screen's onActivityResult finish that screen as well.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onError(Throwable throwable) {
			// Failures close the dialog and show a toast only for an ApiException with a non-empty
			// message.
			hideProgress();

			if (throwable != null && throwable instanceof ApiException && StringUtils.isNotEmpty(((ApiException)throwable).getMsg())) {
				Toast.makeText(BindInputPhoneVerifyNumActivity.this, ((ApiException) throwable).getMsg(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onStart() {
			// Progress opens when the bind request starts and closes in onNext or onError.
			super.onStart();
			showProgress();
		}
	};

	protected void showProgress() {
		if (progressDialog != null) {
			if (!isFinishing()) {
				progressDialog.show();
			}
		}
	}
	protected void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	public void onUserUpdated(POUser user) {
		// Calls onUserChanged on each registered listener in list order; with a null or empty
		// list, nobody is told.
		if (UserSession.getInstance().loginListeners != null && UserSession.getInstance().loginListeners.size()>0) {
			for (int i = 0; i < UserSession.getInstance().loginListeners.size(); i++) {
				UserSession.getInstance().loginListeners.get(i).onUserChanged(user);
			}
		}
	}
}
