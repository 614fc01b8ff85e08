/*
 * Finishes an SSO login when the server returns a user, through completeSsoLogin, which skips
 * notifying sync listeners; onNext does not read syncEnabled.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;

public class SsoLoginSubscriber extends SimpleApiCall<POUser>{

	public boolean syncEnabled = false;
	
	public void setSyncEnabled(boolean enabled) {
		this.syncEnabled = enabled;
	}
	
	@Override
	public void onNext(POUser user) throws Exception {
		SinaLoginManager.completeSsoLogin(user);
	}

}
