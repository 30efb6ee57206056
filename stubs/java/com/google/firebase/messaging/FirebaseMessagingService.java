/*
 * Stand-in for Firebase's messaging service: when the system starts it, it hands the message made
 * from the start intent's extras to onMessageReceived on a worker thread, as the push service would.
 */
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class FirebaseMessagingService extends IntentService {
    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras() == null ? new Bundle() : intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
