/*
 * Binds CityListFragment's views once its layout exists. inject looks up the city list and the
 * current-city button by id through the finder and casts each to its field type. It then routes
 * button clicks to onGetCurrentCityClicked through a DebouncingOnClickListener. reset nulls both
 * fields so the fragment keeps no view references. findRequiredView fails with the given
 * description when an id is missing.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class CityListFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.CityListFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView(
                (View) finder.findRequiredView(source, R.id.rvItemCity, "field 'mRecyclerView'"),
                R.id.rvItemCity,
                "field 'mRecyclerView'");
        View view = (View) finder.findRequiredView(source, R.id.btnGetCurrentCity, "field 'mCurrentCityBtn' and method 'onGetCurrentCityClicked'");
        target.mCurrentCityBtn = (AppCompatButton) finder.castView(view, R.id.btnGetCurrentCity, "field 'mCurrentCityBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGetCurrentCityClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mRecyclerView = null;
        target.mCurrentCityBtn = null;
    }
}
