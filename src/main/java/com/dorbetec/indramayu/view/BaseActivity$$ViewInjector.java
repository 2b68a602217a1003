/*
 * Binds the optional toolbar to mToolbar and clears it on reset. The field stays null when the
 * layout has no toolbar id, and subclass injectors call this first.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class BaseActivity$$ViewInjector<T extends BaseActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findOptionalView(source, R.id.toolbar, null);
		target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
	}

	@Override public void reset(T target) {
		target.mToolbar = null;
	}
}
