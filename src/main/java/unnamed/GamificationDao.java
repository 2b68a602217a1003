/*
 * Reads and writes gamification rows through the app's content provider, matching them on the
 * offer_id column. The lookup and the insert-or-update path call the content resolver at once. The
 * two delete methods only append operations to a batch the caller owns, so nothing is removed
 * until the caller applies that batch.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Gamification;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;

public class GamificationDao extends BaseDao<Gamification>
{
    private static final Uri gamificationUri = DataContentProvider.gamificationUri;
    private GamificationMapper gamificationConverter = new GamificationMapper();

    public GamificationDao(Context context) {
        super(context, gamificationUri);
    }

    public Gamification findByOfferId(String offerId) {
        Cursor cursor = getContentResolver().query(gamificationUri, null, "offer_id = ? ", new String[] { offerId }, null);
        return readFirst(cursor, new GamificationMapper());
    }

    public void insertGamification(Gamification gamification) {
        GamificationMapper converter = new GamificationMapper();
        getContentResolver().insert(gamificationUri, converter.toValues(gamification));
    }

    public void upsertGamification(Gamification gamification) {

        // The existing row is matched on offer_id using the value of getMessage(). The update
        // below selects by the same value, so it runs only when this lookup found a row.
        Gamification currentGamification = findByOfferId(gamification.getMessage());

        if (currentGamification == null)
        {
            insertGamification(gamification);
        }
        else
        {
            getContentResolver().update(gamificationUri, // URL
                    gamificationConverter.toValues(gamification), // ContentValues
                    "offer_id = ? ", new String[] { gamification.getMessage() });
        }
    }

    public void queueDeleteByOfferId(String offerId, ArrayList<ContentProviderOperation> batch) {
        // The selection binds the id as an argument instead of building it into the SQL text.
        // Yielding is allowed so a long applyBatch may commit between operations.
        ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(gamificationUri)
                .withSelection("offer_id = ?", new String[] { offerId })
                .withYieldAllowed(true)
                .build();
        batch.add(deleteOp);
    }

    public void queueDeleteStale(ArrayList<ContentProviderOperation> batch) {
        // Deletes every row whose offer_id no longer appears in the offer table. Queue it after
        // the offer deletions in the same batch so that rows of offers deleted there are caught
        // too.
        batch.add(ContentProviderOperation.newDelete(gamificationUri)
                .withSelection("offer_id NOT IN (SELECT id FROM offer)", null)
                .withYieldAllowed(true)
                .build());
    }


}
