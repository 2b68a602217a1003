// Stand-in for Google Play Integrity (com.google.android.play:integrity), which no registry here serves.
package com.google.android.play.core.integrity;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Without Play's servers no signed verdict can be had: the token is the request itself (nonce,
 * package name, cloud project number) as URL-safe Base64 JSON, for the app's backend to judge.
 * Like Play, it refuses a missing nonce (NONCE_TOO_SHORT, -10).
 */
class LocalIntegrityManager implements IntegrityManager {

    private static final int NONCE_TOO_SHORT = -10;

    private final Context context;

    LocalIntegrityManager(Context context) {
        this.context = context;
    }

    @Override
    public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
        if (request.nonce() == null || request.nonce().isEmpty()) {
            return Tasks.forException(new IntegrityServiceException(NONCE_TOO_SHORT));
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("nonce", request.nonce());
            payload.put("packageName", context.getPackageName());
            payload.put("cloudProjectNumber", request.cloudProjectNumber());
            String token = Base64.encodeToString(payload.toString().getBytes(Charset.forName("UTF-8")),
                    Base64.URL_SAFE | Base64.NO_WRAP);
            return Tasks.forResult(new IntegrityTokenResponse(token));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
