/** Stand-in for Firebase Cloud Messaging, written for this project from its callers: a push message built from a Bundle. */

package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final String from;
    private final Notification notification;

    /**
     * String entries become data, except "from" (see getFrom) and the "gcm.notification.title" /
     * "gcm.notification.body" keys (see getNotification).
     */
    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Firebase's getData also leaves out other reserved keys, such as those starting with
            // "google." or "gcm." and "collapse_key"; this stub keeps them as data.
            if (value instanceof String && !key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, (String) value);
            }
        }
        from = bundle.getString("from");
        String title = bundle.getString(NOTIFICATION_PREFIX + "title");
        String body = bundle.getString(NOTIFICATION_PREFIX + "body");
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
