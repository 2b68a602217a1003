package unnamed;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the notification intent services: an {@link IntentService} that keeps the application
 * context in {@code appContext}, makes sure the notification channels exist, and logs every
 * intent it handles. Subclasses call
 * {@code super.onHandleIntent(intent)} first, then do their work.
 */
public class LoggingIntentService extends IntentService {
    protected Context appContext;
    private final String name;

    public LoggingIntentService(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Subclasses go to the foreground as soon as they are created, so their channel must exist.
        NotificationChannels.ensureCreated(appContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.log("sync::%s handles intent: %s", name, intent != null ? intent.toString() : null);
    }
}
