package com.renlenex.mahadevphotoeditor.mahakalstatus.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The events a custom tabs service sends to a session.
 */
public interface ICustomTabsCallback extends IInterface {

    void onNavEvent(int navEvent, Bundle extras) throws RemoteException;

    void onExtraEvent(String name, Bundle args) throws RemoteException;

    void onReady(Bundle extras) throws RemoteException;

    void onValidation(int relation, Uri origin, boolean result, Bundle extras) throws RemoteException;

    void onMessage(String message, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsCallback {

        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
