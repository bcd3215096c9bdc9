package com.renlenex.mahadevphotoeditor.mahakalstatus.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renlenex.mahadevphotoeditor.mahakalstatus.aidl.ICustomTabsCallback;
import com.renlenex.mahadevphotoeditor.mahakalstatus.aidl.ICustomTabsService;

/**
 * This class is a high level wrapper over raw {@link ICustomTabsService}. It deals with binding
 * to the service and also provides {@link CustomTabsSession}s on new sessions.
 *
 */
public class CustomTabsClient {

    private final ICustomTabsService service;
    private final ComponentName componentName;

    /**
     * Package-private: instances are made by CustomTabsServiceConnection once the bound service's
     * binder arrives.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Binds to a Custom Tabs Service.
     * Returns whether the bind was successful
     * @param context {@link Context} to use for binding to the service
     * @param packageName The package name of the implementation.
     * @param connection A {@link CustomTabsServiceConnection} that will receive callbacks when the
     *                   client is ready.
     * @return Whether the binding was successful.
     */
    public static boolean bindCustomTabsService(Context context, String packageName,
            CustomTabsServiceConnection connection) {
        // With a null or empty packageName the package is left unset, so the intent is matched by
        // this action alone. Android 5.0 and later refuse such an implicit intent: that is a failed
        // bind.
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) serviceIntent.setPackage(packageName);
        // BIND_AUTO_CREATE creates the service while the binding lasts. BIND_WAIVE_PRIORITY keeps
        // the bound process from taking this app's priority. When this returns false, no
        // connection callback follows.
        try {
            return context.bindService(serviceIntent, connection,
                    Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Create a new {@link CustomTabsSession} using the {@link ICustomTabsCallback}.
     * @param callback A {@link CustomTabsBase} to use for the session
     * @return A new {@link CustomTabsSession}, or null if the callback could not be registered
     */
    public CustomTabsSession newSession(final CustomTabsBase callback) {
        // Each call builds a new stub. CustomTabsSession later exposes this exact instance's
        // binder.
        ICustomTabsCallback.Stub cb = new ICustomTabsCallback.Stub() {
            // Binder calls arrive on a binder thread, so events are posted to the main looper.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onNavEvent(final int navEvent, final Bundle extras) {
                // With a null callback the event is dropped and nothing is posted.
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNavigationEvent(navEvent, extras);
                    }
                });
            }

            @Override
            public void onExtraEvent(final String eventName, final Bundle extras) throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.extraCallback(eventName, extras);
                    }
                });
            }

            @Override
            public void onReady(final Bundle extras) throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessageChannelReady(extras);
                    }
                });
            }

            @Override
            public void onValidation(final int relation, final Uri origin, final boolean isReady,
                    final Bundle extras) throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRelationshipValidationResult(relation, origin, isReady, extras);
                    }
                });
            }

            @Override
            public void onMessage(final String message, final Bundle extras) throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostMessage(message, extras);
                    }
                });
            }
        };
        // A refused registration and a RemoteException both yield null, so callers must null-check
        // the session.
        try {
            boolean success = service.registerCallback(cb);
            if (!success) return null;
        } catch (RemoteException e) {
            return null;
        }
        // The session shares this client's service proxy and component name.
        return new CustomTabsSession(service, cb, componentName);
    }

    /**
     * Forwards {@code timeout} to the service.
     * @param timeout value passed to the service.
     * @return The service's result, or {@code false} if the remote call failed.
     */
    public boolean sendKeepAlive(long timeout) {
        // A false return can mean either the service said no or the remote call failed.
        try {
            return service.keepAlive(timeout);
        } catch (RemoteException e) {
            return false;
        }
    }
}
