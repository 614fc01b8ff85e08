/*
 * Sends QQ and Qzone shares through one app-wide instance that is also the Tencent SDK's result
 * listener. Each result is passed on to an optional caller-supplied listener, and a video-share
 * statistic is reported on completion or error but not on cancel. The host activity must pass its
 * results to onActivityResult so the SDK can deliver outcomes back here. WeChat requests go
 * through sendWxRequest, which sets the pending flag before sending; inside this class only
 * setPending clears it. Both SDK handles come lazily from ShareSdkProvider.
 */
package com.yixia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.deliver.statistics.DeliverStatistics;

public class ShareManager implements IUiListener {

    /**
     * Set to true by sendWxRequest before each WeChat request is sent.
     */
    private boolean pending;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean b) {
        pending = b;
    }

    private Context context;

    private static ShareManager instance;

    private CardViewVideoListener bridge;

    /**
     * Also told of each QQ share result; set by ShareUtils after each QQ or Qzone share call.
     */
    private IUiListener listener;

    /**
     * Double-checked lazy creation. The instance is built with BaseApp.getApp() rather than with
     * any caller's context.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null)
                    instance = new ShareManager(BaseApp.getApp());
            }
        }
        return instance;
    }

    private ShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object o) {
        // Completion and error both report status 0; onCancel reports nothing.
        reportStatus(0);
        if (listener != null) {
            listener.onComplete(o);
        }
    }

    @Override
    public void onError(UiError uiError) {
        reportStatus(0);
        Logger.e("uiError:" + uiError.errorMessage);
        if (listener != null) {
            listener.onError(uiError);
        }
    }

    @Override
    public void onCancel() {
        Logger.e("onCancel:");
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent reads the returned intent and calls back onComplete, onError or onCancel on this
        // instance.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * Exceptions from the QQ SDK are logged and swallowed here, unlike in shareToQzone.
     */
    public void shareToQQ(Bundle bundle, Activity activity) {
        try {
            ShareSdkProvider.getTencent().shareToQQ(activity, bundle, this);
        } catch (Exception e) {
            Logger.e("shareQQ e:" + e.getMessage());
        }
    }

    public void shareToQzone(Bundle bundle, Activity activity) {
        // Exceptions from the SDK reach the caller here.
        ShareSdkProvider.getTencent().shareToQzone(activity, bundle, this);
    }

    public static void sendWxRequest(BaseReq req) {
        // The flag is set before sendReq, so it is already true while the request is being handed
        // to WeChat.
        getInstance().setPending(true);
        getWxApi().sendReq(req);
    }

    public void setListener(IUiListener listener) {
        this.listener = listener;
    }

    public void setBridge(CardViewVideoListener bridge) {
        this.bridge = bridge;
    }

    public static IWXAPI getWxApi() {
        return ShareSdkProvider.getWxApi();
    }

    /**
     * Uses the shared UpMediaShareBean. If its source is -1, the bean is reset and nothing is
     * reported; otherwise its status is set and the bean is sent to DeliverStatistics.
     */
    private void reportStatus(int status) {
        UpMediaShareBean bean = UpMediaShareBean.getInstance();
        if (bean.source == -1) {
            bean.reSet();
        } else {
            bean.status = status;
            DeliverStatistics.getInstance().reportVideoShare(bean);
        }
    }
}
