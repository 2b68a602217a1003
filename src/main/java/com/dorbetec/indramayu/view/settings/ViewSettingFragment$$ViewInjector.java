/*
 * Binds the display-settings list view into ViewSettingFragment.mViewOptionList and nulls it on
 * reset. Injection fails with the quoted description if view_option_list is missing from the
 * layout.
 */
package com.dorbetec.indramayu.view.settings;

import com.dorbetec.indramayu.R;

import android.view.View;

import butterknife.ButterKnife;

public class ViewSettingFragment$$ViewInjector<T extends ViewSettingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_option_list, "field 'mViewOptionList'");
    target.mViewOptionList = finder.castView(view, R.id.view_option_list, "field 'mViewOptionList'");
  }

  @Override public void reset(T target) {
    target.mViewOptionList = null;
  }
}
