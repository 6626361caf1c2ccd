// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (topic subscriptions), written for this app (Angel Club).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps, in memory for the process, the set of topics this install is subscribed to. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Removes the topic from the subscribed set; unknown topics are ignored. */
    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /**
     * The subscribed topics: the live set itself, so code standing for an earlier subscription may
     * add a topic to it. It lasts for the process only.
     */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
