/*
 * Stand-in for Firebase's push message: a() the sender (extra "from"), b() the data map (every other
 * string extra), c() the notification, present when the extra "body" is given, whose a() is its body.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class b {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final a notification;

    public b(Bundle extras) {
        from = extras.getString("from");
        String body = extras.getString("body");
        notification = body == null ? null : new a(body);
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("body") && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public a c() {
        return notification;
    }

    public static class a {
        private final String body;

        a(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
