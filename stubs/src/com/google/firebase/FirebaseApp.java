/** Stand-in for Firebase (its real artifacts do not resolve here), written for this project from its callers: remembers the application context. */

package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new FirebaseApp(appContext != null ? appContext : context);
        }
        return instance;
    }

    /** Used by the messaging stand-in; throws if initializeApp was never called. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
