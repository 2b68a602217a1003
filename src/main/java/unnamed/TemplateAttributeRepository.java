/*
 * Queues template attribute rows tied to an offer id and a type, and reads them back by both. Like
 * the product store, it only adds operations to a caller's list and never applies a batch itself.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.TemplateAttribute;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class TemplateAttributeRepository extends BaseDao<TemplateAttribute> {

    private static final Uri contentUri = DataContentProvider.templateAttributeUri;
    private TemplateAttributeMapper templateAttributeMapper = new TemplateAttributeMapper();

    public TemplateAttributeRepository(Context context) {
        super(context, contentUri);
    }

    /**
     * Both filters must match, and with no sort order given the rows come back in whatever order
     * the provider returns.
     */
    public List<TemplateAttribute> findByOfferIdAndType(String offerId, String type) {
        return readList(getContentResolver().query(contentUri, null,
                        "offer_id = ? AND type = ?",
                        new String[]{offerId, type}, null),
                new TemplateAttributeMapper());
    }

    /**
     * A null list queues nothing; every attribute in a non-null list gets the same offerId and
     * type.
     */
    public void queueInserts(String offerId,List<TemplateAttribute> templateAttributes, String type, ArrayList<ContentProviderOperation> ops) {
        if (templateAttributes != null) {
            for (TemplateAttribute p : templateAttributes) {
                queueInsert(offerId,p, type, ops);
            }
        }
    }

    public void queueInsert(String offerId,TemplateAttribute p, String type, ArrayList<ContentProviderOperation> ops) {
        // The offer id and type are written into the caller's object via setExtraOne and
        // setExtraTwo before it is mapped to values.
        p.setExtraOne(offerId);
        p.setExtraTwo(type);
        ops.add(ContentProviderOperation.newInsert(contentUri)
                .withValues(templateAttributeMapper.toContentValues(p))
                .withYieldAllowed(true).build());
    }

    /**
     * The selection uses offer_id alone, so attributes of every type for that offer are deleted
     * together.
     */
    public void queueDeleteByOfferId(String offerId, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("offer_id = ?", new String[]{offerId})
                .withYieldAllowed(true).build());
    }

    /**
     * Removes attributes whose offer_id matches no id in the offer table.
     */
    public void queueDeleteOrphans(ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("offer_id NOT IN (SELECT id FROM offer)", null)
                .withYieldAllowed(true).build());
    }
}
