/*
 * Binder plumbing for the remote service. RemoteServiceStub is extended on the serving side and
 * turns incoming transactions into calls of getCount, report, fetch and upload. Proxy, handed out
 * by asInterface for a binder in another process, packs each call's arguments into a Parcel and
 * sends it. Both sides must write and read arguments in the same order and agree on the
 * transaction codes. fetch also carries an IRemoteCallback binder, which the serving side turns
 * back into a callable object.
 */
package com.belnodex.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What LiteService offers another app: a play url for a cloud id, play reports and play records.
 */
public interface IRemoteService extends IInterface {

    int getCount() throws RemoteException;

    void report(int position, long duration, boolean completion, float speed, double downloadRate,
                String onlineString) throws RemoteException;

    String fetch(String cloudId, IRemoteCallback callback) throws RemoteException;

    void upload(String aid, String name, String site, String vid, long seekHistory, String porder,
                String vt) throws RemoteException;

    abstract class RemoteServiceStub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.belnodex.video.IRemoteService";
        /**
         * The four codes are consecutive from FIRST_CALL_TRANSACTION. The range check in
         * onTransact relies on getCount being first and upload last.
         */
        static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_report = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_fetch = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_upload = IBinder.FIRST_CALL_TRANSACTION + 3;

        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the service runs in this process,
         * and a Proxy otherwise.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four calls go to Binder before any token check, so only known
            // calls must carry the interface token.
            if (code < TRANSACTION_getCount || code > TRANSACTION_upload) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getCount:
                    int count = getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_report:
                    // Arguments are read in exactly the order Proxy.report writes them. The
                    // boolean travels as an int, and any nonzero value is true.
                    report(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_fetch:
                    // The callback binder is turned back into an IRemoteCallback; a null binder
                    // gives a null callback. The String result goes after the no-exception marker,
                    // where Proxy.fetch reads it.
                    String result = fetch(data.readString(), IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // Only TRANSACTION_upload can reach here, since the range check above already sent
                // other codes away; fields are read in the order Proxy.upload writes them.
                default:
                    upload(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every call starts with the interface token, which onTransact checks before reading
             * arguments.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the filled data parcel, waits for the reply and rethrows a remote exception.
             * The data parcel is always recycled here, while the returned reply must be read and
             * recycled by the caller.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCount, begin());
                int count = reply.readInt();
                reply.recycle();
                return count;
            }

            @Override
            public void report(int position, long duration, boolean completion, float speed,
                               double downloadRate, String onlineString) throws RemoteException {
                Parcel data = begin();
                data.writeInt(position);
                data.writeLong(duration);
                // A boolean is sent as 1 or 0, which onTransact reads back with readInt() != 0.
                data.writeInt(completion ? 1 : 0);
                data.writeFloat(speed);
                data.writeDouble(downloadRate);
                data.writeString(onlineString);
                // No return value, so the reply is recycled right away.
                call(TRANSACTION_report, data).recycle();
            }

            @Override
            public String fetch(String cloudId, IRemoteCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(cloudId);
                // A null callback is sent as a null binder, which the serving side turns back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = call(TRANSACTION_fetch, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void upload(String aid, String name, String site, String vid, long seekHistory,
                               String porder, String vt) throws RemoteException {
                Parcel data = begin();
                data.writeString(aid);
                data.writeString(name);
                data.writeString(site);
                data.writeString(vid);
                data.writeLong(seekHistory);
                data.writeString(porder);
                data.writeString(vt);
                call(TRANSACTION_upload, data).recycle();
            }
        }
    }
}
