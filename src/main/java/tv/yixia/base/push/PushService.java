/*
 * Android service that hosts the push client. onCreate builds a PushClientImpl, and every call
 * arriving through the bound IPushServiceClient stub is forwarded to it with its channelId. The
 * service asks to be restarted after being killed and disconnects MQTT when destroyed.
 */
package tv.yixia.base.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lanveto.push.L;
import com.lanveto.util.Unobfuscatable;

/**
 * SPush客户端
 */
public class PushService extends Service implements Unobfuscatable {

    /**
     * Created in onCreate, which the system runs before onBind, so stub calls see it initialized.
     */
    private PushClientImpl mPushClientImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("XPush", "PushService onCreate");
        mPushClientImpl = new PushClientImpl();
        mPushClientImpl.init(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub, and with it the same PushClientImpl.
        return mStub;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start intents and their extras are ignored. START_STICKY asks the system to recreate the
        // service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        L.d("XPush", "PushService onDestroy");
        if (mPushClientImpl != null) {
            // Guarded because onDestroy could run without a client having been created.
            mPushClientImpl.disconnectMqtt();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Calls from other processes arrive on binder threads, not the main thread, so PushClientImpl
     * must handle concurrent calls.
     */
    private IPushServiceClient.Stub mStub = new IPushServiceClient.Stub() {

        @Override
        public void registerCallback(String channelId, IPushServiceCall callback)
                throws RemoteException {
            mPushClientImpl.registerCallback(channelId, callback);
        }

        @Override
        public void unregisterCallback(String channelId, IPushServiceCall callback)
                throws RemoteException {
            mPushClientImpl.unregisterCallback(channelId, callback);
        }

        @Override
        public void connectPushService(String channelId) throws RemoteException {
            mPushClientImpl.connectPushService(channelId);
        }

        @Override
        public void reportClientState(String channelId, int state) throws RemoteException {
            mPushClientImpl.reportClientState(channelId, state);
        }

        @Override
        public void disconnect(String channelId) throws RemoteException {
            mPushClientImpl.disconnect(channelId);
        }

        @Override
        public void register(String channelId) throws RemoteException {
            mPushClientImpl.register(channelId);
        }
    };
}
