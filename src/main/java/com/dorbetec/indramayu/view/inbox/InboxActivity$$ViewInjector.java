/*
 * Binds the inbox activity's pager, tab layout and logged-out hint layout, and wires the login
 * button to onLoginButtonClicked, after the base injector binds its own views. All four views are
 * looked up as required, so a missing id fails injection. reset nulls the three fields, while the
 * click listener stays on the button.
 */
package com.dorbetec.indramayu.view.inbox;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity$$ViewInjector;

public class InboxActivity$$ViewInjector<T extends InboxActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.view_pager_tabs, "field 'mViewPagerTabs'");
        target.mViewPagerTabs = finder.castView(view, R.id.view_pager_tabs, "field 'mViewPagerTabs'");

        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");

        view = finder.findRequiredView(source, R.id.statuskupon_hint_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = finder.castView(view, R.id.statuskupon_hint_layout, "field 'mEmptyLayout'");

        view = finder.findRequiredView(source, R.id.profile_login_button, "method 'onLoginButtonClicked'");
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap opens the login screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginButtonClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mViewPagerTabs = null;
        target.mTabLayout = null;
        target.mEmptyLayout = null;
    }
}
