package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Type of a received GCM intent, as GoogleCloudMessaging.getMessageType gave it: the
 * {@code message_type} extra ("send_error", "deleted_messages"), "gcm" for a plain message, or
 * null for an intent that is no GCM message.
 */
public class MessageResolver {

    private static MessageResolver instance;

    public static synchronized MessageResolver getInstance(Context context) {
        if (instance == null) {
            instance = new MessageResolver();
        }
        return instance;
    }

    public String resolveType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
