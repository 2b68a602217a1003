/*
 * Builds the side drawer: a list of the offers backed by a NavigationAdapter, plus an ads image
 * that opens AdsDialogFragment. The host must implement NavigationDrawerCallbacks and be an
 * ItemListActivity, whose saved position is read and written on most selection paths. The host
 * must also call setUp with its DrawerLayout; until then drawer closing is skipped and
 * drawerToggle is null. Two local receivers, for inbox broadcasts and "user_invalidate_menu", are
 * created anew on each registration and removed in onPause, onStop and onDestroy. On resume the
 * fragment re-reads the inbox flag and the UI indicator state to choose the checked row.
 */
package com.dorbetec.indramayu.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Ads;
import com.dorbetec.indramayu.model.UIIndicatorModel;

import unnamed.AdsDialogFragment;
import unnamed.AppUtils;
import unnamed.DrawerItemClickListener;
import unnamed.DrawerMenuReceiver;
import unnamed.DrawerToggle;
import unnamed.ImageLoader;
import unnamed.InboxReceiver;
import unnamed.Logger;
import unnamed.NavigationAdapter;
import unnamed.NavigationDrawerCallbacks;
import unnamed.PreferenceStore;
import unnamed.SyncStateRunnable;
import unnamed.ToastHelper;
import unnamed.AppPreferences;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
	private NavigationAdapter adapter;
	private NavigationDrawerCallbacks callbacks;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private View fragmentContainerView;
	/**
	 * Whether the user has opened the drawer before, loaded from and saved to the
	 * "navigation_drawer_learned" default preference.
	 */
	private boolean userLearnedDrawer;
	/**
	 * -1 means no row is known; onCreateView then skips forwarding a selection.
	 */
	private int currentSelectedPosition = -1;
	private ImageView adsImageView;
	private AdsDialogFragment adsDialog;
	private AppPreferences adsManager;
	/**
	 * Application context taken in the constructor, so receiver registration and the learned-flag
	 * write do not need an attached activity.
	 */
	private Context context;
	private BroadcastReceiver inboxReceiver, invalidateMenuReceiver;

	@Override
	public void onResume() {
		super.onResume();
		// Unregisters first because registerReceivers creates fresh receiver objects; otherwise
		// the pair registered in onCreate would stay registered alongside the new pair.
		unregisterReceivers();
		registerReceivers();
		syncDrawerState();
	}

	public NavigationAdapter getAdapter() {
		return adapter;
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}

	/** Remembers that the user has opened the drawer once (it then no longer opens by itself). */
	public void markDrawerLearned() {
		userLearnedDrawer = true;
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("navigation_drawer_learned", true).apply();
	}

	public NavigationDrawerFragment() {
		context = GlobalApplication.getInstance().getAppContext();
	}

	private void syncDrawerState() {
		boolean newMessageAlert = PreferenceStore.getInstance().getBoolean(getActivity(), "INBOX_NEW_MESSAGE_ALERT");
		// Row 4 carries the inbox new-message flag.
		adapter.getItem(4).setChecked(newMessageAlert);
		adapter.notifyDataSetChanged();

		if (callbacks != null) {
			boolean uiIndiEnabled = UIIndicatorModel.isUiIndicatorEnabled(getActivity());
			boolean uiIndiAlternate= UIIndicatorModel.isUiIndicatorAlternate(getActivity());
			// Indicator enabled forces row 1 and alternate mode reuses the host's saved position.
			// With neither, the position from onCreate or from the last selection is kept.
			if (uiIndiEnabled) {
				currentSelectedPosition = 1;
			} else if (uiIndiAlternate) {
				currentSelectedPosition = ((ItemListActivity) callbacks).getSavedPosition();
			}
			if (callbacks != null) ((ItemListActivity) callbacks).setSavedPosition(currentSelectedPosition);
			if (drawerListView != null) {
				drawerListView.setItemChecked(currentSelectedPosition, true);
				}
			// Before setUp, drawerLayout is null and no drawer is closed.
			if (drawerLayout != null) drawerLayout.closeDrawer(fragmentContainerView);
			// Only the indicator-enabled case pushes the selection on to the host, moving it to
			// row 1.
			if (uiIndiEnabled && callbacks != null) callbacks.selectItem(currentSelectedPosition);
		}
	}
	
	private void registerReceivers(){
		// New instances on each call, so the fields always hold the pair registered last, and
		// unregisterReceivers removes only that pair.
		inboxReceiver = new InboxReceiver(this);
		invalidateMenuReceiver =  new DrawerMenuReceiver(this);
		LocalBroadcastManager.getInstance(context).registerReceiver(inboxReceiver,
				new IntentFilter("com.dorbetec.indramayu.services.BROADCAST_GCM_INBOX"));
		LocalBroadcastManager.getInstance(context).registerReceiver(invalidateMenuReceiver,
				new IntentFilter("user_invalidate_menu"));
	}
	
	private void unregisterReceivers() {
		// Any exception while unregistering is printed and swallowed rather than propagated out of
		// the lifecycle callbacks that call this.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(inboxReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(invalidateMenuReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the ads image shown in onCreateView.
		adsManager = AppPreferences.getInstance(getActivity());

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the drawer.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);


		if (adapter == null) {
			adapter = new NavigationAdapter(getActivity(), AppUtils.offers);
		}

		// callbacks is assigned in onAttach, which runs before onCreate, so the host's saved
		// position can be read here; the cast needs an ItemListActivity host.
		currentSelectedPosition = ((ItemListActivity)  callbacks).getSavedPosition();
		registerReceivers();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_navigation_drawer, container, false);
		drawerListView = (ListView) rootView.findViewById(R.id.lv_drawer);
		drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
		drawerListView.setAdapter(adapter);
		// Single choice keeps exactly one row highlighted when setItemChecked is called.
		drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Logger.debug("DEBUG", "#1 get host NavigationDrawerFragment : " + currentSelectedPosition);
		// Forwarded to the host only when a row is known.
		if (currentSelectedPosition != -1) {
			if (callbacks != null) callbacks.selectItem(currentSelectedPosition);
		}
		adsImageView = (ImageView) rootView.findViewById(R.id.iv_ads);
		adsImageView.setOnClickListener(this);

		Ads ads = adsManager.getAds();
		// With no ads stored the URL stays null, and null is passed to the image loader.
		String imgUrl = null;
		if (ads != null) {
			imgUrl = ads.getImageUrl();
		}
		
		ImageLoader.with(getActivity()).load(imgUrl).into(adsImageView);
		
		return rootView;

	}

	/**
	 * Always false before setUp has supplied the layout.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Needs an attached activity; this is the view the drawer opens and closes.
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		ActionBar actionBar = getActionBar2();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new DrawerToggle(this, 
				getActivity(), this.drawerLayout, R.drawable.ic_drawer, // nav
																		// drawer
																		// image
																		// to
																		// replace
																		// 'Up'
																		// caret
				R.string.navigation_drawer_open, // "open drawer" description
													// for accessibility
				R.string.navigation_drawer_close // "close drawer" description
													// for accessibility
		);

		// Defer code dependent on restoration of previous instance state.
		this.drawerLayout.post(new SyncStateRunnable(this));

		// The toggle receives the drawer's open and close events.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Saves the position in the host and highlights it in the adapter and the list. It then closes
	 * the drawer and forwards the position to the host's selectItem.
	 */
	private void selectPositionInternal(int position) {
		if (callbacks != null) ((ItemListActivity) callbacks).setSavedPosition(position);
		adapter.setSelectedItem(position);

		if (drawerListView != null) {
			drawerListView.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		
		boolean uiIndiEnabled = UIIndicatorModel.isUiIndicatorEnabled(getActivity());
		if (callbacks != null) callbacks.selectItem(position);
	}

	/**
	 * Returns true only when the list view exists, meaning onCreateView has run, and setUp has
	 * supplied the drawer layout. Without the list view only the adapter is updated and the host
	 * is not told; with it, the highlighting and drawer closing are repeated inside
	 * selectPositionInternal.
	 */
	public boolean selectItem(int position) {
		adapter.setSelectedItem(position);
		boolean successSelect = false;
		if (drawerListView != null) {
			drawerListView.setItemChecked(position, true);
			selectPositionInternal(position);
			if (drawerLayout != null) {
				drawerLayout.closeDrawer(fragmentContainerView);
				successSelect = true;
			}
		}

		return successSelect;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a descriptive message.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the null checks elsewhere skip host calls after detach.
		callbacks = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterReceivers();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		// drawerToggle is assigned only in setUp, so this relies on setUp having run.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the global app actions in the action bar.
		// See also
		// showGlobalContextActionBar, which controls the top-left area of the
		// action bar.
		if (drawerLayout != null && isDrawerOpen()) {
			// While the drawer is open, the title is shown and the standard navigation mode is
			// set.
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Let the drawer toggle handle the item first.
		if (drawerToggle.onOptionsItemSelected(item)) {
			// The toggle gets the item first, since it consumes the home item that opens and
			// closes the drawer; then the example action is checked, then the default handling.
			handled = true;
		} else if (item.getItemId() == R.id.action_example) {
			ToastHelper.show(getActivity(), "Example action.", Toast.LENGTH_SHORT);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar2();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	private ActionBar getActionBar2() {
		// The framework action bar of the host activity, not the support one.
		return getActivity().getActionBar();
	}

	
	@Override
	public void onClick(View v) {
		if (v.equals(adsImageView)) {
			// Created once and reused; the isAdded check prevents a second show while the dialog
			// is already added.
			if (adsDialog == null) adsDialog = new AdsDialogFragment();
			
			if (!adsDialog.isAdded()) {
				adsDialog.show(getFragmentManager(), "ads");
			}
		}
	}
}
