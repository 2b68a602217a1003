// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common, not served here):
// holds the default app for the process, made by FirebaseInitProvider or initializeApp(Context).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app; later calls from the same application return the same one. A new
     * application object in the same process (as a test runner makes) gets a new default app.
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            if (defaultApp == null || defaultApp.applicationContext != appContext) {
                defaultApp = new FirebaseApp(appContext);
            }
            return defaultApp;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
