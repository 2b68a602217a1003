package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Low level preferences data untuk menyimpan object instance & singleton ke dalam {@link
 * SharedPreferences}.
 * <p>
 * GGI High Level Preferences: {@link AppPreferences}
 */
public class AppPrefs {

    /**
     * The lock guards lazy creation. The first caller's application context is kept, and later
     * contexts are ignored.
     */
    private static final Object lock = new Object();
    private static AppPrefs instance;

    private EncryptedPreferences prefsStore;

    private Context appContext;

    private AppPrefs(final Context context) {
        appContext = context.getApplicationContext();
        // Values go to the private "pref_app" file, wrapped by EncryptedPreferences keyed with the
        // device's Android id.
        final SharedPreferences sp = appContext.getSharedPreferences("pref_app", Context.MODE_PRIVATE);
        prefsStore = new EncryptedPreferences(context, sp, CipherUtils.getAndroidId(context));
    }

    /** Mendapatkan instance AppPrefs. **/
    public static AppPrefs getInstance(final Context context) {
        synchronized (lock) {
            if (instance == null) instance = new AppPrefs(context);
            return instance;
        }
    }

    /**
     * Proses commit data Preferences menjadi datasource permanen.
     **/
    public void save() {
        prefsStore.newEditor().getEditor().commit();
    }
}
