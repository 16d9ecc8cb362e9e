/*
 * Binder glue that lets a push service report an action's result back to its caller, which may be
 * in another process. asInterface returns the local object when both sides share a process, and
 * otherwise a Proxy that packs code and msg into a Parcel. The Stub's onTransact unpacks them in
 * the same order and calls the implementer's onResult. Both sides must agree on DESCRIPTOR, the
 * transaction code and the order of the two strings.
 */
package com.letv.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a push service action: onResult(code, msg).
 */
public interface ILetvPushCallback extends IInterface {

    void onResult(String code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ILetvPushCallback {
        private static final String DESCRIPTOR = "com.letv.push.aidl.ILetvPushCallback";
        /**
         * This is the only transaction code, so a new method would need FIRST_CALL_TRANSACTION + 1
         * in both Proxy and onTransact.
         */
        static final int TRANSACTION_ON_RESULT = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILetvPushCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A caller in the same process gets the object itself, so its calls skip parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILetvPushCallback) {
                return (ILetvPushCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RESULT) {
                // A Parcel whose interface token differs from DESCRIPTOR is rejected with a
                // SecurityException.
                data.enforceInterface(DESCRIPTOR);
                // Reads code and then msg, matching the order the Proxy writes them.
                onResult(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILetvPushCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    data.writeString(msg);
                    // Flags 0 make this a blocking two-way call. readException then rethrows any
                    // exception the remote side wrote into reply.
                    remote.transact(TRANSACTION_ON_RESULT, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
