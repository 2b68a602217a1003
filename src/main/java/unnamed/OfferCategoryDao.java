/*
 * Maintains offer categories through the content provider and joins each category with its banners
 * when listing. Writes are gathered into a batch of update or insert operations and applied in one
 * call. Listing walks the categories in priority_idx order and asks a BannerDao, built from the
 * same context, for each category's banners, filtered by isActive.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class OfferCategoryDao extends BaseDao<OfferCategory>
{
    private static final Uri offerCategoryUri = DataContentProvider.offerCategoryUri;

    private OfferCategoryMapper offerCategoryConverter = new OfferCategoryMapper();
    /**
     * Used by findAll to load each category's banners.
     */
    private BannerDao categoryCountResolver;

    public OfferCategoryDao(Context context) {
        super(context, offerCategoryUri);
        categoryCountResolver = new BannerDao(context);
    }

    /**
     * All updates run in one applyBatch call. A category with no stored row is not created.
     */
    public void updateAll(List<OfferCategory> offerCategories) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        for(OfferCategory offerCategory : offerCategories)  {
            queueUpdate(offerCategory, batch);
        }
        applyBatch(batch);
    }

        /**
         * Stores categories from the server: new ones are inserted, stored ones updated, keeping
         * the user's show_notification choice (new categories start with it on).
         */
        public void syncAll(List<OfferCategory> offerCategories) {
            ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            for (OfferCategory offerCategory : offerCategories) {
                // The category id is turned into text because findById matches it as a string
                // selection argument.
                OfferCategory stored = findById(String.valueOf(offerCategory.getCategoryId()));
                // The flag is set before the branch so that both the insert and the update write
                // it. A stored false stays false; a new or stored-true category gets true.
                offerCategory.setFlagged(stored == null || stored.isFlagged());
                if (stored == null) {
                    batch.add(ContentProviderOperation.newInsert(offerCategoryUri)
                            .withValues(offerCategoryConverter.toContentValues(offerCategory))
                            .withYieldAllowed(true).build());
                } else {
                    queueUpdate(offerCategory, batch);
                }
            }
            applyBatch(batch);
        }

        public List<OfferCategory> findAll(boolean isActive) {
            List<OfferCategory> offerCategories = new ArrayList<>();

            Cursor cursor = queryUri(offerCategoryUri, null, null, "priority_idx ASC");

            // A null or empty cursor yields an empty list, not null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    OfferCategory category = offerCategoryConverter.readCategory(cursor);
                    // One banner query runs for each category row, so listing N categories costs N
                    // extra queries.
                    category.setBanners(categoryCountResolver.getCategoryBanners(category.getCategoryId(), isActive));
                    offerCategories.add(category);
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return offerCategories;
        }

    public OfferCategory findById(String categoryId) {
        return readFirst(query("id = ? ", new String[] { categoryId }, null), offerCategoryConverter);
    }

    /**
     * Selects the row by id and overwrites its columns. When no row matches, the update changes
     * nothing, which is why syncAll queues inserts for new categories separately.
     */
    private void queueUpdate(OfferCategory offerCategory, ArrayList<ContentProviderOperation> batch) {
        ContentProviderOperation insertOp = ContentProviderOperation.newUpdate(offerCategoryUri)
                .withSelection("id = ?", new String[]{String.valueOf(offerCategory.getCategoryId())})
                .withValues(offerCategoryConverter.toContentValues(offerCategory))
                .withYieldAllowed(true)
                .build();
        batch.add(insertOp);
    }

}
