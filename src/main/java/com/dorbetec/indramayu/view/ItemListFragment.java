/*
 * Shows the offers in AppUtils.offers as a selectable list and keeps the checked row in step with
 * the host ItemListActivity, whose saved position this fragment both reads and writes. On resume
 * it picks a row from the UI indicator state, selects it and asks the host to show that offer's
 * detail. When no row is set, the lookup throws IndexOutOfBoundsException and the catch block
 * falls back to row 1. Row 4 of the adapter mirrors the inbox new-message preference. A local
 * "user_invalidate_menu" receiver is registered in onCreate and removed in onDestroy.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.model.UIIndicatorModel;

import unnamed.AppUtils;
import unnamed.BaseListFragment;
import unnamed.DummyCallbacks;
import unnamed.InvalidateMenuReceiver;
import unnamed.ItemListCallbacks;
import unnamed.Logger;
import unnamed.NavigationAdapter;
import unnamed.PreferenceStore;
import unnamed.Tracker;

public class ItemListFragment extends BaseListFragment
		implements View.OnClickListener {

	/**
	 * Shared fallback held while no activity is attached, so callbacks is never null after
	 * construction.
	 */
	private static ItemListCallbacks dummyCallbacks = new DummyCallbacks();
	private ItemListCallbacks callbacks = dummyCallbacks;
	public NavigationAdapter adapter;
	/**
	 * Starts at 1; selectItem(-1) stores -1 here, which makes the later
	 * offers.get(selectedPosition) in onResume throw.
	 */
	private int selectedPosition = 1;
	private InvalidateMenuReceiver invalidateMenuReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered with the application context, matching the unregister in onDestroy whichever
		// activity hosts the fragment.
		invalidateMenuReceiver = new InvalidateMenuReceiver(this);
		LocalBroadcastManager.getInstance(GlobalApplication.getInstance().getAppContext()).registerReceiver(
				invalidateMenuReceiver,
				new IntentFilter("user_invalidate_menu"));

		// An adapter already assigned, for example through the public field, is kept instead of
		// being rebuilt.
		if (adapter == null) {
			adapter = new NavigationAdapter(getActivity(), AppUtils.offers);
		}
		setListAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		if (invalidateMenuReceiver != null) {
			LocalBroadcastManager.getInstance(GlobalApplication.getInstance().getAppContext())
					.unregisterReceiver(invalidateMenuReceiver);
			invalidateMenuReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(1);
		// The cast requires the host to be an ItemListActivity; the adapter highlights the host's
		// saved position.
		adapter.setSelectedItem(((ItemListActivity) callbacks)
				.getSavedPosition());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof ItemListCallbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		callbacks = (ItemListCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Back to the shared fallback so a detached fragment no longer refers to the old activity.
		callbacks = dummyCallbacks;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read before the try so that both the normal path and the catch path can copy it onto row
		// 4.
		boolean newItem = PreferenceStore.getInstance().getBoolean(
				getActivity(), "INBOX_NEW_MESSAGE_ALERT");

		try {
			if (callbacks != null) {
				Logger.log("DEBUG",
						"#1 get host ItemListFragment:",
						((ItemListActivity) callbacks).getSavedPosition());
				boolean sUIIndiEnabled = UIIndicatorModel
						.isUiIndicatorEnabled(getActivity());
				boolean sUIIndiAlternate = UIIndicatorModel
						.isUiIndicatorAlternate(getActivity());
				// Indicator enabled forces row 1, alternate mode reuses the host's saved position,
				// and otherwise -1 means no selection.
				int savedIndex;
				if (sUIIndiEnabled) {
					savedIndex = 1;
				} else if (sUIIndiAlternate) {
					savedIndex = ((ItemListActivity) callbacks)
							.getSavedPosition();
				} else {
					savedIndex = -1;
				}

				// no need to perform task below if About Activity is showing
				if (((ItemListActivity) callbacks).isAboutShowing()) {
					return;
				}

				// For example, with the indicator enabled savedIndex is 1, row 1 is checked, the
				// badge is reset and the detail of offers.get(1) is shown.
				if (savedIndex != -1) {
					selectItem(savedIndex);
					UIIndicatorModel.reset((Context) getActivity()); // reset badge
					Logger.log("DEBUG", "onClick:", savedIndex,
							AppUtils.offers.get(savedIndex).getId());
					callbacks.showOfferDetail(AppUtils.offers
							.get(savedIndex).getId());
				} else {
					// With -1, selectItem unchecks the old row and sets selectedPosition to -1, so
					// the next get(-1) throws and control moves to the catch block.
					selectItem(savedIndex);
					callbacks.showOfferDetail(AppUtils.offers.get(selectedPosition).getId());
				}
			}

			// sync new message flag
			adapter.getItem(4).setChecked(newItem);
			// Not reached while the About screen is showing, because that branch returns earlier.
			adapter.notifyDataSetChanged();
		} catch (IndexOutOfBoundsException ex) {
			// Reached by offers.get(-1) when no indicator is set: ArrayList throws the general
			// IndexOutOfBoundsException, not its array subclass.
			((ItemListActivity) callbacks).setSavedPosition(1);
			// Restores row 1 in the host and here, so selectedPosition is 1 and offers.get(1) is
			// shown.
			selectItem(((ItemListActivity) callbacks).getSavedPosition());
			callbacks.showOfferDetail(AppUtils.offers.get(selectedPosition).getId());
			// sync new message flag
			adapter.getItem(4).setChecked(newItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);
		// Shows the clicked offer and clears the FLAG_ABOUT_FRAGMENT preference. It then records
		// the position in the host and locally, so the next onResume in alternate mode returns to
		// it.
		callbacks.showOfferDetail(AppUtils.offers.get(position).getId());
		PreferenceStore.getInstance().getEditor(getActivity())
				.remove("FLAG_ABOUT_FRAGMENT").apply();
		((ItemListActivity) callbacks).setSavedPosition(position);
		selectedPosition = position;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void setSingleChoiceMode(boolean enabled) {

		getListView().setChoiceMode(
				enabled ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	public void selectItem(int position) {
		// -1 clears the check on the previously selected row instead of checking one; the -1 is
		// still saved to the host.
		if (position == -1) {
			getListView().setItemChecked(selectedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}
		if (callbacks != null) {
			((ItemListActivity) callbacks).setSavedPosition(position);
			Logger.log("DEBUG",
					"#1 set host ItemListFragment:",
					((ItemListActivity) callbacks).getSavedPosition());
		}
		selectedPosition = position;
	}

	public NavigationAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onClick(View v) {
		// Records a tap event; which view was clicked is not checked.
		Tracker.track(context, "TAPPED_SCREEN_ADVERTISING_LANDSCAPE");
	}
}
