/*
 * Binds TransactionListFragment's swipe-refresh layout and recycler view into its fields and nulls
 * both on reset. No listeners are attached here.
 */
package com.dorbetec.indramayu.view.transaction;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class TransactionListFragment$$ViewInjector<T extends TransactionListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
