/*
 * Reads and saves offer categories in a local DAO. Loads and saves run through the inherited
 * executeAsync, which works off the caller's thread and reports through the callback;
 * findCategoryByName queries directly.
 */
package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.OfferCategory;

import java.util.List;

public class OfferCategoryRepository extends unnamed.ApiBase {
    private OfferCategoryDao categoryCache;
    private PartnerCategoryDao offerCache;
    private AnalyticsTracker offerTracker;

    public OfferCategoryRepository(Context context) {
        super(context);
        this.categoryCache = new OfferCategoryDao(this.getAppContext());
        this.offerCache = new PartnerCategoryDao(this.getAppContext());
        this.offerTracker = new AnalyticsTracker();
    }



    /**
     * If auto time is off, the callback gets LocalAutoTimeErrorException and no query runs. Any
     * failure in findAll reaches the callback as LocalNetworkFailureException.
     */
    public void loadCategories(final boolean ddlFilteredByCity, ResultCallback<List<OfferCategory>> callback) {
        executeAsync(callback, new ValueSupplier<List<OfferCategory>>() {
            @Override
            public List<OfferCategory> call() {
                return categoryCache.findAll(ddlFilteredByCity);
            }
        });
    }

    /**
     * On success the callback receives null.
     */
    public void saveCategories(final List<OfferCategory> categories, ResultCallback<Void> callback) {
        executeAsync(callback, new ValueSupplier<Void>() {
            @Override
            public Void call() {
                categoryCache.updateAll(categories);
                return null;
            }
        });
    }

    public OfferCategory findCategoryByName(String categoryName) {
        // Runs on the calling thread and passes the name to findById.
        return categoryCache.findById(categoryName);
    }

}
