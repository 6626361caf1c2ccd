// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, written for this app (Angel Club).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service: each Intent delivered to it with startService is one push.
 *
 * <p>Extras convention of a delivery Intent (only String extras are read, others are ignored):
 * <ul>
 *   <li>{@code "from"}: the sender, given by {@link RemoteMessage#getFrom()};</li>
 *   <li>{@code "title"} and {@code "body"}: the notification part,
 *       {@link RemoteMessage#getNotification()}, which is null when both are absent;</li>
 *   <li>{@code "message_type"} = {@code "deleted_messages"}: not a message but the notice that
 *       pending messages were dropped; {@link #onDeletedMessages()} is called instead;</li>
 *   <li>every other String extra: one entry of {@link RemoteMessage#getData()}.</li>
 * </ul>
 * The callback runs synchronously on the thread of onStartCommand (the main thread), after which
 * the service stops itself for that start. A null Intent (a restart) delivers nothing.
 */
public abstract class FirebaseMessagingService extends Service {
    static final String EXTRA_FROM = "from";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                onDeletedMessages();
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called once for each delivered message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the server dropped messages that were waiting for this device. */
    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
