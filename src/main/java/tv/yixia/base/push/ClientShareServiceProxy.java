package tv.yixia.base.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.Unobfuscatable;

/**
 * 应用进程里的推送代理：绑定 PushService，注册回调并让它连接消息服务，转发前后台状态。
 * 由 PushInitializer（appcmd 为 initServie / reportStat）和各个保活组件（不带命令）启动。
 */
public class ClientShareServiceProxy extends Service implements Unobfuscatable {

    private static final String TAG = "XPush";

    private IPushServiceClient client;
    private boolean binding;
    /**
     * 绑定完成前收到的状态，连上后再上报
     */
    private int pendingState;
    private boolean connectRequested;

    private final IBinder localBinder = new Binder();

    private final IPushServiceCall.Stub callStub = new IPushServiceCall.Stub() {
        @Override
        public PushClientInfo getClientInfo() throws RemoteException {
            PushClientInfo info = new PushClientInfo();
            info.setAppId(getAppId());
            info.setPkgName(getPackageName());
            info.setUuid(PushManager.getInstance().getAppKey(ClientShareServiceProxy.this));
            return info;
        }

        @Override
        public void onPushServiceConnectSucc() throws RemoteException {
            IPushServiceClient c = client;
            if (c != null) {
                c.register(getAppId());
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            client = IPushServiceClient.Stub.asInterface(service);
            L.d(TAG, "push service connected");
            String appId = getAppId();
            try {
                client.registerCallback(appId, callStub);
                if (connectRequested) {
                    client.connectPushService(appId);
                }
                if (pendingState > 0) {
                    client.reportClientState(appId, pendingState);
                    pendingState = 0;
                }
            } catch (Throwable e) {
                L.e(TAG, "push service call err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.e(TAG, "push service disconnected");
            client = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent != null ? intent.getStringExtra("appcmd") : null;
        int state = intent != null ? intent.getIntExtra("appSate", 0) : 0;
        if ("initServie".equals(cmd)) {
            connectRequested = true;
            if (client != null) {
                try {
                    client.connectPushService(getAppId());
                } catch (Throwable e) {
                    L.e(TAG, "connectPushService err:" + e);
                }
            }
            reportState(state);
        } else if ("reportStat".equals(cmd)) {
            reportState(state);
        }
        ensureBound();
        return START_STICKY;
    }

    private void reportState(int state) {
        if (state <= 0) {
            return;
        }
        IPushServiceClient c = client;
        if (c != null) {
            try {
                c.reportClientState(getAppId(), state);
                return;
            } catch (Throwable e) {
                L.e(TAG, "reportClientState err:" + e);
            }
        }
        pendingState = state;
    }

    private void ensureBound() {
        if (client != null || binding) {
            return;
        }
        try {
            binding = bindService(new Intent(this, PushService.class), connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            binding = false;
            L.e(TAG, "bind push service err:" + e);
        }
    }

    /**
     * 应用进程里取 PushClient 的配置；保活拉起的进程里 PushClient 没有初始化，取 PushInitializer 存下的配置
     */
    private String getAppId() {
        String appId = PushClient.shared().getXPushAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = PushManager.getInstance().getAppSecret(this);
        }
        return appId;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            try {
                client.unregisterCallback(getAppId(), callStub);
            } catch (Throwable ignored) {
            }
        }
        if (client != null || binding) {
            try {
                unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
        client = null;
        binding = false;
        super.onDestroy();
    }
}
