/*
 * First screen of phone binding: the user types a mobile number, and the next button is enabled
 * only while LoginGate accepts it. A tap sends a captcha through LoginApi.sendCaptcha.
 * sendCaptchaCallback shows a progress dialog while the request runs, then opens the verify screen
 * for a result with the trimmed number. When that screen returns RESULT_OK, this activity finishes
 * too. On an error the dialog closes, and a toast appears only for an ApiException with a
 * non-empty message.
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

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

public class BindInputPhoneNumActivity extends BaseTitleBarActivity{
	private TextView nextButton;
	private EditText phoneEdit;
	private TextView titleView;
	private String phoneNumber = "";

	private ApiService serviceFactory;
	private LoginApi loginApi;

	private TextWatcher phoneTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
									  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isValidPhone = false;
			if (null != phoneEdit) {
				String edit = getPhone();
				isValidPhone = LoginGate.getInstance().isValidPhone(edit);
			}
			if (isValidPhone) {
				setNextEnabled(true);
			}else {
				setNextEnabled(false);
			}
		}
	};

	private ProgressDialog progressDialog;

	/**
	 * Enabled buttons are drawn at full opacity and disabled ones at half, so the state is visible
	 * as well as enforced.
	 */
	private void setNextEnabled(boolean enabled){
		if (enabled) {
			nextButton.setEnabled(enabled);
			nextButton.setAlpha(1f);
		} else {
			nextButton.setAlpha(0.5f);
			nextButton.setEnabled(enabled);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pauses the PlayerManager singleton so playback does not continue behind this screen.
		PlayerManager.getInstance().pause();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
		initServices();
		Bundle bundle = getIntent().getBundleExtra("RouterBundle");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected int getTitleBarLayoutId()
	{
		return R.layout.mpuser_activity_bindphone_title_bar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mpuser_activity_bind_input_phone;
	}

	@Override
	protected void initView() {
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		phoneEdit.addTextChangedListener(phoneTextWatcher);
		InputFilter[] inputFiltersPhone = new InputFilter[1];
		// Caps input at 11 characters; longer pastes are cut by the filter before the watcher sees
		// them.
		InputFilter lengthfilterPhone = new InputFilter.LengthFilter(11);
		inputFiltersPhone[0] = lengthfilterPhone;
		phoneEdit.setFilters(inputFiltersPhone);
		nextButton = (TextView) findViewById(R.id.tv_next_step);
		TextView title = findView(R.id.tv_title);
		title.setText("绑定手机(1/2)");
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order (network, empty, format), each ending with its own
				// toast, so the request is sent only for a number that passes all three.
				if (!NetworkUtils.isNetworkAvailable(BindInputPhoneNumActivity.this)) {
					ToastUtils.showLongToast(R.string.networkerror);
					return;
				}
				int len = getPhone().length();
				if (len == 0) {
					ToastUtils.showLongToast(R.string.phone_number_empty_text);
					return;
				} else if (!LoginGate.getInstance().isValidPhone(getPhone())) {
					ToastUtils.showLongToast(R.string.phone_number_error_text);
					return;
				}
				// The call is kept in a field. sendCaptchaCallback shows progress on start and routes to
				// verification on success.
				sendCaptchaCall = loginApi.sendCaptcha(getPhone());
				sendCaptchaCall.subscribe(sendCaptchaCallback);
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);

		// Starts disabled because the field begins empty and the watcher has not fired yet.
		setNextEnabled(false);
	}
	public ApiCall<String> sendCaptchaCall;

	private SimpleApiCall<String> sendCaptchaCallback = new SimpleApiCall<String>() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onNext(String user) throws Exception {
			hideProgress();
			routeToVerify();
		}

		@Override
		public void onError(Throwable throwable) {
			// The toast needs an ApiException with a non-empty message; any other failure only
			// closes the dialog.
			super.onError(throwable);
			hideProgress();

			if (throwable == null || !(throwable instanceof ApiException) || !StringUtils.isNotEmpty(((ApiException)throwable).getMsg())) {
				return;
			}
			Toast.makeText(BindInputPhoneNumActivity.this, ((ApiException)throwable).getMsg(), Toast.LENGTH_LONG).show();
		}
	};
	private void initServices() {
		serviceFactory = ApiFactory.create();
		loginApi = serviceFactory.create(LoginApi.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the window it was attached to.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public String getPhone() {
		if (null != phoneEdit) {
			// Trimmed so that surrounding spaces do not count toward length or validation; returns
			// an empty string before the view exists.
			String phone = phoneEdit.getText().toString().trim();
			return phone;
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK, which the verify screen sets after a successful bind, closes this
		// screen; backing out of the verify screen leaves the number here to edit.
		if(resultCode==Activity.RESULT_OK){
			finish();
		}
	}
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when a view in the window has focus, using that view's
		// window token.
		if (imm.isActive()) {
			View localView = getWindow().getCurrentFocus();
			if (localView != null && imm != null) {
				imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
			}
		}
	}
	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden on pause so it does not stay open over the next screen.
		hideKeyboard();
	}

	@Override
	protected boolean isScrollable() {
		return false;
	}

	private void routeToVerify() {
		YxRouter router = new YxRouter();
		LoginRouter loginRouter = ((LoginRouter) router.createRouterService(BindInputPhoneNumActivity.this, LoginRouter.class));
		RouterCall call = loginRouter.openBindInputVerifyNum(getPhone());
		// Requests a result so that the verify screen's RESULT_OK reaches onActivityResult here.
		call.needActForResult(Activity.RESULT_OK,102);
		// Any failure to navigate is swallowed, and the user stays on this screen.
		try {
			call.go();
		} catch (Throwable e) {}
	}

	protected void showProgress() {
		// Skipped while the activity is finishing; any exception from showing the dialog is
		// swallowed.
		try {
			if (progressDialog != null) {
				if (!isFinishing()) {
					progressDialog.show();
				}
			}
		} catch (Exception e) {}
	}

	protected void hideProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

}
