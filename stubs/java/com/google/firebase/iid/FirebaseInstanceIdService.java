// Stand-in for Firebase's FirebaseInstanceIdService, written for this app (Angel Club).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service: each start stands for a token refresh and calls {@link #onTokenRefresh()}
 * synchronously, then the service stops itself for that start. It also gives
 * {@link FirebaseInstanceId} the application context it keeps the token in.
 */
public abstract class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.setContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.setContext(this);
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token may have changed, and on the first start. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
