// Stand-in for Google Play Integrity (com.google.android.play:integrity), which no registry here serves.
package com.google.android.play.core.integrity;

/**
 * The integrity token, to be sent to the app's backend.
 */
public class IntegrityTokenResponse {

    private final String token;

    IntegrityTokenResponse(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }
}
