/*
 * Runs a WeChat sign-in. startLogin stores the caller's callback, hands it to a two-link handler
 * chain (WeixinInstallCheck, then WeixinAuthRequest, both built on one IWXAPI) and starts that
 * chain. The outcome arrives as a broadcast to loginReceiver, which the owner registers using
 * getReceiver and getIntentFilter. On status 1 the receiver sends the received code to
 * LoginApi.bindWechat and subscribes the stored callback; on status -1 it passes the callback an
 * ApiException with status -111. startLogin has to be called first, or the receiver has no
 * callback and does nothing.
 */
package com.yixia.videoeditor.user.login.core.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.share.ShareConstants;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.weixin.WeixinAuthRequest;
import com.yixia.videoeditor.user.login.chain.weixin.WeixinInstallCheck;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录助手：
 * 把登录涉及的广播注册，登录处理
 * 一并封装到该类了。外部调用和逻辑处理更简单
 *
 * */
public class WeChatLoginHelper{
	private final IWXAPI wxApi;
	private final WeixinInstallCheck handlerChain;
	/**
	 * The bindWechat request in flight; each status-1 broadcast cancels it before starting a new
	 * one.
	 */
	private ApiCall<POUser> loginCall;
	private LoginApi loginApi;
	private SimpleApiCall<POUser> loginCallback;
    private Activity activity;

    public WeChatLoginHelper(LoginApi loginApi, Activity activity){
        this.loginApi = loginApi;
        this.activity = activity;
		wxApi = WXAPIFactory.createWXAPI(activity, ShareConstants.WX_APP_ID);

		handlerChain = new WeixinInstallCheck(wxApi, activity);
		handlerChain.setNext(new WeixinAuthRequest(wxApi));
    }

	public BroadcastReceiver getReceiver(){
		return loginReceiver;
	}

	private WeiXinloginReceiver loginReceiver = new WeiXinloginReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.yixia.videoeditor.broadcast.activity.login.weixin".equals(intent.getAction())){
				// A missing status extra reads as 0, which matches neither branch, so the
				// broadcast is ignored.
				int tag = intent.getIntExtra("status",0);
				if(tag == 1){
					// 执行登录回调请求
					if(loginCall != null){
						loginCall.cancel();
					}

					Map<String,String> map = new HashMap<>();
					String code = intent.getStringExtra("code");
					map.put("code",code);
					if(loginApi != null  && loginCallback != null){
						loginCall = loginApi.bindWechat(map);
						loginCall.subscribe(loginCallback);
					}

				}else if(tag == -1){
					if(loginCallback != null){
						ApiException exception = new ApiException("微信登录取消");
						exception.setStatus(-111);
						loginCallback.onError(exception);
					}

				}
			}
		}
	};

	public void startLogin(SimpleApiCall<POUser> callback){
		loginCallback = callback;
		handlerChain.setCallback(callback);
		handlerChain.process(null);
	}

	public IntentFilter getIntentFilter() {
		return loginReceiver.getIntentFilter();
	}
}
