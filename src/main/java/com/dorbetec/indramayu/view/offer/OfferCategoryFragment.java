/*
 * Shows the offers of one category, which comes in through the fragment arguments, in the adapter
 * that the base list fragment supplies. onCreate reads the category and creates a placeholder
 * location. onViewCreated sets up the adapter, its header and the availability switch. For
 * category id 4 (the nearby screen) it then starts the location permission flow; for any other
 * category it loads straight away. Location results come back through requestLocation's callback
 * or onActivityResult and end in refreshAllSections. loadOfferList queries offers using the
 * category filter, the switch state and the current location, then fills the adapter or shows the
 * empty state.
 */
package com.dorbetec.indramayu.view.offer;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.OfferCategory;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.DisplayUtils;
import unnamed.LocalLocationPermissionException;
import unnamed.OfferCategoryAdapter;
import unnamed.ItemAdapter;
import unnamed.OfferSection;
import unnamed.ResultCallback;

public class OfferCategoryFragment extends BaseOfferListFragment {

	/**
	 * Read from the "BUNDLE_CATEGORY" argument and left null if it is absent. onViewCreated,
	 * loadBanners, loadOfferList and the list callback all dereference it, so the fragment must be
	 * created with that argument.
	 */
	OfferCategory category;

	@InjectView(R.id.switch_available_offer)
	SwitchCompat mFilterQuantitySwitchButton;
	@InjectView(R.id.ll_show_available)
	LinearLayout mLlShowAvailable;
	@InjectView(R.id.fragment_layout)
	LinearLayout mFragmentLayout;
	/**
	 * Holds the placeholder until a fix arrives. It is then replaced by a fresh fix or by the
	 * helper's last known location, and every loadOfferList query sends its current value.
	 */
	private Location location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().getParcelable("BUNDLE_CATEGORY") != null) {
			category = getArguments().getParcelable("BUNDLE_CATEGORY");
		}

		// A non-null Location exists before any fix, so a non-nearby category can query
		// immediately.
		location = new Location("");
		url = "ads_category";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates when the fragment is destroyed, so the helper no longer delivers
		// results to it.
		locationHelper.stopLocationUpdates();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class's returned view is discarded. This fragment's own layout is what gets
		// shown.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_offer_category, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setCategoryFlags(true, true, false);
		categoryAdapter.setSectionTitle("category");
		categoryAdapter.setLayoutMode(2003);
		// Pull-to-refresh is off. The list reloads only through the switch, the location flow or
		// refreshAllSections.
		mSwipeRefreshLayout.setEnabled(false);
		// Toggling the switch reloads the list. loadOfferList reads isChecked() at call time, so
		// the new state applies at once.
		mFilterQuantitySwitchButton.setOnCheckedChangeListener((compoundButton, b) -> onFilterChanged(compoundButton, b));

		// The recycler's parent is passed only to supply layout parameters. Because the view is
		// not attached, the adapter alone adds it as the header.
		View headerView = activity.getLayoutInflater().inflate(R.layout.item_ads_promotion_header, (ViewGroup) mRecyclerView.getParent(), false);
		categoryAdapter.addHeaderView(headerView);

		ImageView headerImage = categoryAdapter.getHeaderLayout().findViewById(R.id.header_image);
		headerImage.setImageDrawable(activity.getDrawable(R.drawable.ic_offer_category_list));
		if (DisplayUtils.isTablet(activity)) {
			styleHeader(headerImage, (TextView) categoryAdapter.getHeaderLayout().findViewById(R.id.title));
		}

		// Category 4 waits for location permission and a fix before loading. Every other category
		// loads immediately with the placeholder location.
		if (category.getCategoryId() == 4) {
			AnalyticsTracker.logEvent(activity, "promo_nearby_screen");
			requestLocationPermission();
		} else {
			refreshAllSections();
		}
	}

	/**
	 * Both arguments are ignored. Any change of the switch simply reloads the list.
	 */
	private void onFilterChanged(CompoundButton compoundButton, boolean b) {
		loadOfferList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 clears resolutionRequested, so a new resolution can be asked for later. OK
		// then fetches a location; cancel shows the white loading state and closes the activity.
		// For request 101, result 102 shows the same white loading state without finishing, and
		// 103 shows the location-denied message. Other codes are ignored.
		switch (requestCode) {
		case 1000:
			resolutionRequested = false;
			switch (resultCode) {
			case Activity.RESULT_OK:
				requestLocation();
				break;
			case Activity.RESULT_CANCELED:
				mFragmentLayout.setBackgroundColor(activity.getColor(R.color.white));
				categoryAdapter.showLoading();
				activity.finish();
				break;
			}
			break;
		case 101:
			switch (resultCode) {
			case 102:
				mFragmentLayout.setBackgroundColor(activity.getColor(R.color.white));
				categoryAdapter.showLoading();
				break;
			case 103:
				showLocationDenied();
				break;
			}
			break;
		}
	}

	/**
	 * All arguments are ignored. The call always uses categoryAdapter with a sticky header, no
	 * title and only the banner section enabled.
	 */
	@Override
	public void addPromoSections(ItemAdapter adapter, boolean isHeaderSticky, String sectionTitle, boolean withBanner, boolean withPromotion, boolean withRecommendedGift, boolean withNews, boolean withShowAll) {
		super.addPromoSections(categoryAdapter, true, null, true, false, false, false, false);
	}

	@Override
	public void addEntertainmentSections(ItemAdapter adapter, boolean isHeaderSticky, boolean withBanner, boolean withPromotion, boolean withRecommendedGift, boolean withNews) {
		super.addEntertainmentSections(categoryAdapter, false, false, false, false, false);
	}

	@Override
	protected void loadBanners() {
		offerSyncManager.getOffersForCategory(category.getCategoryId(), false, new BannerCallback());
	}

	@Override
	protected void loadOfferList() {
		// Nearby (id 4) passes null, so offers of all categories are queried. Any other id is
		// wrapped as a one-element filter; for example, id 7 gives {7}.
		int[] categoryFilter = category.getCategoryId() != 4 ? new int[]{category.getCategoryId()} : null;
		offerSyncManager.queryOffersNearby(offerTypeFilter, categoryFilter, mFilterQuantitySwitchButton.isChecked(), null, location, new OfferListCallback() {
			@Override
			public void onSuccess(List<Offer> list) {
				// If the adapter is gone, the callback returns before stopping the loading
				// animation. If the fragment is detached, the animation is stopped but nothing
				// else is updated.
				if (categoryAdapter == null) {
					return;
				} else {
					stopLoadingAnimation();
				}
				if (!isAdded()) {
					return;
				}
				super.onSuccess(list);
				// Promo content is enabled only when the query returned nothing.
				categoryAdapter.setPromoEnabled(list.isEmpty());

				List<OfferSection> sections = buildSections(list);
				categoryAdapter.setItems(sections);
				categoryAdapter.refresh();

				int size = list.size();
				if (size == 0) {
					// empty state
					setLoading(false);
					int messageRes = category.getCategoryId() == 4 ?
							R.string.promo_error_message_nearby : R.string.promo_error_message;
					categoryAdapter.showMessage(messageRes);
					mFragmentLayout.setBackgroundColor(activity.getColor(R.color.white));
					categoryAdapter.showLoading();
					// With the filter off and no results, the switch row is hidden. With the
					// filter on, the row stays visible so the user can turn the filter off and try
					// again.
					if (!mFilterQuantitySwitchButton.isChecked()) {
						mLlShowAvailable.setVisibility(View.GONE);
					}
					return;
				} else {
					// When there are results, the switch row is shown for every category except id
					// 3.
					mLlShowAvailable.setVisibility(category.getCategoryId() == 3 ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void requestLocation() {
		// The animation started here is stopped by loadOfferList's callback when results arrive.
		startLoadingAnimation();

		locationHelper.requestLocation(new ResultCallback<Location>() {
			@Override
			public void onSuccess(Location result) {
				if (!isAdded()) {
					return;
				} else {
					location = result;
				}
				refreshAllSections();
			}

			@Override
			public void onError(Throwable exception) {
				if (!isAdded()) {
					return;
				}
				// A permission failure shows the denied message and loads nothing. Any other
				// failure falls back to the last known location and loads anyway.
				if (exception instanceof LocalLocationPermissionException) {
					showLocationDenied();
				} else {
					location = locationHelper.getLastLocation();
					refreshAllSections();
				}
			}
		});
	}

	@Override
	protected void loadDealsCategories() {

	}

	@Override
	protected OfferCategoryAdapter createCategoryAdapter() {
		// The cast selects the list overload of buildSections. The initial sections are built from
		// no offers, and the adapter is given the category before use.
		List<OfferSection> sections = buildSections((List<Offer>) null);
		OfferCategoryAdapter adapter = new OfferCategoryAdapter(R.layout.item_offer_promotion_grid, R.layout.item_offer_promotion_nearby, sections);
		adapter.setCategory(category);
		return adapter;
	}

	@Override
	protected void onLoadingChanged(boolean loading) {

	}
}
