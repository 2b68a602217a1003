/*
 * Binds and releases the views of OfferGroupFragment for the ButterKnife view injection library.
 * The superclass runs first so the list-fragment views it binds are in place. Then each id is
 * looked up as a required view and cast to its field's type; reset clears the same six fields
 * after the superclass does.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class OfferGroupFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.OfferGroupFragment> extends BaseOfferListFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A required lookup fails with an error naming the field if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.webtnc, "field 'mTvTermsCondition'");
    target.mTvTermsCondition = finder.castView(view, R.id.webtnc, "field 'mTvTermsCondition'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'offerTitle'");
    target.offerTitle = finder.castView(view, R.id.tv_title, "field 'offerTitle'");
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
    view = finder.findRequiredView(source, R.id.scrolltnc, "field 'mTcArea'");
    target.mTcArea = finder.castView(view, R.id.scrolltnc, "field 'mTcArea'");
    // The holder fields are plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.terms_holder, "field 'mTnc'");
    target.mTnc = view;
    view = finder.findRequiredView(source, R.id.descholder, "field 'mDesc'");
    target.mDesc = view;
  }

  /**
   * Nulling every bound field lets the fragment drop its view references once its views are gone.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mTvTermsCondition = null;
    target.offerTitle = null;
    target.mButton = null;
    target.mTcArea = null;
    target.mTnc = null;
    target.mDesc = null;
  }
}
