/*
 * Stores the geolocation rows attached to an offer through the content provider. Only the lookup
 * by offer reads at once. Inserts and deletes are appended to a batch the caller owns, so a caller
 * can queue removal of an offer's old rows followed by the new ones, and the changes take effect
 * only when that batch is applied.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Geolocation;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class GeolocationDao extends BaseDao<Geolocation>
{
    private static final Uri geolocationUri = DataContentProvider.geolocationUri;
    private GeolocationMapper geolocationConverter = new GeolocationMapper();

    public GeolocationDao(Context context) {
        super(context, geolocationUri);
    }

    public List<Geolocation> findByOfferId(String offerId) {
        Cursor cursor = getContentResolver().query(geolocationUri, null, "offer_id = ? ", new String[] { offerId }, null);
        return readList(cursor, new GeolocationMapper());
    }

    /**
     * A null or empty list queues nothing, so clearing an offer's locations needs
     * queueDeleteByOfferId.
     */
    public void queueInserts(String offerId, List<Geolocation> geolocations, ArrayList<ContentProviderOperation> batch) {
        if (geolocations != null) {
            for (Geolocation geolocation : geolocations) {
                queueInsert(offerId, geolocation, batch);
            }
        }
    }

    public void queueInsert(String offerId, Geolocation geolocation, ArrayList<ContentProviderOperation> batch) {

        // The offer id is written onto the passed object itself, replacing any value it held,
        // before the object is turned into column values.
        geolocation.setOfferId(offerId);

        batch.add(ContentProviderOperation.newInsert(geolocationUri)
                .withValues(geolocationConverter.toValues(geolocation))
                .withYieldAllowed(true)
                .build());
    }

    public void queueDeleteByOfferId(String offerId, ArrayList<ContentProviderOperation> batch) {
        batch.add(ContentProviderOperation.newDelete(geolocationUri)
                .withSelection("offer_id = ?", new String[] { offerId })
                .withYieldAllowed(true)
                .build());
    }

    /**
     * Removes location rows whose offer is gone from the offer table. Queue it after the offer
     * deletions in the same batch so that rows of offers deleted there are caught.
     */
    public void queueDeleteStale(ArrayList<ContentProviderOperation> batch) {
        batch.add(ContentProviderOperation.newDelete(geolocationUri)
                .withSelection("offer_id NOT IN (SELECT id FROM offer)", null)
                .withYieldAllowed(true)
                .build());
    }

}
