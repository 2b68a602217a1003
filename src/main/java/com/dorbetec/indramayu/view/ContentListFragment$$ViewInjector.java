/*
 * Binds each view of ContentListFragment's layout into its field by id and routes the pager's page
 * changes to the fragment through a PagerChangeListener. inject must run once the layout exists.
 * Ten views are looked up as required, and the description string names the field when one is
 * missing. The two list views are optional because either may be absent from the layout. reset
 * clears the same twelve fields again.
 */
package com.dorbetec.indramayu.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$Injector;

import com.dorbetec.indramayu.R;

import it.sephiroth.android.library.widget.HListView;

import unnamed.PagerChangeListener;

public class ContentListFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.ContentListFragment> implements ButterKnife$Injector<T> {
  @Override public void inject(ButterKnife$Finder finder, final T target, Object source) {
    View view;
    // The pager is bound to a field and also gets a listener, which is why its description names
    // both the field and onViewPagerPageChanged.
    view = finder.findRequiredView(source, R.id.pager_voucher, "field 'mPager' and method 'onViewPagerPageChanged'");
    target.mPager = finder.castView(view, R.id.pager_voucher, "field 'mPager'");
    ((ViewPager) view).setOnPageChangeListener(new PagerChangeListener(this, target));
    // Optional lookups pass no description, so a layout without this list leaves the field null.
    // Every use in the fragment therefore null-checks both lists.
    view = finder.findOptionalView(source, R.id.listView_choice, null);
    target.mVerticalListView = finder.castView(view, R.id.listView_choice, "field 'mVerticalListView'");
    view = finder.findOptionalView(source, R.id.hListView_choice, null);
    target.mHorizontalListView = finder.castView(view, R.id.hListView_choice, "field 'mHorizontalListView'");
    view = finder.findRequiredView(source, R.id.tv_empty_life, "field 'mEmptyLife'");
    target.mEmptyLife = finder.castView(view, R.id.tv_empty_life, "field 'mEmptyLife'");
    view = finder.findRequiredView(source, R.id.tv_empty_gift, "field 'mEmptyGift'");
    target.mEmptyGift = finder.castView(view, R.id.tv_empty_gift, "field 'mEmptyGift'");
    view = finder.findRequiredView(source, R.id.tv_empty_voucher, "field 'mEmptyVoucher'");
    target.mEmptyVoucher = finder.castView(view, R.id.tv_empty_voucher, "field 'mEmptyVoucher'");
    view = finder.findRequiredView(source, R.id.im_empty_life, "field 'mCenterImageLife'");
    target.mCenterImageLife = finder.castView(view, R.id.im_empty_life, "field 'mCenterImageLife'");
    view = finder.findRequiredView(source, R.id.im_empty_gift, "field 'mCenterImageGift'");
    target.mCenterImageGift = finder.castView(view, R.id.im_empty_gift, "field 'mCenterImageGift'");
    view = finder.findRequiredView(source, R.id.im_empty_voucher, "field 'mCenterImageVoucher'");
    target.mCenterImageVoucher = finder.castView(view, R.id.im_empty_voucher, "field 'mCenterImageVoucher'");
    // The empty-state container is stored as a plain View, so it needs no castView.
    view = finder.findRequiredView(source, R.id.fragment_empty, "field 'mFragmentEmptyView'");
    target.mFragmentEmptyView = view;
    view = finder.findRequiredView(source, R.id.load_data_progressbar, "field 'mListProgressBar'");
    target.mListProgressBar = finder.castView(view, R.id.load_data_progressbar, "field 'mListProgressBar'");
    view = finder.findRequiredView(source, R.id.load_data_progressbar2, "field 'mDetailProgressBar'");
    target.mDetailProgressBar = finder.castView(view, R.id.load_data_progressbar2, "field 'mDetailProgressBar'");
  }

  /**
   * Drops every view reference set by inject, the optional lists included, so the fragment keeps
   * no views once this has run.
   */
  @Override public void reset(T target) {
    target.mPager = null;
    target.mVerticalListView = null;
    target.mHorizontalListView = null;
    target.mEmptyLife = null;
    target.mEmptyGift = null;
    target.mEmptyVoucher = null;
    target.mCenterImageLife = null;
    target.mCenterImageGift = null;
    target.mCenterImageVoucher = null;
    target.mFragmentEmptyView = null;
    target.mListProgressBar = null;
    target.mDetailProgressBar = null;
  }
}
