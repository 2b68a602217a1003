package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.net.response.CategoryList;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Deals and offer categories: downloaded from the deals endpoint into DealsCategoryDao and
 * OfferCategoryDao, and the deals read back with their light or dark logos.
 */
public class DealsCategoryRepository extends ApiBase {
    private DealsCategoryDao dealsStore;
    private OfferCategoryDao categoryStore;

    public DealsCategoryRepository(Context context) {
        super(context);
        dealsStore = new DealsCategoryDao(getAppContext());
        categoryStore = new OfferCategoryDao(getAppContext());
    }

    /**
     * Downloads the categories, replaces the stored deals, saves the offer categories and returns
     * the stored deals with their dark (isDark) or light logos.
     */
    public void syncDealsCategories(final boolean isDark, final ResultCallback<List<DealsCategory>> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getCategories(new Callback<ApiResponse<CategoryList>>() {
            @Override
            public void success(final ApiResponse<CategoryList> result, Response response) {
                executeAsync(callback, new ValueSupplier<List<DealsCategory>>() {
                    @Override
                    public List<DealsCategory> call() {
                        CategoryList categoryList = (result != null) ? result.getData() : null;
                        if (categoryList != null && categoryList.getAllDeals() != null) {
                            dealsStore.replaceAll(categoryList.getAllDeals());
                        }
                        if (categoryList != null && categoryList.getCategories() != null) {
                            categoryStore.syncAll(categoryList.getCategories());
                        }
                        return dealsStore.getDealsCategories(isDark);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /**
     * Emits the synced deals once, then completes; each subscription syncs again.
     */
    public Observable<List<DealsCategory>> categoriesObservable(final boolean isDark) {
        return Observable.create(new Observable.OnSubscribe<List<DealsCategory>>() {
            @Override
            public void call(final Subscriber<? super List<DealsCategory>> subscriber) {
                syncDealsCategories(isDark, new ResultCallback<List<DealsCategory>>() {
                    @Override
                    public void onSuccess(List<DealsCategory> categories) {
                        subscriber.onNext(categories);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    /**
     * Local read of the stored deals with their dark (isDark) or light logos.
     */
    public void getDealsCategories(final boolean isDark, ResultCallback<List<DealsCategory>> callback) {
        executeAsync(callback, new ValueSupplier<List<DealsCategory>>() {
            @Override
            public List<DealsCategory> call() {
                return dealsStore.getDealsCategories(isDark);
            }
        });
    }
}
