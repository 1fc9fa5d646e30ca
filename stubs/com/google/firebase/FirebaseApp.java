/*
 * Stand-in for Firebase, whose push server can't be had here: nothing is set up.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp app;

    private FirebaseApp() {
    }

    /**
     * Never null here, unlike Firebase with no configured options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp();
        }
        return app;
    }
}
