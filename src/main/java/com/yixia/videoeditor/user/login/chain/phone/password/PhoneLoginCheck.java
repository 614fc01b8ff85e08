/*
 * Checks a phone login form before it moves along a processing chain. The checks run in a fixed
 * order: network, phone present, phone pattern, password present, password length, captcha. The
 * first failure shows one long toast and stops. The result is inverted from what the name
 * suggests: validate, and so canHandle, returns true when a check failed or the input is null, and
 * false only when every check passed. transform passes the input through unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.password;

import android.content.Context;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

/**
 * 检测输入信息是否合法（电话、验证码、密码）
 * 
 */
public class PhoneLoginCheck extends AbstractProcessor<PhoneInfoInput>
{

	private Context	context;

	public boolean validate(PhoneInfoInput data)
	{
		if (data != null)
		{
			if (!NetworkUtils.isNetworkAvailable(context))
			{
				ToastUtils.showLongToast(R.string.networkerror);
				// Each failure returns at once, so only the first problem found is toasted.
				return true;
			}

			if (data.getPhone().length() == 0)
			{
				ToastUtils.showLongToast(R.string.phone_number_empty_text);
				return true;
			}
			else if (!LoginGate.getInstance().isValidPhone(data.getPhone()))
			{
				ToastUtils.showLongToast(R.string.phone_number_error_text);
				return true;
			}

			if (StringUtils.isEmpty(data.getPassWord()))
			{
				ToastUtils.showLongToast(R.string.password_error);
				return true;
			}

			else if (data.getPassWord().length() < 6
					|| data.getPassWord().length() > 20)
			{
				// Accepted lengths are 6 to 20 inclusive, so a password of 5 or 21 characters
				// lands here.
				ToastUtils.showLongToast(R.string.password_length_error);
				return true;
			}

			if (StringUtils.isEmpty(data.getCaptcha()))
			{
				ToastUtils.showLongToast(R.string.captcha_error_text);
				return true;
			}

			return false;

		}

		// Null input counts as a failure but shows no toast.
		return true;
	}

	public PhoneInfoInput prepare(PhoneInfoInput data)
	{
		return data;
	}

	public PhoneLoginCheck(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean canHandle(PhoneInfoInput data)
	{
		return validate(data);
	}

	@Override
	public PhoneInfoInput transform(PhoneInfoInput data)
	{

		return prepare(data);
	}
}
