/*
 * One process-wide instance maps each queue kind and profile id to a single preferences string.
 * Load decodes that string with JsonCodec, and save encodes the whole collection and overwrites
 * it. So a caller that adds or removes one record must load the collection, change it and save it
 * back in full.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

/**
 * The offline queues of a profile: claims made without a connection, merchant ratings and NPS
 * ratings, each a {@link KeyedCollection} kept as JSON in private preferences until
 * VoucherSyncManager has sent it.
 */
public class CertificateStore {

    /**
     * Each key is a prefix plus the profile id, e.g. "claim_" and "42" give "claim_42", so every
     * profile keeps its own three queues in the one file.
     */
    private static final String PREFS_NAME = "certificate_store";
    private static final String CLAIM = "claim_";
    private static final String MERCHANT_RATE = "merchant_rate_";
    private static final String NPS_RATE = "nps_rate_";

    private static CertificateStore instance;

    private final SharedPreferences prefs;
    private final JsonCodec codec = new JsonCodec();

    private CertificateStore(Context context) {
        // Only the application context's preferences are kept, so the instance does not hold on to
        // the activity that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context of the first call creates the store; later calls get the same instance whatever
     * context they pass.
     */
    public static synchronized CertificateStore getInstance(Context context) {
        if (instance == null) {
            instance = new CertificateStore(context);
        }
        return instance;
    }

    /** The stored offline claims of the profile, or null when none were ever stored. */
    public KeyedCollection<OfflineVoucherRecord> loadClaimCertificate(String profileId) {
        return load(CLAIM + profileId, new TypeReference<KeyedCollection<OfflineVoucherRecord>>() {}.getType());
    }

    public void saveClaimCertificate(String profileId, KeyedCollection<OfflineVoucherRecord> records) {
        save(CLAIM + profileId, records);
    }

    public KeyedCollection<PendingClaimRecord> loadMerchantRateCertificate(String profileId) {
        return load(MERCHANT_RATE + profileId, new TypeReference<KeyedCollection<PendingClaimRecord>>() {}.getType());
    }

    public void saveMerchantRateCertificate(String profileId, KeyedCollection<PendingClaimRecord> records) {
        save(MERCHANT_RATE + profileId, records);
    }

    public KeyedCollection<RateRecord> loadNpsRateCertificate(String profileId) {
        return load(NPS_RATE + profileId, new TypeReference<KeyedCollection<RateRecord>>() {}.getType());
    }

    public void saveNpsRateCertificate(String profileId, KeyedCollection<RateRecord> records) {
        save(NPS_RATE + profileId, records);
    }

    /**
     * Returns null for a key that was never saved, so callers must treat null as an empty queue.
     */
    private synchronized <T> T load(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : codec.<T>fromJson(json, type);
    }

    /**
     * The whole collection replaces the stored string, and commit writes it before returning. Load
     * and save are synchronized on the instance, so a save is not interleaved with another load or
     * save.
     */
    private synchronized void save(String key, Object records) {
        prefs.edit().putString(key, codec.toJson(records)).commit();
    }
}
