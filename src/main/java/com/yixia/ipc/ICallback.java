/*
 * Binder interface for one callback, onRecordEvent(event, progress, duration), sent across
 * processes. asInterface returns the local object when the binder is in the same process;
 * otherwise it wraps the binder in Proxy2, which writes the arguments into a Parcel.
 * Stub.onTransact reads them in the receiving process and calls onRecordEvent. Both sides must use
 * the same descriptor string and the same field order.
 */
package com.yixia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {
	void onRecordEvent(String event, int progresss, int duration) throws RemoteException;

	public static abstract class Stub extends Binder implements ICallback {
		public static ICallback asInterface(IBinder obj) {
			ICallback rst;
			if (obj == null) {
				rst = null;

			} else {
				// This descriptor has to match the one Proxy2 writes and onTransact enforces, or
				// the call is refused.
				IInterface iin = obj.queryLocalInterface("com.yixia.mprecord.ICallback");
				if (iin != null && iin instanceof ICallback) {
					rst = (ICallback) iin;
				} else {
					rst = new Proxy2(obj);
				}
			}

			return rst;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION answers descriptor queries; unrecognised codes fall back to
			// Binder's default handling.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.yixia.mprecord.ICallback");
				return true;
			case TRANSACTION_onRecordEvent:
				// enforceInterface checks the token written by Proxy2, then the string and two
				// ints are read in the order they were written.
				data.enforceInterface("com.yixia.mprecord.ICallback");
				onRecordEvent(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy2 implements ICallback {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onRecordEvent(String event, int progresss, int duration) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.yixia.mprecord.ICallback");
					data.writeString(event);
					data.writeInt(progresss);
					data.writeInt(duration);
					// Flags 0 make the call synchronous; readException rethrows any exception the
					// remote side reported.
					remote.transact(ICallback.Stub.TRANSACTION_onRecordEvent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}


		/**
		 * Shared by Proxy2 and onTransact to select onRecordEvent.
		 */
		static final int TRANSACTION_onRecordEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

	}
}
