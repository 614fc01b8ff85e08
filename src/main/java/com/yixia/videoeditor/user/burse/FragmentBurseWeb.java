/*
 * Hosts the wallet withdrawal web page and bridges it to native WeChat binding and cash transfer.
 * The page calls chooseWxPayment to start a WeChat auth request. The auth code returns as a
 * broadcast, is sent to bindWxAccount, and the outcome goes back to the page through
 * chooseWxPaymentCallbackV2. applyWithDrawCashByWx stores the page data in pendingData; once the
 * phone-bind check passes or a matching activity result arrives, applyWithdrawCash posts it and
 * reports success through applyWithDrawCashByWxCallBack. The receiver is registered in
 * onViewCreated, and onDestroy unregisters it and cancels outstanding calls.
 */
package com.yixia.videoeditor.user.burse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareConstants;
import com.yixia.videoeditor.user.burse.bean.BindWxRes;
import com.yixia.videoeditor.user.burse.pay.WalletApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;
import com.yixia.web.H5WebFragment;
import com.yixia.web.bean.WebH5Res;
import com.yixia.widget.toast.ToastUtils;

import java.util.Date;

public class FragmentBurseWeb extends H5WebFragment {

    /**
     * Set from the request-code 102 activity result and passed to every later applyWithdrawCash
     * call; null until that result arrives.
     */
    private String smsCaptcha;
    private String extra;
    /**
     * Raw body from the page's last applyWithDrawCashByWx call. It is kept so that an activity
     * result can resend the same withdrawal; it is null if the page never asked.
     */
    private String pendingData;

    public ApiService netService = ApiFactory.create();
    /**
     * Supplied by LoginGate; its checkPhoneBind result decides whether a withdrawal is sent
     * straight from the page handler.
     */
    private InstallChecker bindChecker;
    private WalletApi burseService;
    private IWXAPI wxApi;
    /**
     * The withdrawal request in flight, if any. A new attempt cancels it, so only the latest
     * request can answer the page.
     */
    private ApiCall<String> withdrawCall;

    @Override
    public int getLayoutId() {
        return R.layout.mp_web_fragment_cash;
    }

    public FragmentBurseWeb() {
        super();
        bindChecker = LoginGate.getInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned before anything below runs, so burseService is set before the login receiver
        // that calls it is registered.
        burseService = netService.create(WalletApi.class);
        super.onViewCreated(view, savedInstanceState);
        // Registered against the activity with the receiver's own filter; onDestroy unregisters it
        // through the same activity.
        getActivity().registerReceiver(wxLoginReceiver, wxLoginReceiver.getIntentFilter());
        wxApi = WXAPIFactory.createWXAPI(getActivity(), ShareConstants.WX_APP_ID);

        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YxRouter().createRouterService(getContext(), WebRouterApi.class).goWebView(ApiConfig.getWithdrawRuleUrl());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Outstanding netService calls are cancelled and the receiver is unregistered before the
        // base class tears down.
        netService.cancelAll();
        getActivity().unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void registerJsHandlers() {
        super.registerJsHandlers();

        webView.registerHandler("loadMineBurseInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });


        webView.registerHandler("chooseWxPayment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // wxApi is only set in onViewCreated. In this case, and when WeChat is not
                // installed, a toast is shown and the page gets no callback.
                if (wxApi == null) {
                    ToastUtils.showLongToast("微信申请提现发生异常，请稍后重试");
                    return;
                }

                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showLongToast("未安装微信");
                    return;
                }

                // The auth result does not come back here; it arrives as a broadcast handled by
                // wxLoginReceiver.
                sendWxAuth();
            }
        });

        webView.registerHandler("applyWithDrawCashByWx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //提现操作
                pendingData = data;
                // pendingData is saved before this check, so the data is kept for a later activity
                // result even when this call stops early.
                if (wxApi == null) {
                    Toast.makeText(getContext(), "微信申请提现发生异常，请稍后重试", Toast.LENGTH_LONG).show();
                    return;
                }

                // When checkPhoneBind passes, the withdrawal goes out at once with account type
                // "11". Otherwise nothing is sent here, and pendingData waits for
                // onActivityResult.
                if (bindChecker.checkPhoneBind(getActivity())) {
                    applyWithdrawCash(pendingData, smsCaptcha, extra, "11");
                }


            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null data acts. Code 102 first stores the returned smsCaptcha;
        // code 512 reuses the captcha already held. Both resend pendingData with account type
        // "11".
        if (resultCode == Activity.RESULT_OK) {
            if (102 == requestCode) {
                if (data != null) {
                    smsCaptcha = data.getStringExtra("smsCaptcha");
                    applyWithdrawCash(pendingData, smsCaptcha, extra, "11");
                }
            } else if (512 == requestCode) {
                if (data != null) {
                    applyWithdrawCash(pendingData, smsCaptcha, extra, "11");
                }
            }

        }
    }

    public void sendWxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus the current time in milliseconds, so it differs from
        // one millisecond to the next.
        req.state = "miaopai" + new Date().getTime();
        wxApi.sendReq(req);

    }

    /**
     * Cancels any earlier withdrawal call, then sends data and accountType through
     * applyAccountTransfer. On success, the raw response string is wrapped in a WebH5Res with
     * status 0 and serialized for the page. Errors show the ApiException message, a no-network
     * toast or a generic failure toast, and nothing is sent to the page.
     */
    public void applyWithdrawCash(String data, String smsCaptcha, String extra, String accountType) {
        if (withdrawCall != null) {
            withdrawCall.cancel();
        }

        withdrawCall = burseService.applyAccountTransfer(data, accountType);
        withdrawCall.subscribe(new SimpleApiCall<String>() {
            @Override
            public void onNext(String s) throws Exception {
                WebH5Res webH5Res = new WebH5Res();
                webH5Res.setStatus(0);
                webH5Res.setData(s);
                String json2 = gson.toJson(webH5Res);
                webView.callHandler("applyWithDrawCashByWxCallBack", json2, new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ToastUtils.showLongToast(((ApiException) e).getMsg());
                } else if (e instanceof NetWorkInvalidException) {
                    ToastUtils.showLongToast("无网络连接，请稍后重试");
                } else {
                    ToastUtils.showLongToast("提现失败，请重试");
                }
            }
        });
    }

    /**
     * Handles the WeChat login broadcast by action. Status 1 carries a code that is exchanged
     * through bindWxAccount. Status -1 sends a failure result at once. Any other status, including
     * a missing extra (read as 0), is ignored. Each handled outcome reaches the page as a
     * BindWxRes on chooseWxPaymentCallbackV2.
     */
    private WeiXinloginReceiver wxLoginReceiver = new WeiXinloginReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yixia.videoeditor.broadcast.activity.login.weixin".equals(intent.getAction())) {
                int status = intent.getIntExtra("status", 0);
                switch (status) {
                    case 1:
                        String code = intent.getStringExtra("code");

                        // burseService stays null until onViewCreated; a code arriving before then
                        // is dropped and the page is not notified.
                        if (burseService != null) {
                            burseService.bindWxAccount(code).subscribe(new SimpleApiCall<String>() {
                                @Override
                                public void onNext(String s) throws Exception {
                                    BindWxRes bindWxRes = new BindWxRes();
                                    // Success is reported as status 200 with the server's string
                                    // as result. Failures carry the ApiException's own status and
                                    // message, or status 0 with a fixed message.
                                    bindWxRes.setStatus(200);
                                    Gson gson = new Gson();
                                    bindWxRes.setResult(s);
                                    String json = gson.toJson(bindWxRes);
                                    webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                                        @Override
                                        public void onCallBack(String s) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    BindWxRes bindWxRes = new BindWxRes();

                                    Gson gson = new Gson();
                                    if (e instanceof ApiException) {
                                        bindWxRes.setStatus(((ApiException) e).getStatus());
                                        bindWxRes.setMsg(((ApiException) e).getMsg());
                                        String json = gson.toJson(bindWxRes);
                                        webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String s) {

                                            }
                                        });
                                    } else {
                                        bindWxRes.setStatus(0);
                                        bindWxRes.setMsg("微信绑定失败");
                                        String json = gson.toJson(bindWxRes);
                                        webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String s) {

                                            }
                                        });
                                    }
                                }
                            });

                        }
                        break;
                    case -1:
                        BindWxRes bindWxRes = new BindWxRes();
                        bindWxRes.setStatus(0);
                        bindWxRes.setMsg("微信绑定失败");
                        String json = new Gson().toJson(bindWxRes);
                        webView.callHandler("chooseWxPaymentCallbackV2", json, new CallBackFunction() {
                            @Override
                            public void onCallBack(String s) {

                            }
                        });
                        break;
                }
            }
        }
    };

}
