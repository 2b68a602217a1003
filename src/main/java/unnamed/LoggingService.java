package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Base of the job services: a {@link JobIntentService} (enqueued with {@code enqueueWork}, run
 * one intent at a time on a worker thread) that logs each job's start and end through
 * {@code jobLogger} and hands the intent to {@link #handleIntent(Intent)}. {@code context} is the
 * context the job works with and {@code intent} the intent being handled; subclasses may set both.
 */
public abstract class LoggingService extends JobIntentService {
    protected Context context;
    protected Intent intent;
    protected Logger jobLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        jobLogger = new Logger(this, null);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        this.intent = intent;
        jobLogger.log(context, getClass().getSimpleName() + " handles " + intent.getAction());
        handleIntent(intent);
    }

    public abstract void handleIntent(Intent intent);
}
