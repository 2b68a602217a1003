/*
 * Binds the dashboard layout's views into DashboardActivity's fields, and later clears them.
 * inject lets the base injector bind BaseActivity's views first, then looks up each required id in
 * source and casts it to its field's type. reset clears the base fields first, then sets each of
 * the seven dashboard fields to null.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.DashboardCustomViewPager;

public class DashboardActivity$$ViewInjector<T extends DashboardActivity> extends BaseActivity$$ViewInjector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source)
	{
		// Base views are bound first, so a missing base view fails before any dashboard field is
		// set.
		super.inject(finder, target, source);

		View view;
		// CustomViewPager
		view = finder.castView(finder.findRequiredView(source, R.id.viewpager_tabs, "field 'mViewPagerTabs'"), R.id.viewpager_tabs, "field 'mViewPagerTabs'");
		target.mViewPagerTabs = (DashboardCustomViewPager) view;
		// Bottom Navigation
		view = finder.castView(finder.findRequiredView(source, R.id.bottom_navigation, "field 'mBottomNavigationView'"), R.id.bottom_navigation, "field 'mBottomNavigationView'");
		target.mBottomNavigationView = (BottomNavigationView) view;
		// App bar
		view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBar'");
		target.mAppBar = view;
		// Tutorials Screen
		view = finder.castView(finder.findRequiredView(source, R.id.opening_tutorial_layout, "field 'mOpeningTutorialLayout'"), R.id.opening_tutorial_layout, "field 'mOpeningTutorialLayout'");
		target.mOpeningTutorialLayout = (RelativeLayout) view;
		view = finder.castView(finder.findRequiredView(source, R.id.img_opening_tutorial, "field 'mImgOpeningTutorial'"), R.id.img_opening_tutorial, "field 'mImgOpeningTutorial'");
		target.mImgOpeningTutorial = (ImageView) view;
		view = finder.castView(finder.findRequiredView(source, R.id.button_close, "field 'mButtonClose'"), R.id.button_close, "field 'mButtonClose'");
		target.mButtonClose = (ImageButton) view;
		view = finder.castView(finder.findRequiredView(source, R.id.app_bar_logo, "field 'mAppBarLogo'"), R.id.app_bar_logo, "field 'mAppBarLogo'");
		target.mAppBarLogo = (ImageView) view;
	}

	@Override
	public void reset(T target)
	{
		super.reset(target);

		// Nulling each field drops the activity's references to the unbound views.
		target.mViewPagerTabs = null;
		target.mBottomNavigationView = null;
		target.mAppBar = null;
		target.mOpeningTutorialLayout = null;
		target.mImgOpeningTutorial = null;
		target.mButtonClose = null;
		target.mAppBarLogo = null;
	}
}
