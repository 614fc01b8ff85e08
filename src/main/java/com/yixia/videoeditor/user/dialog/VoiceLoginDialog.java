/*
 * Shows the login choice dialog and ties it to the shared UserSession. Building the views
 * registers this dialog as a sync listener and registers the WeChat helper's receiver; dismiss
 * undoes both. A WeChat tap runs the helper with loginCallback, which drives the loading dialog
 * and reports the result. A phone tap hands off to LoginGate. onUserSaved closes the dialog once
 * the session saves a user, and the report source is held at VOICE_LOGIN while the dialog is open.
 */
package com.yixia.videoeditor.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpLoginBean;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.login.core.LoginSubscriber;
import com.yixia.videoeditor.user.login.core.wechat.WeChatLoginHelper;
import com.yixia.widget.toast.ToastUtils;

/**
 * 语音功能使用的登录弹窗，提供微信登录和手机号登录
 * */
public class VoiceLoginDialog extends Dialog implements UserSession.SyncListener {


    private ImageView wxLoginIv;
    private ImageView phoneLoginIv;
    private ImageView closeIv;
    private View messageInfoView;
    private ApiService netApi;
    private WeChatLoginHelper wechatLoginHelper;
    /**
     * Must be an Activity, because initViews casts it for the WeChat helper. It is also the
     * context that registers and unregisters the receiver.
     */
    private Context context;
    private LoginApi loginApi;
    private ProgressDialog loadingDialog;

    /**
     * Report source in effect before the dialog opened. It holds 1 until initViews reads the real
     * value, and dismiss restores it.
     */
    private int savedSource = 1;

    public VoiceLoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_voice_dialog);
        initViews();
    }




    private void initViews() {

        wxLoginIv = findViewById(R.id.dialog_wx_login_iv);
        phoneLoginIv = findViewById(R.id.dialog_phone_login_iv);
        closeIv = findViewById(R.id.top_view_close_iv);
        messageInfoView = findViewById(R.id.login_message_info_tv);

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("正在提交请求…");

        // Paired with removeSyncListener in dismiss, so onUserSaved reaches this dialog only
        // between view creation and dismissal.
        UserSession.getInstance().addSyncListener(this);

        // Must run before the helper is built, because the helper takes loginApi.
        initApi();

        wechatLoginHelper = new WeChatLoginHelper(loginApi, (Activity) context);
        // dismiss unregisters this inside a try/catch, which absorbs an unregister of a receiver
        // that is no longer registered.
        context.registerReceiver(wechatLoginHelper.getReceiver(), wechatLoginHelper.getIntentFilter());

        wxLoginIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wechatLoginHelper != null) {
                    ReportDispatcher.getInstance().setCurrentSource(ReportSource.VOICE_LOGIN);
                    // The shared UpLoginBean is reset and given way "1" before login starts, so
                    // the report sent from loginCallback describes this attempt.
                    UpLoginBean upLoginBean = UpLoginBean.getInstance();
                    upLoginBean.reSet();
                    upLoginBean.way = "1";
                    ((LoginSubscriber) loginCallback).setAutoLogin(true);
                    wechatLoginHelper.startLogin(loginCallback);
                    DeliverStatistics.getInstance().reportVoicePageClick("1", "1");
                }
            }
        });

        phoneLoginIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().setCurrentSource(ReportSource.VOICE_LOGIN);

                // The dialog stays open during phone login and closes through onUserSaved once the
                // session saves a user.
                LoginGate.getInstance().checkLogin(context);
                DeliverStatistics.getInstance().reportVoicePageClick("1", "2");
            }
        });

        messageInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YxRouter().createRouterService(context, WebRouterApi.class).goWebView(ApiConfig.getRegisterProtocolUrl());
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Read after the listeners are set but before being overwritten, so savedSource keeps the
        // source from before the dialog.
        savedSource = ReportDispatcher.getInstance().getCurrentSource();
        ReportDispatcher.getInstance().setCurrentSource(ReportSource.VOICE_LOGIN);
    }

    protected void initApi() {
        netApi = ApiFactory.create();
        loginApi = ApiFactory.create().create(LoginApi.class);
    }

    @Override
    public void dismiss() {

        // 延迟后恢复弹窗打开前的统计来源
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep runs on a separate thread, so dismiss does not block for 300 ms.
                    // The finally block restores the source even if the sleep is interrupted.
                    Thread.sleep(300l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    ReportDispatcher.getInstance().setCurrentSource(savedSource);
                }
            }
        }).start();

        // The listener is told before the window closes and the receiver and session cleanup run.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
        try {
            if (wechatLoginHelper != null) {
                context.unregisterReceiver(wechatLoginHelper.getReceiver());
            }
        } catch (Exception e) {

        }
        UserSession.getInstance().removeSyncListener(this);
        // However the dialog closes, a toast warns the user if no one is logged in at that point.
        if (!UserSession.getInstance().isLogin()) {
            ToastUtils.showToast("不登录您的语音将无法发送哦");
        }

    }

    /**
     * Exceptions from showing or hiding the loading dialog are ignored, so a display failure does
     * not break the login flow.
     */
    protected void showLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    protected void hideLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * onNext runs LoginSubscriber's own handling first, then reports status "0"; onError reports
     * status "1". Both reports are tagged VOICE_LOGIN and both hide the loading dialog. Only an
     * ApiException shows a toast, and an empty message falls back to a generic one.
     */
    private SimpleApiCall<POUser> loginCallback = new LoginSubscriber() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onNext(POUser poUser) throws Exception {
            super.onNext(poUser);
            UpLoginBean upLoginBean = UpLoginBean.getInstance();
            upLoginBean.status = "0";
            DeliverStatistics.getInstance().reportLoginWithSource(upLoginBean, ReportSource.VOICE_LOGIN);
            hideLoading();
        }

        @Override
        public void onError(Throwable e) {
            UpLoginBean upLoginBean = UpLoginBean.getInstance();
            upLoginBean.status = "1";
            DeliverStatistics.getInstance().reportLoginWithSource(upLoginBean, ReportSource.VOICE_LOGIN);

            if (e instanceof ApiException) {
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    ToastUtils.showToast(((ApiException) e).getMsg());
                } else {
                    ToastUtils.showToast("登录发生异常");
                }
            }
            hideLoading();
        }
    };


    /**
     * dismiss runs first, so its not-logged-in check happens before the success toast is shown.
     */
    @Override
    public void onUserSaved(POUser poUser) {
        dismiss();
        ToastUtils.showToast("登录成功");
    }

    /**
     * Logout needs no handling in this dialog.
     */
    @Override
    public void onLogout() {

    }
}
