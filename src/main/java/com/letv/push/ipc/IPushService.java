/*
 * Binder interface with one method, onCallback(code, msg), used to send a pair of strings to a
 * listener. IPushCallback is the receiving stub: it attaches itself under its descriptor and, on
 * TRANSACTION_ON_CALLBACK, unpacks both strings and calls onCallback. PushCallbackProxy is the
 * sending side that packs the strings and transacts.
 */
package com.letv.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push callback.
 */
public interface IPushService extends IInterface {
	abstract class IPushCallback extends Binder implements IPushService {

		private static final String DESCRIPTOR = "com.letv.push.core.ILetvPushCallback";

		static final int TRANSACTION_ON_CALLBACK = FIRST_CALL_TRANSACTION;

		public IPushCallback() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the object itself for a binder attached in this process,
		 * and a PushCallbackProxy otherwise.
		 */
		public static IPushService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IPushService) {
				return (IPushService) iInterface;
			} else {
				return new PushCallbackProxy(binder);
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
			case TRANSACTION_ON_CALLBACK:
				data.enforceInterface(DESCRIPTOR);
				// Named code2 because code already holds the transaction code. The strings are
				// read in the order the proxy wrote them, code before msg.
				String code2 = data.readString();
				String msg = data.readString();
				onCallback(code2, msg);
				reply.writeNoException();
				break;
			default:
				isFinished = super.onTransact(code, data, reply, flags);
				break;
			}
			return isFinished;
		}

		private static class PushCallbackProxy implements IPushService {

			private IBinder remote;

			PushCallbackProxy(IBinder binder) {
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
			public void onCallback(String code, String msg)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(code);
					data.writeString(msg);
					// Flags 0 make the call wait for the reply. readException then rethrows an
					// exception the receiver reported in place of writeNoException.
					remote.transact(TRANSACTION_ON_CALLBACK, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}

	}

	public void onCallback(String code, String msg) throws RemoteException;

}
