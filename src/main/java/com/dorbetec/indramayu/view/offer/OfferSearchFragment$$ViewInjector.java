/*
 * Binds the views that OfferSearchFragment adds on top of its base list fragment. inject first
 * lets the base injector bind its fields, then looks up four ids in source, and castView converts
 * each view to the field's type. findRequiredView fails with the quoted field description when an
 * id is missing from the layout. reset mirrors inject: super first, then the same four fields set
 * to null, so the fragment keeps no view references once its view is gone.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class OfferSearchFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.OfferSearchFragment> extends com.dorbetec.indramayu.view.offer.BaseOfferListFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Base fields are bound first, so both sets are in place before the fragment uses either.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.sw_filter, "field 'mSwitchCompat'");
    target.mSwitchCompat = finder.castView(view, R.id.sw_filter, "field 'mSwitchCompat'");
    view = finder.findRequiredView(source, R.id.ll_filter_city, "field 'mLlFilterCity'");
    target.mLlFilterCity = finder.castView(view, R.id.ll_filter_city, "field 'mLlFilterCity'");
    view = finder.findRequiredView(source, R.id.ll_show_available, "field 'mLlShowAvailable'");
    target.mLlShowAvailable = finder.castView(view, R.id.ll_show_available, "field 'mLlShowAvailable'");
    view = finder.findRequiredView(source, R.id.fragment_layout, "field 'mFragmentLayout'");
    target.mFragmentLayout = finder.castView(view, R.id.fragment_layout, "field 'mFragmentLayout'");
  }

  @Override public void reset(T target) {
    // Base fields are cleared first, in the same order inject used.
    super.reset(target);
    target.mSwitchCompat = null;
    target.mLlFilterCity = null;
    target.mLlShowAvailable = null;
    target.mFragmentLayout = null;
  }
}
