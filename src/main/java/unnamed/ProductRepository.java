/*
 * Queues writes for products belonging to an offer and reads them back by offer id. Nothing here
 * applies a batch, so callers pass in their own operation list and apply it themselves.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Product;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class ProductRepository extends BaseDao<Product> {

    private static final Uri contentUri = DataContentProvider.productUri;
    private ProductMapper productMapper = new ProductMapper();

    public ProductRepository(Context context) {
        super(context, contentUri);
    }

    /**
     * Filters on offer_id and orders by id, querying the content resolver directly instead of
     * going through query or queryUri.
     */
    public List<Product> findByOfferId(String offerId) {
        return readList(getContentResolver()
                        .query(contentUri, null, "offer_id = ? ",
                                new String[]{offerId}, "id ASC"),

                new ProductMapper());
    }

    /**
     * A null list queues nothing.
     */
    public void queueInserts(String offerId, List<Product> productList, ArrayList<ContentProviderOperation> ops) {
        if (productList != null) {
            for (Product p : productList) {
                queueInsert(offerId, p, ops);
            }
        }
    }

    public void queueInsert(String offerId, Product p, ArrayList<ContentProviderOperation> ops) {
        // The offer id is written into the caller's product via setLabel before it is mapped to
        // values, so the passed object is changed.
        p.setLabel(offerId);
        ops.add(ContentProviderOperation.newInsert(contentUri)
                .withValues(productMapper.toContentValues(p))
                .withYieldAllowed(true).build());
    }

    public void queueDeleteByOfferId(String offerId, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("offer_id = ?", new String[]{offerId})
                .withYieldAllowed(true).build());
    }

    /**
     * Deletes every product whose offer_id matches no id in the offer table; the subquery sits in
     * the selection itself, so no arguments are bound.
     */
    public void queueDeleteOrphans(ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("offer_id NOT IN (SELECT id FROM offer)", null)
                .withYieldAllowed(true).build());
    }
}
