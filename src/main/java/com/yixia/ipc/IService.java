/*
 * Binder interface for a remote service that reports whether a file is downloading, registers and
 * unregisters ICallback listeners, and starts a download. Callers get an IService from
 * asInterface: the Stub itself when it is in the same process, or a Proxy2 that writes each call's
 * arguments into a Parcel and sends it with one of four transaction codes. Stub.onTransact reads
 * the arguments back in the same order and calls the abstract method the service implements.
 * Callbacks travel as binders, so the service receives an ICallback it can call back across
 * processes.
 */
package com.yixia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService extends IInterface {
	boolean isDownloading(String filePath) throws RemoteException;

	void registerCallback(ICallback callback) throws RemoteException;

	void unregisterCallback(ICallback callback) throws RemoteException;

	void startDownload(int aEvent, String empty) throws RemoteException;

	abstract class Stub extends Binder implements IService {

		public Stub() {
			// Records this object under the descriptor, so asInterface on a same-process binder
			// returns it directly and skips Parcel marshalling.
			attachInterface(this, "com.yixia.mprecord.IService");

		}

		public static IService asInterface(IBinder obj) {
			IService rst;
			if (obj == null) {
				rst = null;
			} else {
				// The descriptor must match the token Proxy2 writes and onTransact enforces.
				IInterface iin = obj.queryLocalInterface("com.yixia.mprecord.IService");
				if (iin != null && iin instanceof IService) {
					rst = (IService) iin;
				} else {
					rst = new Proxy2(obj);
				}
			}

			return rst;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.yixia.mprecord.IService");
				return true;
			// The boolean goes over as an int, 1 for true and 0 for false; Proxy2 reads any
			// nonzero value as true.
			case TRANSACTION_isDownloading:
				data.enforceInterface("com.yixia.mprecord.IService");
				boolean _result = isDownloading(data.readString());
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface("com.yixia.mprecord.IService");
				// The received binder is turned back into an ICallback; a null binder gives a null
				// callback.
				registerCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface("com.yixia.mprecord.IService");
				// Across processes, each call wraps the binder in a new Proxy2, so the service has
				// to match callbacks by asBinder() rather than by object identity for unregister
				// to find the one registered earlier.
				unregisterCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_startDownload:
				data.enforceInterface("com.yixia.mprecord.IService");
				// Reads an int first, then a string, mirroring startDownload in Proxy2.
				startDownload(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side stub that turns each method call into a synchronous transact on the remote
		 * binder.
		 */
		private static class Proxy2 implements IService {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isDownloading(String filePath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken("com.yixia.mprecord.IService");
					data.writeString(filePath);
					remote.transact(IService.Stub.TRANSACTION_isDownloading, data, reply, 0);
					// readException rethrows a remote exception before the result int is read.
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(ICallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.yixia.mprecord.IService");
					// A null callback is sent as a null binder, which arrives as a null ICallback
					// on the service side.
					data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					remote.transact(IService.Stub.TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallback(ICallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.yixia.mprecord.IService");
					data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					remote.transact(IService.Stub.TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startDownload(int aEvent, String empty) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.yixia.mprecord.IService");
					data.writeInt(aEvent);
					data.writeString(empty);
					remote.transact(IService.Stub.TRANSACTION_startDownload, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
		
		
		/**
		 * The codes count up from FIRST_CALL_TRANSACTION in method order; changing one side
		 * without the other routes calls to the wrong method.
		 */
		static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_startDownload = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}
}
