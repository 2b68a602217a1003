// Stand-in for Google Play Integrity (com.google.android.play:integrity), which no registry here serves.
package com.google.android.play.core.integrity;

/**
 * A failed token request, with Play Integrity's error code.
 */
public class IntegrityServiceException extends Exception {

    private final int errorCode;

    public IntegrityServiceException(int errorCode) {
        super("Integrity API error (" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
