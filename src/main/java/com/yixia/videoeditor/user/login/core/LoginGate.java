/*
 * Answers login questions about the current session and sends the user to the right screen when a
 * requirement is not met. requireLogin opens the login page; requirePhoneBind opens the phone
 * binding or change-verification pages. The class also holds the phone and character rules used by
 * the login forms, forwards login activity results back to the host, and shows the voice login
 * dialog. One lazily created instance is shared through getInstance.
 */
package com.yixia.videoeditor.user.login.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.app.UserSession;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpuser.R;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.dialog.VoiceLoginDialog;
import com.yixia.videoeditor.user.login.ui.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginGate implements InstallChecker{

	private static LoginGate instance;

	/**
	 * Double-checked lazy creation: the lock is taken only while the instance is still missing.
	 */
	public static LoginGate getInstance() {
		if (instance == null) {
			synchronized (LoginService.class) {
				if (instance == null) {
					instance = new LoginGate();
				}

			}
		}
		return instance;
	}

	private LoginGate() {

	}

	@Override
	public boolean checkLogin(Context context) {
		// Delegates with a fixed origin code, which LoginActivity receives as loginFromType.
		return requireLogin(context, -10101);
	}

	/**
	 * Returns true at once when a user is logged in. Otherwise it opens the login page through the
	 * router, also starts LoginActivity carrying from, and returns false so the caller can stop
	 * its action.
	 */
	public boolean requireLogin(Context context, int from) {
		if(UserSession.getInstance().isLogin()){
			return true;
		} else {
			// Not logged in: go to the login page.
			LoginRouter router = new YxRouter().createRouterService(context, LoginRouter.class);
			router.openLoginPage();

			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("loginFromType", from);
			context.startActivity(intent);
			return false;
		}
	}

	public boolean isPhoneBound(Context context) {
		if (UserSession.getInstance().isLogin()) {
			POUser user = UserSession.getInstance().getCurrentUser();
			if (user != null && !StringUtils.isEmpty(user.getPhone())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean checkPhoneBind(Context context) {
		return requirePhoneBind(context, false);
	}

	/**
	 * Returns false when no one is logged in or the session has no current user. It also returns
	 * false when the user has no phone, after opening the bind page for result with request code
	 * 102. A user with a phone gets true; with changePhone set, the change-verification page is
	 * opened first.
	 */
	public boolean requirePhoneBind(final Context context, boolean changePhone) {
		if (!UserSession.getInstance().isLogin()) {
			return false;
		} else {
			POUser user = UserSession.getInstance().getCurrentUser();
			if (user != null) {
				if (StringUtils.isEmpty(user.getPhone())) {
					RouterCall routerCall = new YxRouter().createRouterService(context, LoginRouter.class).openBindInputPhoneNum();
					routerCall.needActForResult(-1, 102);
					try {
						// Navigation failures are swallowed, so the caller sees only the return
						// value.
						routerCall.go();
					} catch (Throwable e) { }
					return false;
				} else {
					if (changePhone) {
						RouterCall routerCall = new YxRouter().createRouterService(context, LoginRouter.class).openChangePhoneVerify();
						routerCall.needActForResult(-1, 102);
						try {
							routerCall.go();
						} catch (Throwable e) { }
					}
				}
			} else {
				return false;
			}

			return true;
		}
	}

	/**
	 * It ensures that we have a valid phone input.
	 */
	public boolean isValidPhone(String phoneNumber) {

		// Accepts an optional +86 or 86 prefix, then 1 and ten more digits: "+8612345678901"
		// matches, but an 11-digit number starting with 2 does not.
		Pattern p = Pattern.compile("^((\\+86)|(86))?[1]\\d{10}$");
		Matcher m = p.matcher(phoneNumber);

		return m.find();

	}

	/**
	 * Checks that every character is a digit or a letter, or else one of the listed symbols
	 * (when needEn) or a Chinese character (otherwise).
	 */
	public boolean isValidInput(String password, boolean needEn) {

		// Each tested substring is one character long, so in practice this matches exactly one
		// ASCII digit.
		Pattern p = Pattern.compile("[0-9]*"); 
		Pattern p1 = Pattern.compile("[a-zA-Z]");
		Pattern p2 = Pattern.compile("[\u4e00-\u9fa5]");

		// Checks one character at a time, so an empty string passes. For example, "ab_1" passes
		// when needEn is true because "_" is in the symbol list, but fails when needEn is false.
		for (int i = 0; i < password.length(); i++) {

			String indexStr = password.substring(i, i + 1);
			Matcher m = p.matcher(indexStr);
			Matcher m1 = p1.matcher(indexStr);

			if (!needEn) {
				Matcher m2 = p2.matcher(indexStr);
				if (!m.matches() && !m1.matches() && !m2.matches()) {
					return false;
				}
			} else {
				if (!m.matches() && !m1.matches() && !"`~!@#$%^&*()-_=+,.;':|><?".contains(indexStr)) {
					return false;
				}
			}

		}

		return true;

	}

	public void handleLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {

		// Only these three request codes are handled. An OK or CANCELED result is copied to the
		// host activity and any other result code leaves it unset; the host finishes in all three
		// cases.
		if (requestCode == 1000 || requestCode == 1006 || requestCode == 1001) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				activity.setResult(Activity.RESULT_OK);
				break;
			case Activity.RESULT_CANCELED:
				activity.setResult(Activity.RESULT_CANCELED);
				break;
			default:
			}
			activity.finish();
		}
	}

	/**
	 * 开启语音登录弹框
	 */
	public boolean showLoginDialog(Activity context, VoiceLoginDialog.DismissListener listener) {
		try {
			if (context != null) {
				VoiceLoginDialog dialog = new VoiceLoginDialog(context, R.style.videoLogindialog);
				// The listener is attached after show, and the show is reported to statistics. A
				// null activity or any exception while creating or showing the dialog gives false.
				dialog.show();
				if (listener != null) {
					dialog.setDismissListener(listener);
				}
				DeliverStatistics.getInstance().reportVoicePageShow("1");
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
