package unnamed;

/**
 * Implemented by an application context that lets the older sync service log per user: the user
 * id names the log, and logging runs while automatic sync is off.
 */
public interface AppConfigProvider {

    String getUserId();

    boolean isAutoSyncEnabled();
}
