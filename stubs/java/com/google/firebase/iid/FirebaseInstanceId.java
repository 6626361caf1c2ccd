// Stand-in for Firebase's FirebaseInstanceId (install token), written for this app (Angel Club).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's token: a random UUID string made once and kept in the SharedPreferences file
 * {@value #PREFS} under the key {@value #KEY_TOKEN}, so every call within an install gives the same
 * token. The context comes from {@link FirebaseInstanceIdService} when it is created or started;
 * before that the token is kept in memory and written to the preferences once a context is known.
 */
public class FirebaseInstanceId {
    static final String PREFS = "com.google.firebase.iid";
    static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private static Context context;
    private static String pendingToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    static synchronized void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (context == null) {
                if (pendingToken == null) {
                    pendingToken = UUID.randomUUID().toString();
                }
                return pendingToken;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = pendingToken != null ? pendingToken : UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            pendingToken = null;
            return token;
        }
    }
}
