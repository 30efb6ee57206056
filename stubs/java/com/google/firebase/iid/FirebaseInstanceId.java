/*
 * Stand-in for Firebase's instance-id client (the served one needs Google Play services, which can't be had here),
 * under the client's names: getInstance(), deleteInstanceId() drops the token, getToken() gives it, making a new
 * random one when there is none. The token lives in this process only.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
