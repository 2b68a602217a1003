/*
 * Binds the search text field of OfferSearchActivity for the ButterKnife library after the base
 * activity's views, and clears it on reset.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity$$ViewInjector;

public class OfferSearchActivity$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.OfferSearchActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The layout must contain this view, or injection fails with an error naming mEtSearch.
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mEtSearch = null;
  }
}
