/*
 * Binder plumbing for the callback. Stub is extended by the receiving side and turns each incoming
 * transaction into an onPlayUrl or onError call. Proxy, returned by asInterface for a binder from
 * another process, sends each call as a Parcel carrying one String. Both sides must agree on the
 * descriptor and the transaction codes.
 */
package com.belnodex.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What LiteService calls back on its client: the play url it made, or why it has none.
 */
public interface IRemoteCallback extends IInterface {

    void onPlayUrl(String playUrl) throws RemoteException;

    void onError(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        /**
         * Written as the interface token by the caller and checked by enforceInterface on the
         * receiver, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.belnodex.video.IRemoteCallback";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order; changing the order on
         * one side only would route calls to the wrong method.
         */
        static final int TRANSACTION_onPlayUrl = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process yields the local object
         * directly, with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCallback) {
                return (IRemoteCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor. The two call codes check the
         * token, read their one String and write an empty reply with no exception. Any other code
         * is left to Binder.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPlayUrl:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayUrl(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPlayUrl(String playUrl) throws RemoteException {
                call(TRANSACTION_onPlayUrl, playUrl);
            }

            @Override
            public void onError(String msg) throws RemoteException {
                call(TRANSACTION_onError, msg);
            }

            /**
             * Writes the token, then the argument, matching the order onTransact reads them. With
             * flags 0 the call waits for the reply. readException rethrows an exception the other
             * side wrote. Both parcels are recycled even when transact or readException throws.
             */
            private void call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
