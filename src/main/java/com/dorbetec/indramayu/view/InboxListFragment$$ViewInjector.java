/*
 * Binds the inbox fragment's view fields to views looked up by id in `source` through
 * ButterKnife's `Finder`, and `reset` clears them again. `inject` treats the progress bar, the
 * empty indicator and the loading container as required views. The vertical and horizontal lists
 * are optional, so a layout may hold only one of them. `reset` nulls all five fields so the
 * fragment stops referencing the released views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

import it.sephiroth.android.library.widget.HListView;

public class InboxListFragment$$ViewInjector<T extends InboxListFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_loading, "field 'mProgressBar'");
    // An optional lookup leaves the field null when the layout lacks this id. A required lookup
    // fails with the given field description instead.
    view = finder.findOptionalView(source, R.id.lv_inbox, null);
    target.lv_list_inbox = finder.castView(view, R.id.lv_inbox, "field 'lv_list_inbox'");
    view = finder.findOptionalView(source, R.id.hlv_inbox, null);
    target.hlv_list_inbox = finder.castView(view, R.id.hlv_inbox, "field 'hlv_list_inbox'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTextEmpty'");
    target.mTextEmpty = finder.castView(view, R.id.tv_empty, "field 'mTextEmpty'");
    view = finder.findRequiredView(source, R.id.ll_inbox_loading, "field 'll_inbox_loading'");
    target.ll_inbox_loading = finder.castView(view, R.id.ll_inbox_loading, "field 'll_inbox_loading'");
  }

  @Override public void reset(T target) {
    target.mProgressBar = null;
    target.lv_list_inbox = null;
    target.hlv_list_inbox = null;
    target.mTextEmpty = null;
    target.ll_inbox_loading = null;
  }
}
