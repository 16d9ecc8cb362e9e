/*
 * Binder glue for the push service's single entry point, doServiceAction, which takes a command
 * number, a JSON string and an optional ILetvPushCallback. A client wraps the service's IBinder
 * with asInterface. The Proxy writes the token, cmd, info and the callback's binder, and
 * onTransact reads them back in that order before calling the service's implementation. Because
 * the callback crosses as a binder, the service can answer later through it.
 * PushManager.startService uses this with START_REMOTE_CONNECTION.
 */
package com.letv.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's binder: runs an action (MsgType) with its JSON parameters.
 */
public interface IPushService extends IInterface {

    void doServiceAction(int cmd, String info, ILetvPushCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        private static final String DESCRIPTOR = "com.letv.push.aidl.IPushService";
        static final int TRANSACTION_DO_SERVICE_ACTION = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_DO_SERVICE_ACTION) {
                data.enforceInterface(DESCRIPTOR);
                int cmd = data.readInt();
                String info = data.readString();
                // A null binder becomes a null callback here, because asInterface returns null for
                // it.
                doServiceAction(cmd, info, ILetvPushCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doServiceAction(int cmd, String info, ILetvPushCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cmd);
                    data.writeString(info);
                    // A missing callback is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Blocks until the service returns, and readException rethrows whatever
                    // exception the service reported.
                    remote.transact(TRANSACTION_DO_SERVICE_ACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
