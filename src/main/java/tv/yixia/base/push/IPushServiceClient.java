package tv.yixia.base.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推送服务（PushService，独立进程）对客户端提供的接口，按 aidl 生成代码的形式手写
 */
public interface IPushServiceClient extends IInterface {

    void registerCallback(String appId, IPushServiceCall callback) throws RemoteException;

    void unregisterCallback(String appId, IPushServiceCall callback) throws RemoteException;

    void connectPushService(String appId) throws RemoteException;

    void reportClientState(String appId, int state) throws RemoteException;

    void disconnect(String appId) throws RemoteException;

    void register(String appId) throws RemoteException;

    abstract class Stub extends Binder implements IPushServiceClient {
        private static final String DESCRIPTOR = "tv.yixia.base.push.IPushServiceClient";

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connectPushService = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reportClientState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPushServiceClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPushServiceClient) {
                return (IPushServiceClient) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    IPushServiceCall callback = IPushServiceCall.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(appId, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    IPushServiceCall callback = IPushServiceCall.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(appId, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectPushService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.connectPushService(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportClientState: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    int state = data.readInt();
                    this.reportClientState(appId, state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    this.register(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushServiceClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, String appId, IPushServiceCall callback, Integer state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    if (state != null) {
                        data.writeInt(state);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String appId, IPushServiceCall callback) throws RemoteException {
                call(TRANSACTION_registerCallback, appId, callback, null);
            }

            @Override
            public void unregisterCallback(String appId, IPushServiceCall callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, appId, callback, null);
            }

            @Override
            public void connectPushService(String appId) throws RemoteException {
                call(TRANSACTION_connectPushService, appId, null, null);
            }

            @Override
            public void reportClientState(String appId, int state) throws RemoteException {
                call(TRANSACTION_reportClientState, appId, null, state);
            }

            @Override
            public void disconnect(String appId) throws RemoteException {
                call(TRANSACTION_disconnect, appId, null, null);
            }

            @Override
            public void register(String appId) throws RemoteException {
                call(TRANSACTION_register, appId, null, null);
            }
        }
    }
}
