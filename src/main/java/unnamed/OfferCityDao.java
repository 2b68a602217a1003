/*
 * Keeps the cities of each offer in a table of offer_id and offer_cities pairs, handled as plain
 * strings. Reads go through the provider, except the visible-city listing, which runs raw SQL with
 * a subquery on the offer table. Inserts and deletes are queued into a batch the caller owns and
 * run when the caller applies it.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class OfferCityDao extends BaseDao<String>
{
    private static final Uri offerCityUri = DataContentProvider.offerCityUri;

    private OfferCitiesMapper offerCityConverter = new OfferCitiesMapper();

    public OfferCityDao(Context context) {
        super(context, offerCityUri);
    }

    /**
     * Queries the database directly rather than through the provider and returns each city of a
     * visible offer once. The helper's database is shared with DataContentProvider, so it stays
     * open; readList closes the cursor.
     */
    public List<String> findVisibleCities() {
        SQLiteDatabase liteDatabase = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        Cursor cursor = liteDatabase.rawQuery("SELECT DISTINCT offer_cities FROM offer_city WHERE offer_id IN ( SELECT id FROM offer WHERE visible = 1 )", new String[0]);
        return readList(cursor, offerCityConverter);
    }

    public List<String> findByOfferId(String offerId) {
        // Only the offer_cities column is requested, and each row becomes one city string.
        Cursor cursor = queryProjection(offerCityUri, new String[] { "offer_cities" }, "offer_id = ?", new String[]{offerId}, null);
        return readList(cursor, offerCityConverter);
    }

    /**
     * A city counts as unused when the first matching row gives null or an empty string;
     * TextUtils.isEmpty returns true for both.
     */
    public boolean isCityUnused(String city)
    {
        Cursor cursor = queryProjection(offerCityUri, new String[] { "offer_cities" }, "offer_cities = ?", new String[] { city }, null);
        String _city = readFirst(cursor, offerCityConverter);
        return TextUtils.isEmpty(_city);
    }

    public void queueInserts(Offer offer, ArrayList<ContentProviderOperation> batch) {

        if (offer != null) {
            for (String city : offer.getCities()) {
                // Empty city strings are skipped so that no blank rows are stored. An offer whose
                // cities are all empty queues nothing.
                if (!city.isEmpty()) {
                    queueInsert(offer.getOfferId(), city, batch);
                }
            }
        }
    }

    public void queueInsert(String offerId, String city, ArrayList<ContentProviderOperation> batch) {

        ContentValues values = offerCityConverter.toContentValues(city);
        // The converter supplies the city column and offer_id is added here, which links the row
        // to its offer.
        values.put("offer_id", offerId);

        batch.add(ContentProviderOperation.newInsert(offerCityUri)
                .withValues(values)
                .withYieldAllowed(true)
                .build());
    }

    public void queueDeleteByOfferId(String offerId, ArrayList<ContentProviderOperation> batch) {
        batch.add(ContentProviderOperation.newDelete(offerCityUri)
                .withSelection("offer_id = ?", new String[] { offerId })
                .withYieldAllowed(true)
                .build());
    }

    /**
     * Removes city rows whose offer is gone. Queue it after the offer deletions in the same batch
     * so that the cities of offers deleted there are removed too.
     */
    public void queueDeleteStale(ArrayList<ContentProviderOperation> batch) {
        batch.add(ContentProviderOperation.newDelete(offerCityUri)
                .withSelection("offer_id NOT IN (SELECT id FROM offer)", null)
                .withYieldAllowed(true)
                .build());
    }

}
