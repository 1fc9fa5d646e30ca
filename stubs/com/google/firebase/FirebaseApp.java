/*
 * Stand-in for Firebase, whose push server can't be had here: a(context) initializes the app.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp app;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp a(Context context) {
        if (app == null) {
            app = new FirebaseApp();
        }
        return app;
    }
}
