package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Records kept at most once per (redeem code, offer id), in insertion order. Stored as JSON by
 * {@link CertificateStore}.
 */
public class KeyedCollection<T extends KeyedCollection.Keyed> {

    /** A record of a voucher, keyed by its redeem code and offer id. */
    public interface Keyed {
        String getRedeemCode();

        String getOfferId();
    }

    @DataField(name = "items")
    private List<T> items = new ArrayList<>();

    /** Adds the record, replacing one with the same key. */
    public void add(T record) {
        remove(record.getRedeemCode(), record.getOfferId());
        items.add(record);
    }

    public T get(String redeemCode, String offerId) {
        for (T item : items) {
            if (matches(item, redeemCode, offerId)) {
                return item;
            }
        }
        return null;
    }

    public void remove(String redeemCode, String offerId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (matches(items.get(i), redeemCode, offerId)) {
                items.remove(i);
            }
        }
    }

    /** A copy, so the caller may remove records while going through it. */
    public List<T> getAll() {
        return new ArrayList<>(items);
    }

    public int size() {
        return items.size();
    }

    private static boolean matches(Keyed item, String redeemCode, String offerId) {
        return equal(item.getRedeemCode(), redeemCode) && equal(item.getOfferId(), offerId);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
