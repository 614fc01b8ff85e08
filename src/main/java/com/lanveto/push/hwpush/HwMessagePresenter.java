/*
 * Connects the Huawei HMS push channel to the shared PushClient. init builds a HuaweiApiClient
 * with the push API, only in processes SystemUitl.shouldInit accepts, and connects it. Once
 * connected, it enables notification and normal message delivery on a background thread and
 * requests a token, whose result is only logged. A suspended connection reconnects, while a failed
 * one is reported to PushClient as a registration error for channel code 3. handlerMsg posts
 * display to the main thread, so the attached view receives messages there whichever thread
 * delivers them.
 */
package com.lanveto.push.hwpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HwMessagePresenter implements IMsgPresenter<IMessage<String>>, Unobfuscatable {

    public static final String TAG = "HwPush";

    private Context mContext;
    private IPushView mPushView;
    private HuaweiApiClient mClient;
    /**
     * Bound to the main looper, so posted display work runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
        L.e(TAG, "init hwpush");
        // A null context leaves mContext and mClient unset, so the channel stays uninitialised.
        if (context == null)
            return;
        mContext = context;
        if (SystemUitl.shouldInit(mContext)) {
            L.e(TAG, "init hwpush##");
            try {
                // Any exception while building or connecting is caught and only logged. The
                // channel is then left without a client, and no registration error is reported.
                mClient = new HuaweiApiClient.Builder(mContext)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected() {
                                if (L.isDebug()) {
                                    L.i(TAG, "HuaweiApiClient 连接");
                                }
                                // The two enable calls run on a fresh thread rather than in the
                                // callback; nothing waits for them or checks their outcome.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, true);
                                        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, true);
                                    }
                                }).start();

                                // The token is only logged here; no registration success is
                                // reported to PushClient from this path.
                                HuaweiPush.HuaweiPushApi.getToken(mClient)
                                        .setResultCallback(new ResultCallback<TokenResult>() {
                                    @Override
                                    public void onResult(TokenResult result) {
                                        if (L.isDebug()) {
                                            L.i(TAG, "getToken:" + result.getTokenRes().getToken());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onConnectionSuspended(int cause) {
                                if (L.isDebug()) {
                                    L.i(TAG, "HuaweiApiClient 连接断开");
                                }
                                // Reconnects immediately on every suspension, with no limit or
                                // delay.
                                mClient.connect(null);
                            }
                        })
                        .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                if (L.isDebug()) {
                                    L.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
                                }
                                // Connection failure is reported under channel code 3, the same
                                // type HwMessage returns.
                                PushClient.shared().onRegisterError(3);
                            }
                        })
                        .build();

                // The results of this connect arrive through the callbacks registered above.
                mClient.connect(null);

                if (L.isDebug()) {
                    L.e(TAG, "init hwpush##");
                }
            } catch (Throwable t) {
                t.printStackTrace();
                L.e(TAG, "init hwpush##   Error");
            }
        }
    }

    @Override
    public int getVersionCode() {
        // The version code and the name carry the same number, once as an int and once as text.
        return 252300;
    }

    @Override
    public String getVersionName() {
        return "252300";
    }

    @Override
    public void handlerMsg(final IMessage<String> message) {
        if (mPushView != null) {
            // The view is checked again inside the task because attachView may replace or clear it
            // before the posted task runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPushView != null) {
                        mPushView.showMsg(mContext, message);
                    }
                }
            });
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        return new BaseMsgParser<String>();
    }

    @Override
    public void attachView(IPushView iPushView) {
        mPushView = iPushView;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void reportClientState(int state) {

    }

    @Override
    public void onClickMsg(String msgId) {

    }

}
