package com.zalrarex.angelclub.push;

import android.util.Log;

import com.zalrarex.angelclub.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Each token refresh unsubscribes from the topic named by R.string.this_app_name; nothing here
 * subscribes again.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Last token seen by onTokenRefresh. It is null until a refresh runs in this process and is
     * lost when the process ends.
     */
    public static String tk;
    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when
     * the InstanceID token is initially generated so this is where you would
     * retrieve the token.
     */
    @Override
    public void onTokenRefresh(){
        //if you don't to receive messages from a topic
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getText(R.string.this_app_name).toString());
        Log.e("App Name",getResources().getText(R.string.this_app_name).toString());

        //Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Keeps the token in a static field for later use.
     *
     * @param token The new token
     */
    private void sendRegistrationToServer(String token) {
        // Only stores the token; no network call is made.
        tk = token;
    }


}
