package com.lanveto.push;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.lanveto.push.alipush.AliMessagePrensenter;
import com.lanveto.push.hwpush.HwMessagePresenter;
import com.lanveto.push.mipush.MiMessagePresenter;
import com.lanveto.util.SystemUitl;
import com.yixia.base.app.ActivityStackManager;

import tv.yixia.base.push.daemon.AliveJobService;
import tv.yixia.base.push.daemon.DaemonService;
import tv.yixia.base.push.sdk.XMessagePresenter;

/**
 * 推送 SDK 的入口：按机型选出厂商通道（小米 1、华为 3、阿里云 8），需要时再加上自有长连接通道 100。
 * 各通道的接收器把消息交给 onReceiverMsg，这里用 IPushView 的解析器解析后交回对应通道展示。
 */
public class PushClient {

    private static final String TAG = "PushClient";

    /**
     * 保活任务的 job id
     */
    private static final int ALIVE_JOB_ID = 0x5055;
    /**
     * 保活任务的间隔，JobScheduler 允许的最短周期
     */
    private static final long ALIVE_JOB_INTERVAL = 15 * 60 * 1000L;

    private static final PushClient instance = new PushClient();

    public static PushClient shared() {
        return instance;
    }

    public String miAppID;
    public String miAppKey;

    private String channelId;
    private String udid;
    private String xPushAppId;

    private Context mContext;
    private IPushView mPushView;
    private boolean initSpush;
    private boolean configured;
    private boolean inited;
    /**
     * 应用进程启动时处于前台
     */
    private int clientInitState = 1;
    /**
     * 推送关闭后不再展示消息
     */
    private volatile boolean stopped;

    /**
     * 通道编号 -> 通道
     */
    private final SparseArray<IMsgPresenter> presenters = new SparseArray<>();

    private PushClient() {
    }

    public void setMiPushAppIdAndAppKey(String appId, String appKey) {
        miAppID = appId;
        miAppKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setUDID(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * 自有长连接通道只需要 appId
     */
    public void setXPushAppId(String appId) {
        xPushAppId = appId;
    }

    public String getXPushAppId() {
        return xPushAppId;
    }

    public boolean isInitSpush() {
        return initSpush;
    }

    public int getClientInitState() {
        return clientInitState;
    }

    public int getNotificationSmallIcon() {
        return ActivityStackManager.getDrawableId(mContext, "app_icon");
    }

    /**
     * 保存配置并选出通道；pushType 为 IMessage.PUSH_TYPE_MESSAGE(-1) 时按机型选择
     */
    public synchronized void initConfig(Context context, int pushType, IPushView view, boolean initSpush, boolean debug) {
        L.setDebug(debug);
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        mPushView = view;
        this.initSpush = initSpush;
        if (configured) {
            return;
        }
        configured = true;
        int vendor = pushType;
        if (vendor == IMessage.PUSH_TYPE_MESSAGE) {
            if (SystemUitl.isXiaoMI()) {
                vendor = IMessage.PUSH_TYPE_MI_MESSAGE;
            } else if (SystemUitl.isHwPhone()) {
                vendor = IMessage.PUSH_TYPE_HW_MESSAGE;
            } else {
                vendor = IMessage.PUSH_TYPE_AL_MESSAGE;
            }
        }
        IMsgPresenter presenter = createPresenter(vendor);
        if (presenter != null) {
            presenters.put(vendor, presenter);
        }
        if (initSpush && presenters.get(IMessage.PUSH_TYPE_S_MESSAGE) == null) {
            presenters.put(IMessage.PUSH_TYPE_S_MESSAGE, new XMessagePresenter());
        }
        L.d(TAG, "initConfig presenters:" + presenters.size());
    }

    private IMsgPresenter createPresenter(int type) {
        switch (type) {
            case IMessage.PUSH_TYPE_MI_MESSAGE:
                return new MiMessagePresenter();
            case IMessage.PUSH_TYPE_HW_MESSAGE:
                return new HwMessagePresenter();
            case IMessage.PUSH_TYPE_AL_MESSAGE:
                return new AliMessagePrensenter();
            case IMessage.PUSH_TYPE_S_MESSAGE:
                return new XMessagePresenter();
            default:
                return null;
        }
    }

    /**
     * 启动各个通道，只执行一次
     */
    public void init(Context context, int pushType, IPushView view, boolean initSpush, boolean debug) {
        synchronized (this) {
            if (!configured) {
                initConfig(context, pushType, view, initSpush, debug);
            }
            if (inited) {
                return;
            }
            inited = true;
        }
        for (int i = 0; i < presenters.size(); i++) {
            IMsgPresenter presenter = presenters.valueAt(i);
            try {
                presenter.attachView(mPushView);
                presenter.init(mContext);
            } catch (Throwable t) {
                L.e(TAG, "init presenter " + presenters.keyAt(i) + " err:" + t);
            }
        }
    }

    /**
     * 保活：定时拉起推送服务（5.0 及以上用 JobScheduler），并启动守护服务
     */
    public void initDemon(Context context) {
        if (context == null || !SystemUitl.shouldInit(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo jobInfo = new JobInfo.Builder(ALIVE_JOB_ID, new ComponentName(context, AliveJobService.class))
                        .setPeriodic(ALIVE_JOB_INTERVAL)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                scheduler.schedule(jobInfo);
            } catch (Throwable t) {
                L.e(TAG, "schedule alive job err:" + t);
            }
        }
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (Throwable t) {
            L.e(TAG, "start daemon err:" + t);
        }
    }

    /**
     * 关闭推送（各通道停止接收）
     */
    public void stop() {
        stopped = true;
        for (int i = 0; i < presenters.size(); i++) {
            try {
                presenters.valueAt(i).stop();
            } catch (Throwable t) {
                L.e(TAG, "stop err:" + t);
            }
        }
    }

    /**
     * 重新打开推送
     */
    public void resume() {
        stopped = false;
        for (int i = 0; i < presenters.size(); i++) {
            try {
                presenters.valueAt(i).resume();
            } catch (Throwable t) {
                L.e(TAG, "resume err:" + t);
            }
        }
    }

    public void onRegisterSucc(int type, String regId) {
        L.d(TAG, "onRegisterSucc type:" + type + " regId:" + regId);
        if (mPushView != null) {
            mPushView.onRegisterSuccess(type, regId);
        }
    }

    public void onRegisterError(int type) {
        L.e(TAG, "onRegisterError type:" + type);
    }

    public void onReceiverMsgBefore(int type, String msgId) {
        if (mPushView != null) {
            mPushView.onReceiverMsgBefore(type, msgId);
        }
    }

    public void onReceiverErrMsg(int type, String err) {
        L.e(TAG, "onReceiverErrMsg type:" + type + " err:" + err);
        if (mPushView != null) {
            mPushView.onReceiverErrMsg(type, err);
        }
    }

    /**
     * 解析一条通道消息并交给该通道展示；解析器优先用 IPushView 的，没有时用通道自己的
     */
    @SuppressWarnings("unchecked")
    public void onReceiverMsg(Context context, IMessage msg) {
        if (msg == null || stopped) {
            return;
        }
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        IMsgPresenter presenter = presenters.get(msg.getType());
        IMsgParser parser = mPushView != null ? mPushView.getMsgParser() : null;
        if (parser == null && presenter != null) {
            parser = presenter.getMsgParser();
        }
        IMessage parsed = parser != null ? (IMessage) parser.parse(msg) : null;
        if (parsed != null && presenter != null
                && (mPushView == null || mPushView.enablePush(msg.getType()))) {
            presenter.handlerMsg(parsed);
        }
        if (mPushView != null) {
            mPushView.onReceiverMsg(parsed, parsed != null);
        }
    }
}
