/*
 * Holds the three values that CustomTabsClient.newSession passes in after the service has accepted
 * a callback: the service proxy, the callback stub and the connected component name.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.customtabs;

import android.content.ComponentName;
import android.os.IBinder;

import com.renlenex.mahadevphotoeditor.mahakalstatus.aidl.ICustomTabsCallback;
import com.renlenex.mahadevphotoeditor.mahakalstatus.aidl.ICustomTabsService;

/**
 * A session freshly created for a given client.
 *
 */
public final class CustomTabsSession {

    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final Object lock = new Object();
    private final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback,
            ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * Returns the binder of the same stub that newSession registered with the service.
     */
    IBinder getCallbackBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }
}
