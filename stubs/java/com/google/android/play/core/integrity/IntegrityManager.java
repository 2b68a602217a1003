// Stand-in for Google Play Integrity (com.google.android.play:integrity), which no registry here serves.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;

/**
 * Requests integrity tokens for a nonce.
 */
public interface IntegrityManager {
    Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request);
}
