/*
 * Binds TransactionListActivity's view pager, tab layout and empty layout, and routes login button
 * clicks to onLoginButtonClicked. The base activity injector runs first for inherited views.
 */
package com.dorbetec.indramayu.view.transaction;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity$$ViewInjector;

public class TransactionListActivity$$ViewInjector<T extends TransactionListActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds the BaseActivity views first, so they are set before this activity's
    // own fields.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.vp_tabs, "field 'mViewPagerTabs'");
    target.mViewPagerTabs = finder.castView(view, R.id.vp_tabs, "field 'mViewPagerTabs'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.rl_empty, "field 'mEmptyLayout'");
    // btn_login is looked up only to attach its click listener. No field holds it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLoginButtonClicked();
        }
      });
  }

  @Override public void reset(T target) {
    // Clears the inherited bindings before this class nulls its three fields.
    super.reset(target);

    target.mViewPagerTabs = null;
    target.mTabLayout = null;
    target.mEmptyLayout = null;
  }
}
