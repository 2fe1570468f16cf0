/*
 * Stand-in for Firebase's RemoteMessage (Firebase can't be had here), read from the Bundle of a
 * push: "from", "google.message_id", "google.c.sender.id", "message_type", "gcm.n.body"; every
 * other key is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getSenderId() {
        return bundle.getString("google.c.sender.id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    /**
     * Unlike Firebase, this keeps collapse_key as data and maps a value that is not a String to
     * null; Firebase leaves out collapse_key and skips values that are not strings.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("message_type")) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.n.body") ? new Notification(bundle.getString("gcm.n.body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
