/*
 * Shows the user's transactions in two tabs when a session is logged in, and otherwise an empty
 * layout with a login button. onCreate builds the pager only for a logged-in session. Both
 * onResume and onActivityResult switch visibility between the tabs and the empty layout based on
 * the session. onActivityResult also builds the pager once the user returns logged in. Each page
 * change logs one of two analytics events by tab index.
 */
package com.dorbetec.indramayu.view.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.CardStyler;
import unnamed.Navigator;
import unnamed.ProfileService2;
import unnamed.TransactionPagerAdapter;

public class TransactionListActivity extends BaseActivity {

	@InjectView(R.id.vp_tabs)
	ViewPager mViewPagerTabs;

	@InjectView(R.id.tab_layout)
	TabLayout mTabLayout;

	@InjectView(R.id.rl_empty)
	RelativeLayout mEmptyLayout;

	private ProfileService2 loginSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_list);

        // This must exist before onResume and onActivityResult, which both read the session.
        loginSession = new ProfileService2(activity);

        if (loginSession.isLoggedIn()) {
			setupViewPager();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		notifyFragmentsConfigChanged();

		// Runs for any returned result, whatever the request or result code. A logged-in session
		// builds a new adapter here.
		if (loginSession.isLoggedIn()) {
			setupViewPager();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		notifyFragmentsConfigChanged();

	}

	@OnClick(R.id.btn_login)
	public void onLoginButtonClicked() {
		Navigator.openLogin(activity, true);
	}


	/**
	 * shows the tabs when the user is logged in, otherwise the empty layout
	 */
	private void notifyFragmentsConfigChanged() {

		if (loginSession.isLoggedIn()) {

			// tab layout visible when user already logged in
			mTabLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);

		} else {

			// tab layout hidden when user not logged in
			mTabLayout.setVisibility(View.GONE);
			// show empty text
			mEmptyLayout.setVisibility(View.VISIBLE);

		}

	}

	private void setupViewPager() {

		TransactionPagerAdapter adapter = new TransactionPagerAdapter(getSupportFragmentManager(), this);
		mViewPagerTabs.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPagerTabs);
		// pageChangeListener is a field initialised at construction, so it already exists when
		// this first runs.
		mViewPagerTabs.addOnPageChangeListener(pageChangeListener);

		// Runs after setupWithViewPager, which creates the tabs that the custom views are applied
		// to.
		CardStyler.setTabCustomView(mTabLayout);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Index 0 is treated as the ongoing tab, and every other index logs the completed
			// event.
			if(position == 0){
				AnalyticsTracker.logEvent(activity, "transaction_ongoing_list_button");
			} else {
				AnalyticsTracker.logEvent(activity, "transaction_completed_list_button");
			}
		}
	};

}
