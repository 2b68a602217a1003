// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId, not served
// here): the instance id and the messaging token are generated on the device once and kept in
// private preferences, so the same token is returned until the app data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String KEY_ID = "instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context appContext = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseInstanceId(appContext);
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id;
        final String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String storedId = prefs.getString(KEY_ID, null);
            String storedToken = prefs.getString(KEY_TOKEN, null);
            if (storedId == null || storedToken == null) {
                SecureRandom random = new SecureRandom();
                storedId = randomString(random, 8);
                // The token only has the shape of a registration token and is never registered
                // with Firebase; from 8 and 105 random bytes the id is 11 characters and the token
                // 152 (id, colon, 140).
                storedToken = storedId + ":" + randomString(random, 105);
                prefs.edit().putString(KEY_ID, storedId).putString(KEY_TOKEN, storedToken).apply();
            }
            id = storedId;
            token = storedToken;
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String randomString(SecureRandom random, int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
