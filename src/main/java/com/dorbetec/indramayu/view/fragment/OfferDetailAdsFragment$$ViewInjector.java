/*
 * Binds and unbinds the ads detail fragment's views for ButterKnife. inject first lets the base
 * injector bind the shared views, then looks up each required view by id in source, casts it to
 * the field's type and stores it on target. reset clears the same six fields after the base reset
 * has run. A missing id makes findRequiredView throw, and the quoted field name is used in the
 * message.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.ScrollViewExt;

public class OfferDetailAdsFragment$$ViewInjector<T extends OfferDetailAdsFragment> extends OfferDetailBaseFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base bindings run first, so target already holds the shared views, such as the banner,
    // before the ads-specific ones are set.
    super.inject(finder, target, source);

    target.mTvAdsTitle = finder.castView(finder.findRequiredView(source, R.id.tv_ads_title, "field 'mTvAdsTitle'"), R.id.tv_ads_title, "field 'mTvAdsTitle'");
    target.mTvAdsDate = finder.castView(finder.findRequiredView(source, R.id.tv_ads_date, "field 'mTvAdsDate'"), R.id.tv_ads_date, "field 'mTvAdsDate'");
    target.mWvAdsDescription = finder.castView(finder.findRequiredView(source, R.id.wv_ads_description, "field 'mWvAdsDescription'"), R.id.wv_ads_description, "field 'mWvAdsDescription'");
    target.mTcArea = finder.castView(finder.findRequiredView(source, R.id.tc_area, "field 'mTcArea'"), R.id.tc_area, "field 'mTcArea'");
    target.mIvGeoIcon = finder.castView(finder.findRequiredView(source, R.id.iv_geo_icon, "field 'mIvGeoIcon'"), R.id.iv_geo_icon, "field 'mIvGeoIcon'");
    target.mIvMicroIcon = finder.castView(finder.findRequiredView(source, R.id.iv_micro_icon, "field 'mIvMicroIcon'"), R.id.iv_micro_icon, "field 'mIvMicroIcon'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling drops the references into the destroyed view hierarchy, so the fragment keeps no
    // views after reset.
    target.mTvAdsTitle = null;
    target.mTvAdsDate = null;
    target.mWvAdsDescription = null;
    target.mTcArea = null;
    target.mIvGeoIcon = null;
    target.mIvMicroIcon = null;
  }
}
