package com.renlenex.mahadevphotoeditor.mahakalstatus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A custom tabs service as CustomTabsClient talks to it over its binder.
 */
public interface ICustomTabsService extends IInterface {

    boolean registerCallback(ICustomTabsCallback callback) throws RemoteException;

    boolean keepAlive(long flags) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsService {

        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

        /**
         * The service itself when it lives in this process, else a proxy that calls it over the
         * binder.
         */
        public static ICustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICustomTabsService ? (ICustomTabsService) local : new Proxy(binder);
        }

        private static class Proxy implements ICustomTabsService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private boolean call(int code, ICustomTabsCallback callback, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (callback != null) {
                        data.writeStrongBinder(callback.asBinder());
                    } else {
                        data.writeLong(value);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(ICustomTabsCallback callback) throws RemoteException {
                return call(FIRST_CALL_TRANSACTION, callback, 0);
            }

            @Override
            public boolean keepAlive(long flags) throws RemoteException {
                return call(FIRST_CALL_TRANSACTION + 1, null, flags);
            }
        }
    }
}
