/*
 * Stand-in for Firebase's push message, made from a bundle: "from" is a() the sender,
 * "message_id" c() the message id, "title" and "body" the notification part d(), and every
 * other string the data map b().
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class d {

    /** The notification part of a push: a() its title, b() its body. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }

    private final String from;
    private final String messageId;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public d(Bundle extras) {
        from = extras.getString("from");
        messageId = extras.getString("message_id");
        String title = extras.getString("title");
        String body = extras.getString("body");
        notification = title == null && body == null ? null : new Notification(title, body);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("message_id")
                    && !key.equals("title") && !key.equals("body")) {
                data.put(key, (String) value);
            }
        }
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public String c() {
        return messageId;
    }

    public Notification d() {
        return notification;
    }
}
