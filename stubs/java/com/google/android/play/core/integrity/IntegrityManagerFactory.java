// Stand-in for Google Play Integrity (com.google.android.play:integrity), which no registry here serves.
package com.google.android.play.core.integrity;

import android.content.Context;

/**
 * Creates the integrity manager of the app.
 */
public class IntegrityManagerFactory {

    public static IntegrityManager create(Context context) {
        return new LocalIntegrityManager(context.getApplicationContext());
    }
}
