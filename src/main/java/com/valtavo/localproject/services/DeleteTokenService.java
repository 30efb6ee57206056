/*
 * Resets the Firebase registration on the IntentService worker thread. It deletes the instance id,
 * stores an empty token under "regId" in the "ah_firebase" preferences, then asks Firebase for a
 * new token. The blocking Firebase calls are allowed here because onHandleIntent runs off the main
 * thread. MyFirebaseInstanceIDService writes to the same preference file and key.
 */
package com.valtavo.localproject.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class DeleteTokenService extends IntentService {

    public static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    /**
     * Returns null when no token has ever been saved.
     */
    private String getSavedToken() {
        return getApplicationContext()
                .getSharedPreferences("ah_firebase", MODE_PRIVATE)
                .getString("regId", null);
    }

    private void saveToken(String token) {
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", token);
        editor.apply();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String before = getSavedToken();
            // Logs only whether a token exists, never its value.
            Log.d(TAG, "Token before deletion: " + (before != null && !before.isEmpty() ? "present" : "none"));

            // A blocking network call. If it throws IOException, the saved token is left unchanged
            // and no new token is requested.
            FirebaseInstanceId.getInstance().deleteInstanceId();

            // Stores an empty string rather than removing the key, so later reads return ""
            // instead of null.
            saveToken("");

            String after = getSavedToken();
            Log.d(TAG, "Token deleted. Proof: " + after);


            Log.d(TAG, "Getting new token");
            // The returned token is ignored here. A newly issued token is expected to arrive
            // through onTokenRefresh, which saves it.
            FirebaseInstanceId.getInstance().getToken();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
