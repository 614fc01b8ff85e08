/*
 * Connects the Alibaba cloud push channel to the shared PushClient. init registers the device only
 * in the processes it accepts, reports success with the SDK device id or failure under channel
 * code 8, and binds the PushClient udid as an alias. Incoming messages go to the attached
 * IPushView and are cached by the hash of their id. A later onClickMsg uses that cache to report
 * the click on the original CPushMessage back to the SDK, then drops the entry. attachView must
 * run before handlerMsg for messages to be shown or cached.
 */
package com.lanveto.push.alipush;

import android.content.Context;
import android.util.SparseArray;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

public class AliMessagePrensenter implements IMsgPresenter<IMessage<CPushMessage>>, Unobfuscatable {
    private static final String TAG = "AliPush";


    private Context mContext;
    private IPushView mIPushView;

    /**
     * Keyed by msgId.hashCode(), so two ids with equal hashes share one slot and the first one
     * stored is kept. The whole cache is cleared once it holds more than 50 entries.
     */
    private SparseArray<IMessage<CPushMessage>> mCacheMsg = new SparseArray<>();

    @Override
    public void init(Context context) {
        mContext = context;
        String processName = SystemUitl.getCurrentProcessName(context);
        // 在主进程或 ":channel" 进程中初始化云推送通道
        if (SystemUitl.shouldInit(context) || processName.endsWith(":channel")) {
            PushServiceFactory.init(mContext);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.setNotificationSmallIcon(PushClient.shared().getNotificationSmallIcon());
            pushService.register(mContext, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    L.d(AliMessagePrensenter.TAG, "init cloudchannel success");
                    // On success the SDK device id is reported under channel code 8, the same type
                    // AliMessage returns.
                    PushClient.shared().onRegisterSucc(8, pushService.getDeviceId());
                    // Both alias callbacks are empty, so an alias failure is neither logged nor
                    // retried.
                    pushService.addAlias(PushClient.shared().getUdid(), new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                        }
                    });
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    L.d(AliMessagePrensenter.TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    // PushClient is told channel 8 failed to register; nothing here retries.
                    PushClient.shared().onRegisterError(8);
                }
            });


        }
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public void handlerMsg(IMessage<CPushMessage> message) {
        // With no attached view the message is dropped: it is neither shown nor cached, so a later
        // click on it cannot be reported.
        if (mIPushView != null) {
            mIPushView.showMsg(mContext, message);
            // Only messages whose id is not already cached are stored; a duplicate id keeps the
            // first message.
            if (mCacheMsg != null && message.getMsgId() != null && mCacheMsg.get(message.getMsgId().hashCode()) == null) {
                // The size check runs before the insert, so the cache can reach 51 entries. At 51,
                // the next new id clears everything and leaves 1 entry.
                if (mCacheMsg.size() > 50) {
                    mCacheMsg.clear();
                }
                mCacheMsg.put(message.getMsgId().hashCode(), message);
            }
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        // A new parser is created on every call.
        return new BaseMsgParser<CPushMessage>();
    }

    @Override
    public void attachView(IPushView iPushView) {
        mIPushView = iPushView;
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
        try {
            // A null context (init never called) or a null id makes the click a no-op.
            if (mContext != null && msgId != null) {
                L.d(TAG, "onClickMsg " + msgId);
                if (mCacheMsg != null && mCacheMsg.get(msgId.hashCode()) != null) {
                    // Only messages that passed through handlerMsg with an attached view can have
                    // their click reported to the SDK.
                    PushServiceFactory.getCloudPushService().clickMessage(mCacheMsg.get(msgId.hashCode()).getMessage());
                    // Removing the entry means a second click on the same id is not reported
                    // again.
                    mCacheMsg.remove(msgId.hashCode());
                }
            }

        } catch (Throwable t) {
        }
    }
}
