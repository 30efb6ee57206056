/*
 * Stand-in for Firebase's token-refresh service: when the system starts it, it runs onTokenRefresh() on a worker
 * thread, as the push service would after a token refresh.
 */
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

public class FirebaseInstanceIdService extends IntentService {
    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }

    public void onTokenRefresh() {
    }
}
