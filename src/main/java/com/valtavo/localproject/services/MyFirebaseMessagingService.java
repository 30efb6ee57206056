/*
 * Handles incoming Firebase Cloud Messaging messages. A notification part is only acted on while
 * the app is in the foreground: its body is broadcast locally as "pushNotification" and a sound
 * plays. A data part is parsed to JSON and read by handlePushJson. In the foreground it gets the
 * same broadcast and sound. In the background it becomes a system notification that opens
 * MainActivity, with a picture when an image URL is present.
 */
package com.valtavo.localproject.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valtavo.localproject.MainActivity;
import com.valtavo.localproject.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Overwritten with a new helper on every notification shown.
     */
    private NotificationHelper notificationHelper;

    private void showNotification(Context context, String title, String message, String timestamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // These flags make the tapped notification start MainActivity in a new task, clearing any
        // task already running.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, timestamp, intent);
    }

    private void showImageNotification(Context context, String title, String message, String timestamp, Intent intent, String imageUrl) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, timestamp, intent, imageUrl);
    }

    private void handlePushJson(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {

            // The fields must sit inside a nested "data" object. Each getter throws on a missing
            // key, so a message lacking any field, including "image", is only logged and never
            // shown.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            // isBackground is only logged. The branch below decides by whether the app is actually
            // in the foreground.
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + isBackground);
            Log.e(TAG, "payload: " + payload.toString());
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);


            // In the foreground no system notification is posted. Open screens can react to the
            // local broadcast instead.
            if (NotificationHelper.isAppInForeground(getApplicationContext())) {

                // broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {

                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                // MainActivity receives the message text as an extra when the notification is
                // tapped.
                resultIntent.putExtra("message", message);

                // check for image attachment
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotification(getApplicationContext(), title, message, timestamp, resultIntent);
                } else {
                    showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * In the background this does nothing with the body.
     */
    private void handleNotificationBody(String message) {
        if (NotificationHelper.isAppInForeground(getApplicationContext())) {
            // broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // check for notification
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotificationBody(remoteMessage.getNotification().getBody());
        }

        // check for data payload
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map is turned into text with its toString and parsed. handlePushJson
                // then expects a "data" key inside the result. Parse errors are logged by the
                // catch below.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());

                handlePushJson(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }

}
