/** Stand-in for Firebase Cloud Messaging, written for this project from its callers: the token is a random id made once and kept in SharedPreferences. */

package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "firebase_messaging_stub";
    private static final String TOKEN_KEY = "token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    /**
     * Never checks FirebaseApp, unlike Firebase, whose getInstance throws when no app was
     * initialised; here that case surfaces only as a failed task from getToken.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN_KEY, token).commit();
        }
        return Tasks.forResult(token);
    }
}
