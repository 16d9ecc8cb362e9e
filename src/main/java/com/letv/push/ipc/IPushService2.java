/*
 * Binder interface through which a client registers with the push service, passing an int, a
 * string key and an IPushService callback. PushServiceProxy packs these, writing the callback as a
 * binder. The PushServiceStub side unpacks them in the same order, turns the binder back into an
 * IPushService with IPushCallback.asInterface, and calls registerClient. The service thus gets a
 * callback it can call like a local object, whether or not it lives in the same process.
 */
package com.letv.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push service.
 */
public interface IPushService2 extends IInterface {
	abstract class PushServiceStub extends Binder implements IPushService2 {
		private static final String DESCRIPTOR = "com.letv.push.core.ILetvPushService";

		static final int TRANSACTION_REGISTER_CLIENT = FIRST_CALL_TRANSACTION;

		public PushServiceStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPushService2 asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IPushService2) {
				return (IPushService2) iInterface;
			} else {
				return new PushServiceProxy(binder);
			}
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean isFinished = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_REGISTER_CLIENT:
				data.enforceInterface(DESCRIPTOR);
				int pushApi = data.readInt();
				String key = data.readString();
				// This yields null when the client sent no callback, so registerClient
				// implementations must accept a null callBack.
				IPushService callBack = IPushService.IPushCallback
						.asInterface(data.readStrongBinder());
				registerClient(pushApi, key, callBack);
				reply.writeNoException();
				break;
			default:
				isFinished = super.onTransact(code, data, reply, flags);
				break;
			}
			return isFinished;
		}

		private static class PushServiceProxy implements IPushService2 {

			private IBinder remote;

			PushServiceProxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerClient(int pushApi, String key,
					IPushService callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(pushApi);
					data.writeString(key);
					// A null callBack is sent as a null binder and is not dereferenced.
					data.writeStrongBinder(callBack != null ? callBack
							.asBinder() : null);
					// Flags 0 block until the service has run registerClient. readException then
					// rethrows any exception the service reported.
					remote.transact(TRANSACTION_REGISTER_CLIENT, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	public void registerClient(int pushApi, String key,
			IPushService callBack) throws RemoteException;
}
