/*
 * Events a login screen receives: the start and finish of a request, the loaded user, and errors.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.bean.user.POUser;

public interface LoginCallback {

	void onResult(int code, POUser user);

	void onUserLoaded(POUser user);

	void showError(String msg);

	void onFailure(int resultType);

	void showToast(int resId);

	void onLoginStart();

	void onFinish();

}
