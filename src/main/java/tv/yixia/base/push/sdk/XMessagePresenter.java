/*
 * Presenter the push library drives for this channel. init copies the app id, udid, channel and
 * client state from PushClient into PushInitializer. Incoming messages go to whichever IPushView
 * was attached, and state reports pass straight to PushInitializer. Both init and attachView must
 * run before handlerMsg, because showing a message needs the stored context and view. The
 * lifecycle, stop and resume hooks only log or do nothing.
 */
package tv.yixia.base.push.sdk;

import android.content.Context;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.Unobfuscatable;

import tv.yixia.base.push.PushInitializer;
import tv.yixia.base.push.bean.XPushMessage;

public class XMessagePresenter implements IMsgPresenter<IMessage<XPushMessage>>, Unobfuscatable {
    public static final String TAG = "XPush";
    private IPushView mPushView;
    private Context mContext;

    /**
     * 初始化推送sdk
     *
     * @param context context参数， 用于获取device 关键信息
     */
    @Override
    public void init(Context context) {
        L.e("Push", "init xpush++");
        this.mContext = context;

        PushInitializer.getInstance().init(context, PushClient.shared().getXPushAppId(), PushClient.shared().getUdid(), PushClient.shared().getChannelId(), PushClient.shared().getClientInitState());
    }

    /**
     * SDK versionCode
     */
    @Override
    public int getVersionCode() {
        // A fixed value, matched by the string that getVersionName returns.
        return 1000;
    }

    @Override
    public String getVersionName() {
        return "1000";
    }

    @Override
    public void handlerMsg(IMessage<XPushMessage> msg) {
        // Without an attached view, the message is dropped without notice.
        if (null != mPushView) {
            mPushView.showMsg(mContext, msg);
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        // Creates a fresh parser on every call; none is cached.
        return new BaseMsgParser();
    }

    @Override
    public void attachView(IPushView view) {
        this.mPushView = view;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void stop() {
        L.d(TAG, "stop xpush");
    }

    @Override
    public void resume() {
        L.d(TAG, "resume xpush");
    }

    @Override
    public void onClickMsg(String msg) {
        if (null != mContext) {
            L.d(TAG, "onClickMsg " + msg);
        }
    }

    @Override
    public void reportClientState(int state) {
        PushInitializer.getInstance().reportState(state);
    }
}
