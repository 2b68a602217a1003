package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * Plain logging for the background layer, in three roles:
 * <ul>
 * <li>base of the started services (LocationUpdateService, FileSyncService): keeps the
 * application context in {@code appContext}, the class name in {@code tag}, and logs through
 * {@link #log(Context, String)};</li>
 * <li>a per-user logger, {@code new Logger(context, userId)}, that prefixes every line with the
 * user id and can be switched off with {@link #setEnabled(boolean)};</li>
 * <li>static helpers {@code log}, {@code d}, {@code debug} and {@code logError} for quick
 * messages: a format with arguments, or a tag followed by message parts.</li>
 * </ul>
 */
public class Logger extends Service {
    private static final String DEFAULT_TAG = "Indramayu";

    protected Context appContext;
    protected String tag;
    private String userId;
    private boolean enabled = true;

    public Logger() {
        this.tag = getClass().getSimpleName();
    }

    public Logger(Context context, String userId) {
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.userId = userId;
        this.tag = DEFAULT_TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log(appContext, "onStartCommand: " + (intent != null ? intent.getAction() : null));
        return super.onStartCommand(intent, flags, startId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs a message under this logger's tag; the context names the package that logs it.
     */
    public void log(Context context, String message) {
        if (!enabled) {
            return;
        }
        String source = context != null ? context.getPackageName() : "-";
        Log.d(tag, prefix() + "[" + source + "] " + message);
    }

    public void log(String message, Bundle bundle) {
        if (!enabled) {
            return;
        }
        StringBuilder builder = new StringBuilder(message);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                builder.append('\n').append(key).append(" = ").append(bundle.get(key));
            }
        }
        Log.d(tag, prefix() + builder);
    }

    public void log(String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.e(tag, prefix() + message, throwable);
    }

    private String prefix() {
        return userId != null ? "[" + userId + "] " : "";
    }

    /**
     * A format with its arguments (e.g. {@code log("x: %s", x)}), or a tag followed by message
     * parts (e.g. {@code log("DEBUG", "clicked", position)}).
     */
    public static void log(String format, Object... args) {
        Log.i(DEFAULT_TAG, compose(format, args));
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    private static String compose(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        if (format != null && format.contains("%")) {
            try {
                return String.format(Locale.US, format, args);
            } catch (RuntimeException ignored) {
                // not a format: fall through and join the parts
            }
        }
        StringBuilder builder = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            builder.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
        }
        return builder.toString();
    }
}
