/*
 * Performs the network half of phone-password and Weibo login, using a login API created once in
 * the constructor and shared through a lazy singleton. Each call builds a request map, subscribes,
 * and turns the stream into LoginCallback events. onLoginStart fires on start and onFinish before
 * either outcome, followed by onUserLoaded, or by onFailure(0) with an optional server message. A
 * successful login hands the user to SinaLoginManager.completeLogin, which replaces the session
 * user. Binding a Weibo account instead updates the existing session user and starts a friend
 * sync.
 */
package com.yixia.videoeditor.user.login.core;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.yixia.base.api.WeiboFriendsApi;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.HttpUtils;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginService {

	private static LoginService instance;
	private com.yixia.videoeditor.user.login.api.LoginApi service;

	public static LoginService getInstance() {
		if (instance == null) {
			synchronized (LoginService.class) {
				if (instance == null) {
					instance = new LoginService();
				}

			}
		}
		return instance;
	}

	private LoginService() {
		service = ApiFactory.create().create(com.yixia.videoeditor.user.login.api.LoginApi.class);
	}

	/**
	 * Phone number and password login.
	 */
	public void loginWithPassword(String phone, String strPassword, final LoginCallback callback) {

		// The request carries the MD5 of the password tagged with type md5, the current time in
		// milliseconds, and the device UUID as unique_id.
		String udId = HttpUtils.getDeviceUuid().toString();

		Map<String, Serializable> datas = new HashMap<>();
		datas.put("phone", phone);
		datas.put("type", "md5");
		datas.put("pwd", MD5Util.getMD5(strPassword));
		datas.put("timestamp", System.currentTimeMillis());
		datas.put("unique_id", udId);
		datas.put("othertype", "0");

		service.loginPhone(datas).subscribe(new SimpleApiCall<POUser>() {

			@Override
			public void onStart() {
				super.onStart();
				if (callback != null) {
					callback.onLoginStart();
				}
			}

			@Override
			public void onNext(POUser user) throws Exception {
				if (callback != null) {
					// onFinish is reported before the session is touched, so the callback ends its
					// progress state even if a later step throws.
					callback.onFinish();
				}

				// Stores the Weibo token and expiry returned with the user before the session
				// switches to that user.
				TokenKeeper.saveToken(new Oauth2AccessToken(user.getSinaWeibo().getWeiboToken(), String.valueOf(user.getSinaWeibo().getExpireTime())));
				SinaLoginManager.completeLogin(user);

				if (callback != null) {
					callback.onUserLoaded(user);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onFinish();
				}

				if (callback != null) {
					callback.onFailure(0);
				}

				// A server message is shown only for an ApiException with non-empty text; other
				// errors surface only as onFailure(0).
				if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
					if (callback != null) {
						callback.showError(((ApiException) e).getMsg());
					}
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * Weibo third-party login. An oauthType of 0 logs in; any other value binds the Weibo account
	 * to the current user.
	 */
	public void loginWithWeibo(final String uid, final int oauthType, String weibotoken, String weibo_refresh_token, String expiresTime,
			final LoginCallback callback) {
		// Only weibo_token is sent, and only when non-empty; uid is used later to fill a missing
		// Weibo id in the response.
		Map<String, String> datas = new HashMap<>();
		if (StringUtils.isNotEmpty(weibotoken)) {
			datas.put("weibo_token", weibotoken);
		}

		service.loginWeibo(datas).subscribe(new SimpleApiCall<POUser>() {

			@Override
			public void onStart() {
				super.onStart();
				if (callback != null) {
					callback.onLoginStart();
				}
			}

			@Override
			public void onNext(POUser user) throws Exception {
				if (callback != null) {
					callback.onFinish();
				}

				TokenKeeper.saveToken(new Oauth2AccessToken(user.getSinaWeibo().getWeiboToken(), String.valueOf(user.getSinaWeibo().getExpireTime())));
				if (oauthType == 0) {

					// Fills in the Weibo id from the authorization uid only when the server
					// returned none.
					if (uid != null && !StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId())) {
						user.getSinaWeibo().setWeiboId(uid);
					}
					SinaLoginManager.completeLogin(user);
					if (callback != null) {
						callback.onUserLoaded(user);
					}
				} else {
					// Binding path: the current session user is kept and only its Weibo id may
					// change. Nothing happens if no one is logged in or the response has no Weibo
					// section.
					POUser dropCurUser = UserSession.getInstance().getCurrentUser();
					if (dropCurUser != null && user.getSinaWeibo()!=null) {

						if (!StringUtils.isNotEmpty(dropCurUser.getSinaWeibo().getWeiboId())) {
							dropCurUser.getSinaWeibo().setWeiboId(uid);
						}
						UserSession.getInstance().updateUserInfo(dropCurUser);
						UserSession.getInstance().setCurrentUser(dropCurUser);
						if (callback != null) {
							// Reports result code 1 with the server's user. The session keeps the
							// updated current user, which is also the one synced.
							callback.onResult(1, user);
						}

						syncWeibo(dropCurUser);
					}

				}

			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onFinish();
				}

				if (callback != null) {
					callback.onFailure(0);
				}

				if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
					if (callback != null) {
						callback.showError(((ApiException) e).getMsg());
					}
					// Unlike password login, Weibo failures are also sent to the session's
					// login-error listeners, with an empty message when none is available.
					recordError(((ApiException) e).getMsg());
				} else {
					recordError("");
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	/**
	 * Reports err with the current user to UserSession; any exception there is dropped, so
	 * reporting never breaks the caller.
	 */
	public void recordError(String err) {
		try {
			if (UserSession.getInstance() != null) {
				UserSession.getInstance().notifyLoginError(UserSession.getInstance().getCurrentUser(), err);
			}
		} catch (Exception e) { }
	}

	public void syncWeibo(POUser user) {
		if (user != null) {
			// The sync starts only when both the Weibo id and the token are present, and its
			// result is only logged.
			if (user.getSinaWeibo() != null && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId()) && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboToken())) {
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

}
