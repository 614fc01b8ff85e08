/*
 * Connects the Xiaomi push channel to the shared PushClient. init registers with the app id and
 * key held by PushClient and routes the SDK's log output to L. Both happen only in processes
 * SystemUitl.shouldInit accepts. Registration results arrive in MiPushMessageReceiver, not here.
 * stop and resume unregister and re-register, and handlerMsg hands messages straight to the
 * attached view on the caller's thread.
 */
package com.lanveto.push.mipush;

import android.content.Context;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiMessagePresenter implements IMsgPresenter<IMessage<MiPushMessage>>, Unobfuscatable {
    public static final String TAG = "MiPush";

    private Context mContext;
    private IPushView mPushView;

    @Override
    public void init(Context context) {
        L.e("Push", "init mipush++");
        // mContext is stored even when registration is skipped, so stop, resume and onClickMsg
        // still have a context.
        mContext = context;
        if (SystemUitl.shouldInit(context)) {
            MiPushClient.registerPush(mContext, PushClient.shared().miAppID, PushClient.shared().miAppKey);
            // setTag is ignored, so every SDK line is logged under the MiPush tag, with any
            // throwable passed along.
            Logger.setLogger(context, new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                }

                @Override
                public void log(String content, Throwable t) {
                    L.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    L.d(TAG, content);
                }
            });
        }

    }

    @Override
    public int getVersionCode() {
        return 345;
    }

    @Override
    public String getVersionName() {
        return "345";
    }

    @Override
    public void handlerMsg(IMessage<MiPushMessage> message) {
        // With no attached view the message is dropped; there is no thread switch here.
        if (mPushView != null) {
            mPushView.showMsg(mContext, message);
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        return new BaseMsgParser<MiPushMessage>();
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
        L.d(TAG, "stop mipush");
        // stop and resume both use the context stored by init.
        MiPushClient.unregisterPush(mContext);
    }

    @Override
    public void resume() {
        L.d(TAG, "resume mipush");
        MiPushClient.registerPush(mContext, PushClient.shared().miAppID, PushClient.shared().miAppKey);
    }

    @Override
    public void reportClientState(int state) {

    }

    @Override
    public void onClickMsg(String msgId) {
        if (mContext != null) {
            L.d(TAG, "onClickMsg " + msgId);
            // This reuses the receiver's manufacturer check, the same one that makes
            // onNotificationMessageArrived return early on Xiaomi devices.
            if (!MiPushMessageReceiver.isXiaoMI()) { //非小米rom时上报点击
                MiPushClient.reportMessageClicked(mContext, msgId);
            }
        }
    }
}
