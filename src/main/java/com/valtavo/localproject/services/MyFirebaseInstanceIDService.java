/*
 * Handles Firebase token refresh callbacks. It saves the new token under "regId" in the
 * "ah_firebase" preferences, logs whether a token arrived, and then broadcasts it in-process as
 * "registrationComplete" with a "token" extra. The token is stored before the broadcast so that a
 * receiver reading the preferences sees the new value.
 */
package com.valtavo.localproject.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // May be null if no token is available yet. In that case null is stored and broadcast.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        storeToken(refreshedToken);

        logRegistrationToken(refreshedToken);

        // Notify UI that registration is complete && token is available.
        Intent resultIntent = new Intent("registrationComplete");
        resultIntent.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

    // write token to file
    private void storeToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit writes synchronously, so the value is on disk before onTokenRefresh sends its
        // broadcast.
        editor.commit();
    }

    private void logRegistrationToken(String regId) {
        Log.e(TAG, "sendRegistrationToServer: " + (regId != null ? "token received" : "no token"));
    }
}
