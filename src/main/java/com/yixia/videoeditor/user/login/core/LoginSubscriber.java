/*
 * Network subscriber that installs the returned user as the session user through
 * SinaLoginManager.completeLogin. onNext does not read the autoLogin flag.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;

public class LoginSubscriber extends SimpleApiCall<POUser> {

	public boolean autoLogin = false;

	public boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	@Override
	public void onNext(POUser t) throws Exception {
		SinaLoginManager.completeLogin(t);
	}

}
