/*
 * Shows offers filtered by typed text, a city and an on/off switch, built on
 * BaseOfferListFragment. On first creation it calls requestLocationPermission. A location fix is
 * turned into a city name by locationRepository, that city is checked for offers, and then
 * reloadOffers fetches text from the host activity and hands it to applySearch, which resets the
 * switch and runs loadOfferList. The city label's text is shared filter state: every location or
 * lookup failure sets it back to "Semua Kota" and reloads. Each asynchronous callback returns
 * early once the fragment is no longer added.
 */
package com.dorbetec.indramayu.view.offer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.net.response.LocationResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.LocalLocationPermissionException;
import unnamed.LocalNetworkErrorException;
import unnamed.LocationRepository;
import unnamed.Navigator;
import unnamed.OfferCategoryAdapter;
import unnamed.ItemAdapter;
import unnamed.ResultCallback;
import unnamed.SnackbarHelper;

public class OfferSearchFragment extends BaseOfferListFragment {

    @InjectView(R.id.sw_filter)
    SwitchCompat mSwitchCompat;
    @InjectView(R.id.ll_filter_city)
    LinearLayout mLlFilterCity;
    @InjectView(R.id.ll_show_available)
    LinearLayout mLlShowAvailable;
    @InjectView(R.id.fragment_layout)
    LinearLayout mFragmentLayout;

    /**
     * One dialog, built once in setupInfoDialog and reused for every location failure message. Its
     * positive button always resets the city to the default and reloads.
     */
    private DialogBuilder infoDialog;

    /**
     * searchText (the promo name typed in the search box) is set only in applySearch; the query
     * matches it against offer names. The city comes from cityLabel's text, so the label is filter
     * state as well as display.
     */
    String searchText;
    TextView cityLabel;

    /**
     * Serves both the reverse lookup (coordinates to city) and the availability check for that
     * city.
     */
    private LocationRepository locationRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, which runs before onViewCreated, so it exists before any location
        // callback reaches fetchCityByLocation.
        locationRepository = new LocationRepository(activity);
        // The saved bundle goes to the dialog through setBundle, and getString needs the fragment
        // to be attached, which it is in onCreate.
        setupInfoDialog(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the base locationHelper's updates so no location result arrives after the fragment
        // is destroyed.
        locationHelper.stopLocationUpdates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned view is fragment_filter_offers inflated here; the view super.onCreateView
        // produced is not used.
        view = inflater.inflate(R.layout.fragment_filter_offers, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated, whose first load already reads it (loadOfferList).
        // Looked up in the activity, not the fragment view, so tv_city must exist in the host
        // activity layout.
        cityLabel = (TextView) activity.findViewById(R.id.tv_city);
        // "Semua Kota" means no city filter: loadOfferList sends an empty city for it. Any change
        // to this text must be made here, in loadOfferList, in the location error path and in
        // onInfoDialogDismissed.
        cityLabel.setText("Semua Kota");
        super.onViewCreated(view, savedInstanceState);

        setCategoryFlags(true, true, true);

        if (DisplayUtils.isDarkMode(activity)) {
            mLlFilterCity.setBackgroundColor(
                    getResources().getColor(R.color.widget_background_dark));
        }

        // Pull-to-refresh is off, and setRefreshing below does nothing, so the list changes only
        // through the search, city and switch controls.
        mSwipeRefreshLayout.setEnabled(false);

        mSwitchCompat.setOnCheckedChangeListener((compoundButton, state) -> onFilterSwitchChanged(compoundButton, state));

        mLlFilterCity.setVisibility(View.VISIBLE);
        mLlFilterCity.setOnClickListener(v -> onFilterCityClicked(v));

        // Logs that the screen opened; no filter values are known yet, so all are null.
        AnalyticsTracker.trackPromoCity(activity, "filter_promo_screen",
                null, null, null,
                null, null);

        // Stays hidden until a query's callback decides whether to show it.
        mLlShowAvailable.setVisibility(View.GONE);

        // Only on first creation; after recreation no new permission or location flow starts.
        if (savedInstanceState == null) {
            requestLocationPermission();
        }

        categoryAdapter.setLayoutMode(2002);
    }

    /**
     * Any switch change re-queries at once. If the switch was on, applySearch's setChecked(false)
     * fires this, so the query runs twice.
     */
    private void onFilterSwitchChanged(CompoundButton compoundButton, boolean state) {
        loadOfferList();
    }

    private void onFilterCityClicked(View v) {
        Navigator.openCitySearch(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 1000: OK goes on to request the location; cancel reloads with the current city
            // label.
            case 1000:
                resolutionRequested = false;
                if (resultCode == Activity.RESULT_OK) {
                    requestLocation();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    reloadOffers();
                }
                break;
            // Code 101: result 102 reloads offers, result 103 shows the location-denied state.
            case 101:
                if (resultCode == 102) {
                    reloadOffers();
                } else if (resultCode == 103) {
                    showLocationDenied();
                }
                break;
            // Code 1: OK copies the "city" extra into the label, which loadOfferList then sends as
            // the city filter. data must be non-null here. Result 2000 restarts the permission
            // flow.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    cityLabel.setText(data.getStringExtra("city"));
                    reloadOffers();
                } else if (resultCode == 2000) {
                    requestLocationPermission();
                }
                break;
        }
    }

    @Override
    public void addPromoSections(ItemAdapter _offerListView, boolean isRefresh,
                              String message,
                              boolean loadMore,
                              boolean hasChanged,
                              boolean isEmpty,
                              boolean showProgress,
                              boolean showMessage) {
        // Every argument passed in is ignored. The base method always receives categoryAdapter, a
        // null message and all flags false.
        super.addPromoSections(
                categoryAdapter,
                false,
                null,
                false,
                false,
                false,
                false,
                false);
    }

    @Override
    public void addEntertainmentSections(ItemAdapter _offerListView,
                              boolean isRefresh,
                              boolean loadMore,
                              boolean hasChanged,
                              boolean isEmpty,
                              boolean showMessage) {
        // As in addPromoSections: the arguments are ignored and categoryAdapter is passed with all
        // flags false.
        super.addEntertainmentSections(
                categoryAdapter,
                false,
                false,
                false,
                false,
                false);
    }

    @Override
    protected void loadOfferList() {
        // The default label maps to "", any other label text is sent as is, and searchText is
        // sent alongside it.
        String city = "Semua Kota".equals(cityLabel.getText().toString()) ? "" : cityLabel.getText().toString();
        // Logs the search text, the city sent (empty for all cities) and the switch state before
        // the query.
        AnalyticsTracker.trackPromoCity(activity, "filter_promo_apply_button",
                searchText, city, mSwitchCompat.isChecked(),
                null, null);
        // The switch state is read again at query time, so a query fired from the switch listener
        // already sees the new state.
        offerSyncManager.queryOffers(
                offerTypeFilter,
                null,
                mSwitchCompat.isChecked(),
                searchText,
                city,
                new OfferListCallback() {
                    @Override
                    public void onSuccess(List<Offer> result) {
                        if (!isAdded()) {
                            return;
                        }

                        // Also stops if categoryAdapter is null, since the empty-result branch
                        // calls it directly.
                        if (!isAdded() || categoryAdapter == null) {
                            return;
                        }

                        // The base callback handles the list first. The lines below then adjust
                        // the background and rows around it.
                        super.onSuccess(result);
                        // White behind results. The empty branch then replaces this with
                        // colorBackground.
                        mFragmentLayout.setBackgroundColor(activity.getColor(R.color.colorWhite));
                        stopLoadingAnimation();
                        // Empty result: loading ends, "no_promo_found" is logged with the same
                        // filters, and the adapter is set to promo mode and redrawn on a gray
                        // background.
                        if (result.size() == 0) {
                            setLoading(false);
                            AnalyticsTracker.trackPromoCity(activity, "no_promo_found",
                                   searchText, city, mSwitchCompat.isChecked(),
                                    null, null);
                            categoryAdapter.setPromoEnabled(true);
                            categoryAdapter.notifyDataSetChanged();
                            mFragmentLayout.setBackgroundColor(activity.getColor(R.color.colorBackground));
                            // With the switch off the row is hidden. With it on, the row keeps
                            // whatever visibility it already had.
                            if (!mSwitchCompat.isChecked()) {
                                mLlShowAvailable.setVisibility(View.GONE);
                            }
                        } else {
                            // At least one offer: the row is shown.
                            mLlShowAvailable.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * getView() must be non-null here, so this may only run after the view exists. The keyboard is
     * closed through the view's window token.
     */
    public void applySearch(String text) {
        mSwitchCompat.setChecked(false);
        searchText = text;
        mRecyclerView.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        loadOfferList();
    }

    @Override
    protected void requestLocation() {
        // Clears the list and starts the loading animation before the location request, which can
        // take a while.
        showLoading();

        locationHelper.requestLocation(new ResultCallback<Location>() {
            @Override
            public void onSuccess(Location result) {
                if (!isAdded()) {
                    return;
                }

                // Longitude comes first, matching fetchCityByLocation's parameter order. Both are
                // narrowed from double to float.
                fetchCityByLocation((float) result.getLongitude(), (float) result.getLatitude());
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                // A missing permission shows the denied state. Any other error falls back to the
                // last known location instead.
                if (error instanceof LocalLocationPermissionException) {
                    showLocationDenied();
                } else {
                    Location location = locationHelper.getLastLocation();
                    fetchCityByLocation((float) location.getLongitude(), (float) location.getLatitude());
                }
            }
        });
    }

    private void fetchCityByLocation(float longitude, float latitude) {
        locationRepository.fetchLocation(longitude, latitude, new ResultCallback<LocationResponse>() {
            @Override
            public void onSuccess(final LocationResponse result) {
                if (!isAdded()) {
                    return;
                }

                // An empty city leaves the label and the list as they are.
                if (!TextUtils.isEmpty(result.getCity())) {
                    // The label is set before validateCity because that method's dialog message
                    // reads the city from the label.
                    cityLabel.setText(result.getCity());
                    validateCity(result.getCity());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                // A network error offers a snackbar retry that calls requestLocation, and logs the
                // coordinates as strings. Other errors show the info dialog.
                if (error instanceof LocalNetworkErrorException) {
                    // The snackbar's retry button runs the whole location request again through
                    // createRetryListener.
                    SnackbarHelper.showSnackbarRes(activity, R.string.network_error_message,
                            -1, R.string.snackbar_button_retry, createRetryListener());
                    AnalyticsTracker.trackPromoCity(activity, "location_not_found",
                            null, null, null,
                            Float.toString(latitude), Float.toString(longitude));
                } else {
                    infoDialog.setMessage(String.format(getString(R.string.location_search_failed_message)));
                    infoDialog.show();
                }

                // Runs after both kinds of error, so the list shows all cities while the snackbar
                // or dialog is still up.
                cityLabel.setText("Semua Kota");
                reloadOffers();
            }
        });
    }

    /**
     * If the city has offers, offers reload directly. If it has none, the dialog names the city.
     * Its positive button resets the label to the default and reloads. An error does the same at once.
     */
    private void validateCity(String city) {
        locationRepository.checkCityAvailable(city, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isAdded()) {
                    return;
                }

                if (result) {
                    reloadOffers();
                } else {
                    // The message is filled from the label, which fetchCityByLocation has just set
                    // to this city.
                    infoDialog.setMessage(String.format(getString(R.string.location_search_message),
                            cityLabel.getText().toString()));
                    infoDialog.show();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                // As when the city is not found: the default label and a reload.
                cityLabel.setText("Semua Kota");
                reloadOffers();
            }
        });
    }

    private View.OnClickListener createRetryListener() {
        // A new listener on each call. It repeats requestLocation, not just the city lookup.
        return v -> onLocationRetryClicked(v);
    }

    private void onLocationRetryClicked(View v) {
        requestLocation();
    }

    /**
     * Empty overrides: this screen does nothing in these base hooks.
     */
    @Override
    protected void loadDealsCategories() {
    }

    @Override
    protected void loadBanners() {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    protected OfferCategoryAdapter createCategoryAdapter() {
        // Horizontal default cards under a single header, with sections from buildSections(null).
        return new OfferCategoryAdapter(R.layout.card_default_horizontal, R.layout.view_header_single, buildSections(null));
    }

    /**
     * Clears the list before showing progress. The anim_loading drawable must be an
     * AnimationDrawable. setVisible(true, true) restarts it from the first frame.
     */
    private void showLoading() {
        // Clearing the items first drops any previous results before the spinner shows.
        categoryAdapter.setItems(null);
        mFragmentLayout.setBackgroundColor(activity.getColor(R.color.colorBackground));
        ImageView imageView = (ImageView) categoryAdapter.getEmptyView().findViewById(R.id.anim_loading);
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.setVisible(true, true);
        animation.start();
        categoryAdapter.setItems(new ArrayList<>());
        categoryAdapter.setPromoEnabled(true);
        imageView.setVisibility(View.VISIBLE);
    }

    private void reloadOffers() {
        // The animation stops before the reload. The host activity must be an OfferSearchActivity,
        // because its notifyFragmentsConfigChanged supplies the search text passed to applySearch.
        stopLoadingAnimation();
        // Reload offers
        applySearch(((OfferSearchActivity) activity).notifyFragmentsConfigChanged());
    }

    private void setupInfoDialog(Bundle savedInstanceState) {
        infoDialog = DialogBuilder.create(activity);
        // Not cancelable, so the dialog is closed through its positive button, which also resets
        // the city filter.
        infoDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.location_search_title_dialog))
                .setCancelable(false);
        infoDialog.setPositiveListener(view -> onInfoDialogDismissed(view));
        // Built once here. Later calls only change the message and show it.
        infoDialog.prepare();
    }

    private void onInfoDialogDismissed(View view) {
        // Closing the dialog drops the city filter and reloads offers for all cities.
        infoDialog.dismiss();
        cityLabel.setText("Semua Kota");
        reloadOffers();
    }
}
