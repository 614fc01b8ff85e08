/*
 * Sends a phone registration request built from the phone, an optional hashed password and the
 * captcha. validate always accepts, so every input reaches submit through transform. The result
 * goes to the listener only if setListener was called before transform.
 */
package com.yixia.videoeditor.user.login.chain.phone.password;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机高效登陆，上传电话信息、验证码信息
 * 
 */
public class PhoneLoginRequest extends AbstractProcessor<PhoneInfoInput> {

	private LoginApi api;
	private ApiCall<POUser> request;

	private SimpleApiCall<POUser> listener;

	public boolean validate(PhoneInfoInput data) {
		return true;
	}

	public PhoneInfoInput submit(PhoneInfoInput data) {
		// At most one call is kept: the previous one is cancelled before the field is overwritten.
		if (request != null) {
			request.cancel();
		}
		Map<String, String> datas = new HashMap<>();
		datas.put("phone", data.getPhone());

		// The pwd key is sent only for a non-empty password, and then as its MD5 digest rather
		// than the plain text.
		if (StringUtils.isNotEmpty(data.getPassWord())) {
			datas.put("pwd", MD5Util.getMD5(data.getPassWord()));
		}

		datas.put("captcha", data.getCaptcha());
		request = api.register(datas);

		if (listener != null) {
			request.subscribe(listener);
		}

		return data;
	}

	public PhoneLoginRequest(LoginApi api) {
		this.api = api;
	}

	@Override
	public boolean canHandle(PhoneInfoInput data) {
		return validate(data);
	}

	@Override
	public PhoneInfoInput transform(PhoneInfoInput data) {
		return submit(data);
	}

	public void setListener(SimpleApiCall<POUser> listener) {
		this.listener = listener;
	}

}
