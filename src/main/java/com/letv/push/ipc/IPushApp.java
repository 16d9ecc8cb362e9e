/*
 * Carries a single call, handleCommand with an int command and a string message, across a Binder.
 * The proxy packs the interface token and both arguments into a Parcel and transacts with
 * TRANSACTION_HANDLE_COMMAND. The stub's onTransact checks the token, unpacks the same fields in
 * the same order, runs handleCommand on the object that extends the stub, and writes a
 * no-exception reply.
 */
package com.letv.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push app side.
 */
public interface IPushApp extends IInterface {
	abstract class PushAppStub extends Binder implements IPushApp {
		private static final String DESCRIPTOR = "com.letv.push.core.ILetvPushApp";

		static final int TRANSACTION_HANDLE_COMMAND = FIRST_CALL_TRANSACTION;

		public PushAppStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPushApp asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// queryLocalInterface finds an interface only for a binder attached in this process,
			// and then calls go straight to that object. Any other binder is wrapped in a proxy.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IPushApp) {
				return (IPushApp) iInterface;
			} else {
				return new PushAppProxy(binder);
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
			case TRANSACTION_HANDLE_COMMAND:
				// enforceInterface throws SecurityException when the caller's token differs from
				// this descriptor, so the reads below run only on a matching parcel.
				data.enforceInterface(DESCRIPTOR);
				int command = data.readInt();
				String msg = data.readString();
				handleCommand(command, msg);
				reply.writeNoException();
				break;
			default:
				isFinished = super.onTransact(code, data, reply, flags);
				break;
			}
			return isFinished;
		}

		private static class PushAppProxy implements IPushApp {

			private IBinder remote;

			PushAppProxy(IBinder binder) {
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
			public void handleCommand(int command, String msg)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(command);
					data.writeString(msg);
					remote.transact(TRANSACTION_HANDLE_COMMAND, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	public void handleCommand(int command, String msg) throws RemoteException;
}
