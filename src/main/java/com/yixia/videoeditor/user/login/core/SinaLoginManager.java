/*
 * Drives Weibo authorization and phone-password login on the client, and finishes a login by
 * installing the user into the session. authorizeWeibo runs the Weibo SSO flow. Its callback
 * checks the token, saves it, and passes the uid, token and expiry to LoginService.loginWithWeibo
 * with the type given to authorizeWeibo. loginWithPhone checks the credentials locally before
 * calling LoginService.loginWithPassword. The static completeLogin and completeSsoLogin replace
 * the stored session user and start a Weibo friend sync when a server call returns a user.
 */
package com.yixia.videoeditor.user.login.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.base.BaseApp;
import com.yixia.base.api.WeiboFriendsApi;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpuser.R;
import com.yixia.share.ShareConstants;

public class SinaLoginManager {

	private static SinaLoginManager instance;

	public void init(Context context) {

	}

	/**
	 * Type passed to the latest authorizeWeibo call; it is forwarded as oauthType.
	 */
	protected int loginType;
	/**
	 * Set to 1 when authorizeWeibo is given type 0, and to 4 by loginWithPhone; it is never reset.
	 */
	public int loginMode;
	private LoginService loginService = LoginService.getInstance();
	protected POUser loginUser = new POUser();

	/**
	 * The context argument is not used; one shared instance is created lazily under a class lock.
	 */
	public static SinaLoginManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SinaLoginManager.class) {
				if (instance == null) {
					instance = new SinaLoginManager();
				}

			}
		}
		return instance;
	}

	private SinaLoginManager() {

	}

	/**
	 * callback must also be an Activity: it is cast to Context for the network check and AuthInfo,
	 * and to Activity for SsoHandler.
	 */
	public void authorizeWeibo(final LoginCallback callback, int type) {

		if (type == 0) {
			loginMode = 1;
		}

		if (!NetworkUtils.isNetworkAvailable((Context) callback)) {
			callback.showToast(R.string.networkerror);
			recordError("网络异常，请检查网络设置");
			return;
		}

		try {
			loginType = type;
			// AuthInfo is built once and reused, while each authorization gets a new SsoHandler.
			if (authInfo == null) {
				authInfo = new AuthInfo((Context) callback, ShareConstants.WEIBO_APP_KEY, "http://www.redirect.example", "follow_app_official_microblog");
			}
			ssoHandler = new SsoHandler((Activity) callback, authInfo);
			ssoHandler.authorize(new WeiboAuthCallback(callback));
		} catch (Exception e) {
			// A failure starting authorization is recorded with an empty message and logged, but
			// the callback is not told.
			recordError("");
			Logger.e("AuthDialogListener e:" + e.getMessage());
		}

	}

	public SsoHandler ssoHandler;
	public AuthInfo authInfo;
	public Oauth2AccessToken accessToken;
	private String token;
	private String refreshToken;
	private long expiresTime;

	class WeiboAuthCallback implements WeiboAuthListener {
		private LoginCallback callback;

		public WeiboAuthCallback(LoginCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onComplete(Bundle values) {
			// The token fields live on the shared manager, so a later authorization overwrites
			// them.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {

				String userId = accessToken.getUid();
				token = accessToken.getToken();
				refreshToken = accessToken.getRefreshToken();
				expiresTime = accessToken.getExpiresTime();
				userId = accessToken.getUid();

				// An empty token or a non-positive expiry counts as a failed login: a toast and a
				// recorded error, with no server call.
				if(StringUtils.isEmpty(token)) {
					callback.showToast(R.string.weibo_login_error);
					recordError("微博登录错误，请重试");
					return;
				}

				try {
					if (expiresTime <= 0) {
						callback.showToast(R.string.weibo_login_error);
						recordError("微博登录错误，请重试");
						return;
					}
				} catch (Exception ex) {
					recordError("微博登录错误，请重试");
					callback.showToast(R.string.weibo_login_error);
					return;
				}

				TokenKeeper.saveToken(accessToken);

				// The expiry is sent in seconds; for example, 90000 ms becomes "90".
				loginService.loginWithWeibo(userId, loginType, token, refreshToken,
						String.valueOf(accessToken.getExpiresTime() / 1000), callback);

			}
			else {
				// Invalid session: the message is the Weibo error text, with the returned code
				// appended on a new line when there is one.
				String code = values.getString("code");
				String message = BaseApp.getInstance().getString(R.string.weibo_login_error);
				if (!TextUtils.isEmpty(code))
					message += "\nObtained the code: " + code;

				callback.showError(message);
				recordError(message);
			}

		}

		@Override
		public void onCancel() {
			// Cancellation and SDK errors both report -1, unlike the 0 used for failed server
			// calls.
			callback.onFailure(-1);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			callback.onFailure(-1);
			callback.showToast(R.string.sns_weibo_authorize_error);

		}
	}

	/**
	 * Phone number and password login.
	 */
	public void loginWithPhone(LoginCredentials credentials, LoginCallback callback) {
		// The mode is set before the checks, so it changes even when a check fails. The checks
		// mirror the phone form rules minus the captcha: the first failure shows its toast and
		// returns without a request.
		loginMode = 4;
		if (!NetworkUtils.isNetworkAvailable(BaseApp.getInstance())) {
			callback.showToast(R.string.networkerror);
			return;
		}

		if (credentials.getPhone().length() == 0) {
			callback.showToast(R.string.phone_number_empty_text);
			return;
		} else if (!LoginGate.getInstance().isValidPhone(credentials.getPhone())) {
			callback.showToast(R.string.phone_number_error_text);
			return;
		}

		if (StringUtils.isEmpty(credentials.getPassword())) {
			callback.showToast(R.string.password_error);
			return;
		} else if (credentials.getPassword().length() < 6
				|| credentials.getPassword().length() > 20) {
			// Passwords of 6 to 20 characters pass; 5 or 21 characters fail here.
			callback.showToast(R.string.password_length_error);
			return;
		}

		loginService.loginWithPassword(credentials.getPhone(), credentials.getPassword(), callback);

	}

	/**
	 * Replaces the session user in a fixed order: the previous user's stored info is deleted and
	 * the current user cleared, then the new user is saved and set. After that, sync listeners are
	 * notified, the Weibo sync starts and statistics identify the user. A failure saving the
	 * token, such as missing Weibo data, is ignored.
	 */
	public static void completeLogin(POUser user) {
		try {
			TokenKeeper.saveToken(new Oauth2AccessToken(user.getSinaWeibo().getWeiboToken(), String.valueOf(user.getSinaWeibo().getExpireTime())));
		} catch (Exception e) {
		}

		UserSession.getInstance().deleteUserInfo(UserSession.getInstance().getCurrentUser());
		UserSession.getInstance().setCurrentUser(null);
		UserSession.getInstance().saveUserInfo(user);
		UserSession.getInstance().setCurrentUser(user);

		UserSession.getInstance().notifySyncListenersSaved(user);

 		// 异步同步微博关系链
		syncWeibo(user);

		DeliverStatistics.getInstance().identifyUser(user);
	}

    /**
     * Runs the same sequence as completeLogin, except that sync listeners are not notified of the
     * saved user.
     */
    public static void completeSsoLogin(POUser user) {
	    try {
		    TokenKeeper.saveToken(new Oauth2AccessToken(user.getSinaWeibo().getWeiboToken(), String.valueOf(user.getSinaWeibo().getExpireTime())));
	    } catch (Exception e) {
	    }

	    UserSession.getInstance().deleteUserInfo(UserSession.getInstance().getCurrentUser());
	    UserSession.getInstance().setCurrentUser(null);
	    UserSession.getInstance().saveUserInfo(user);
	    UserSession.getInstance().setCurrentUser(user);

	    // 异步同步微博关系链
	    syncWeibo(user);

        DeliverStatistics.getInstance().identifyUser(user);
    }

	/**
	 * Needs both the Weibo id and the token; otherwise it only writes a log line.
	 */
	public static void syncWeibo(POUser user) {
		if (user != null) {
			if (user.getSinaWeibo()!=null && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId()) && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboToken())) {
				ApiFactory.create().create(WeiboFriendsApi.class).asyncWeiboFriends(user.getSinaWeibo().getWeiboId(), user.getSinaWeibo().getWeiboToken()).subscribe(new SimpleApiCall<String>() {
					@Override
					public void onNext(String stringApiResponse) throws Exception {
                        Logger.e("sundu", "异步同步微博成功");
					}
				});
			} else {
				Logger.e("sundu", "微博信息缺失 ---- 异步同步微博失败");
			}
		}
	}

    /**
     * Reports err with the current user to the session's login-error listeners, dropping any
     * exception.
     */
    public void recordError(String err) {
        try {
	        if (UserSession.getInstance() != null) {
                UserSession.getInstance().notifyLoginError(UserSession.getInstance().getCurrentUser(), err);
            }
        } catch (Exception e) { }
    }

}
