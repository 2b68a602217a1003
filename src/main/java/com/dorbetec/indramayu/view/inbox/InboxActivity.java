/*
 * Shows two inbox tabs in a ViewPager for a logged-in user and a login hint otherwise. Login state
 * is read from ProfileService2 in onCreate, onResume and onActivityResult. When it is true in
 * onCreate or after a result, setupTabs attaches the adapter, the page listener and the offline
 * dialog. Tab names feed analytics: onStart reports the shown tab with its source, each page
 * change reports leaving the old tab and entering the new one, and onStop reports the tab on
 * screen. Resuming while logged in without a connection shows a dialog whose only button sends the
 * app to the background.
 */
package com.dorbetec.indramayu.view.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.ProfileService2;
import unnamed.AnalyticsTracker;
import unnamed.ConnectivityUtil;
import unnamed.CardStyler;
import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.InboxPagerAdapter;

/**
 * Inbox Activity
 */
public class InboxActivity extends BaseActivity {

    @InjectView(R.id.view_pager_tabs)
    ViewPager mViewPagerTabs;
    @InjectView(R.id.tab_layout)
    TabLayout mTabLayout;
    @InjectView(R.id.statuskupon_hint_layout)
    RelativeLayout mEmptyLayout;

    private ProfileService2 session;
    private DialogBuilder dialog;
    /**
     * Launching intent, set only by setupTabs; it stays null while logged out, so the source
     * checks fall back to "app".
     */
    private Intent intent;
    /**
     * Tab last reported as entered; the page listener reports it as left before replacing it.
     */
    private String currentTabName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        session = new ProfileService2(activity);

        refreshLoginState();
        if (session.isLoggedIn()) {
            setupTabs();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!session.isLoggedIn()) {
            return;
        }

        String source = "app";
        // Positions other than 1 map to the status coupon screen.
        currentTabName = getTabName(mViewPagerTabs.getCurrentItem());
        if (intent != null) {
            // Source becomes "notification" whenever the extra is present, whatever its value.
            if (intent.hasExtra("extra.inbox_source")) {
                source = "notification";
            }
        }
        AnalyticsTracker.trackOfferSource(activity, currentTabName, null, source);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!session.isLoggedIn()) {
            return;
        }

        // Any position other than 0 is reported as the info screen here.
        String screenName = (mViewPagerTabs.getCurrentItem() == 0) ? "inbox_statuskupon_screen" : "inbox_info_screen";
        AnalyticsTracker.trackEventLegacy(activity, screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
        if (session.isLoggedIn()) {
            // Only logged-in users get the offline dialog; logged-out users see the hint layout
            // instead.
            if (!ConnectivityUtil.isConnected(this)) {
                dialog.show();
            }
        }

    }

    // For back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Show alert dialog for internet connection
    void notifyFragmentsConfigChanged() {
        dialog = DialogBuilder.create(this)
                .setMessage(getString(R.string.alert_wifi_tidak_terhubung))
                .setTitle(getString(R.string.error_text))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_button_settings))
                .setPositiveListener(this::onAutoTimeCancel)
                .prepare();
    }

    // Exit App
    private void onAutoTimeCancel(View v) {
        // Moves the whole task to the background, then finishes this activity.
        activity.moveTaskToBack(true);
        activity.finish();
    }

    // Handling Logged in for Inbox
    private void refreshLoginState() {
        // Exactly one of the tab strip and the login hint is visible.
        if (session.isLoggedIn()) {
            mTabLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    // For clicking button Login for navigate to Login Screen
    @OnClick(R.id.profile_login_button)
    public void onLoginButtonClicked() {
        Navigator.openLogin(activity, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result rechecks login, so signing in on another screen brings up the tabs
        // here.
        refreshLoginState();
        if (session.isLoggedIn()) {
            setupTabs();
        }
    }

    // Tracks the screens left and entered every time the selected tab changes
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            String source;
            // A notification source is reported once: the extra is removed on the first page
            // change. For example, a launch with source "notification" reports it for the first
            // tab switch, and later switches report "app".
            if (intent == null || !intent.hasExtra("extra.inbox_source")) {
                source = "app";

            } else {
                source = intent.getStringExtra("extra.inbox_source");
                intent.removeExtra("extra.inbox_source");
            }
            // Track action of leaving the current tab
            if (currentTabName != null) {
                AnalyticsTracker.trackEventLegacy(activity, currentTabName);
            }

            currentTabName = getTabName(position);
            // Track action entering new tab.
            AnalyticsTracker.trackOfferSource(activity, currentTabName, null, source);
        }
    };

    /**
     * The adapter is set before TabLayout mirrors the pager, and the custom tab views are applied
     * after the tabs exist. The listener is added before the jump to extra.navigate_tab, so a jump
     * to a different tab is tracked as a page change.
     */
    private void setupTabs() {
        notifyFragmentsConfigChanged();
        InboxPagerAdapter pagerAdapter = new InboxPagerAdapter(getSupportFragmentManager(), this);
        mViewPagerTabs.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPagerTabs);
        mViewPagerTabs.addOnPageChangeListener(pageChangeListener);
        CardStyler.setTabCustomView(mTabLayout);

        intent = getIntent();
        if (intent.hasExtra("extra.navigate_tab")) {
            // The default of 0 is never used, because the extra is known to be present.
            mViewPagerTabs.setCurrentItem(intent.getIntExtra("extra.navigate_tab", 0), false);
        }
    }

    // Handling Tab pages
    private String getTabName(int position) {
        String screenName;
        switch (position) {
            case 0:
                screenName = "inbox_statuskupon_screen";
                break;
            case 1:
                screenName = "inbox_info_screen";
                break;
            default:
                screenName = "inbox_statuskupon_screen";
        }
        return screenName;
    }
}
