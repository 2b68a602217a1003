/*
 * Shows one group of offers as a two-column grid in place of the base list's sectioned layout. The
 * group is chosen by the launching intent's OFFER_VIEW_TYPE extra. onViewCreated makes the grid
 * adapter and starts loadOffers. The callback then picks the matching list from the
 * privilege-grouped map and pushes it into offerAdapter. The banner, category and footer hooks are
 * overridden to do nothing or to pass fixed flags to the base class.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.offer.BaseOfferListFragment;

import java.util.List;
import java.util.Map;

public class OfferGridFragment extends BaseOfferListFragment {

    private int offerViewType;
    private OfferListAdapter2 offerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 101010 when the extra is absent. The same two codes are keys in the map
        // handled by loadOffers, and 101011 also changes addPromoSections.
        offerViewType = activity.getIntent().getIntExtra("OFFER_VIEW_TYPE", 101010);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.offer_category_all_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no items. loadOffers fills the list when the grouped result arrives.
        offerAdapter = new OfferListAdapter2(activity, R.layout.offer_cnc_item, null);
        // Pull-to-refresh is off here, so the one load in onViewCreated is the only fetch.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, activity.getResources().getDimensionPixelSize(R.dimen.grid_distance), DisplayUtils.isTablet(activity)));
        mRecyclerView.setAdapter(offerAdapter);
        // The load is asynchronous, so setting the layout manager right after still happens before
        // any result is bound.
        loadOffers();
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
    }

    @Override
    public void loadBanners() {
        //no header here
    }

    @Override
    public void loadDealsCategories() {

    }

    /**
     * Ignores the adapter argument and always passes categoryAdapter. For 101011 every flag is
     * false and there is no subtitle. For any other type every flag is true, and the subtitle is
     * shown only when categoryAdapter already has items.
     */
    @Override
    public void addPromoSections(
            ItemAdapter adapter,
            boolean animate,
            String subTitle,
            boolean loading, boolean finished,
            boolean firstPage, boolean middlePage,
            boolean lastPage) {
        if (offerViewType == 101011) {
            super.addPromoSections(categoryAdapter, false, null, false, false, false, false, false);
        } else {
            super.addPromoSections(categoryAdapter, true,
                    categoryAdapter.getItems() != null ? activity.getResources().getString(R.string.text_offer_list_subtitle) : null,
                    true, true, true, true, true);
        }
    }

    @Override
    public void addEntertainmentSections(ItemAdapter adapter, boolean header, boolean toolbar, boolean paging, boolean banner, boolean footer) {
        //no footer here
        super.addEntertainmentSections(categoryAdapter, false, false, false, false, false);
    }

    protected void loadOffers() {

        offerSyncManager.groupOffersByPrivilege(offerTypeFilter, new ResultCallback<Map<Integer, List<Offer>>>() {
            @Override
            public void onSuccess(Map<Integer, List<Offer>> result) {
                // Drops the result if the fragment is detached or the adapters are not yet built,
                // so no view is touched after teardown.
                if (!isAdded() || offerAdapter == null || categoryAdapter == null) return;

                List<Offer> offerList;

                // A missing key yields null, which is passed on as-is to setItems.
                if (offerViewType == 101011)
                    offerList = result.get(101011);
                else
                    offerList = result.get(101010);

                offerAdapter.setItems(offerList);
                offerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                if (!isAdded()) return;

                if (categoryAdapter != null) {
                    offerAdapter.setItems(null);
                    offerAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
