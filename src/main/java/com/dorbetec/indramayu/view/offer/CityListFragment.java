/*
 * Lists cities for the user to pick and hands the choice back to the hosting activity as its
 * result. onViewCreated builds the adapter over the shared cities list, wires the empty view and
 * layout manager, and then starts loadCities. The loadCities callback fills that same list and
 * passes it to the adapter. A tapped city finishes the activity with RESULT_OK and a "city" extra,
 * while the current-city button finishes it with result code 2000 and no data. filterCities
 * narrows the list for the host and works only after onViewCreated has created the adapter.
 */
package com.dorbetec.indramayu.view.offer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.CitySearchAdapter;
import unnamed.DisplayUtils;
import unnamed.LocationRepository;
import unnamed.ResultCallback;

public class CityListFragment extends BaseFragment {

    @InjectView(R.id.rvItemCity)
    protected RecyclerView mRecyclerView;

    @InjectView(R.id.btnGetCurrentCity)
    AppCompatButton mCurrentCityBtn;

    private CitySearchAdapter adapter;

    private LocationRepository cityLoader;

    /**
     * The adapter receives this same list instance in createAdapter and again in setItems;
     * loadCities clears and refills it.
     */
    List<String> cities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.view_simple_list, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle bundle) {
        super.onViewCreated(root, bundle);

        cityLoader = new LocationRepository(getContext());
        adapter = createAdapter();
        // The empty view is inflated against the RecyclerView's parent for its layout params but
        // not attached, then handed to the adapter.
        View emptyView = getLayoutInflater().inflate(R.layout.view_add_lead, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(true, true, emptyView);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.imgv_icon);
        if (DisplayUtils.isTablet(activity)) {
            styleHeader(emptyImage, (TextView) null);
        }
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        AnalyticsTracker.trackPromoCity((Context) activity,"city_selection_screen",null,null,null,null, null);
        loadCities();
    }

    @OnClick(R.id.btnGetCurrentCity)
    void onGetCurrentCityClicked(){
        activity.setResult(2000);
        activity.finish();
    }

    private void loadCities() {

        cities.clear();

        cityLoader.loadCities(new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> cityList) {

                // A result that arrives after the fragment is detached is dropped, so the adapter
                // and the list are left alone.
                if (!isAdded()) {
                    return;
                }

                if (!cityList.isEmpty()) {

                    cities.addAll(cityList);

                    // The "Semua Kota" entry is inserted at index 0 after the loaded cities are
                    // added, so ["A", "B"] becomes ["Semua Kota", "A", "B"]. An empty result
                    // leaves the list empty and the adapter unchanged.
                    cities.add(0, "Semua Kota");

                    adapter.setItems(cities);

                }

            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    public void filterCities(String prefix) {
        adapter.getFilter().filter(prefix);
    }

    protected CitySearchAdapter createAdapter() {
        return new CitySearchAdapter(activity, R.layout.item_city, cities, this::returnSelectedCity);
    }

    private void returnSelectedCity(String city) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
