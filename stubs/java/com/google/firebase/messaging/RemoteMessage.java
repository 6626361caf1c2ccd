// Stand-in for Firebase Cloud Messaging's RemoteMessage, written for this app (Angel Club).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One pushed message, built by {@link FirebaseMessagingService} from the extras of the Intent
 * that delivers it. See that class for the extras convention.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** Reads the extras as FirebaseMessagingService documents; null extras give an empty message. */
    RemoteMessage(Bundle extras) {
        String from = null;
        String title = null;
        String body = null;
        Map<String, String> data = new LinkedHashMap<String, String>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (FirebaseMessagingService.EXTRA_FROM.equals(key)) {
                    from = (String) value;
                } else if (FirebaseMessagingService.EXTRA_TITLE.equals(key)) {
                    title = (String) value;
                } else if (FirebaseMessagingService.EXTRA_BODY.equals(key)) {
                    body = (String) value;
                } else if (!FirebaseMessagingService.EXTRA_MESSAGE_TYPE.equals(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    /** The sender, or null when the delivery named none. */
    public String getFrom() {
        return from;
    }

    /** The data payload; empty, never null, when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null when the message has neither a title nor a body. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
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
