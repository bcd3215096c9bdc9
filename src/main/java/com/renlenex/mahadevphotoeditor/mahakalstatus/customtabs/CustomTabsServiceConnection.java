package com.renlenex.mahadevphotoeditor.mahakalstatus.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renlenex.mahadevphotoeditor.mahakalstatus.aidl.ICustomTabsService;

/**
 * Callbacks for service connection.
 * <p> Subclasses implement {@link #onCustomTabsServiceConnected} and
 * {@link #onServiceDisconnected}.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    /**
     * Called when a Custom Tabs Provider service is connected to the application.
     *
     * @param name The component name of the connected service.
     * @param client A {@link CustomTabsClient} that communicates with the service.
     */
    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    /**
     * Final, so subclasses always receive a wrapped CustomTabsClient rather than the raw binder.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface adapts the raw IBinder to the service interface. The empty braces make an
        // anonymous subclass that overrides nothing.
        onCustomTabsServiceConnected(name,
                new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name) {});
    }
}
