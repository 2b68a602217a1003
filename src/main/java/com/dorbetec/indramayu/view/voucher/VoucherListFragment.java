/*
 * Shows the user's vouchers in a list under a banner header, filling it first from stored vouchers
 * and then from a server sync. Each onResume and each claim-status broadcast runs
 * loadLocalVouchers, whose callbacks then call loadVouchers to sync. Pull-to-refresh and activity
 * results call loadVouchers directly. Both loaders pass their results to updateVoucherList, which
 * diffs them into the adapter shifted past the header, and loadVouchers also chooses between the
 * list and the empty state. An offer id from the launching intent or an activity result is kept
 * until a local load finds the matching voucher and scrolls to it.
 */
package com.dorbetec.indramayu.view.voucher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.material.card.MaterialCardView;
import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.offer.BaseOfferListFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LocalNetworkErrorException;
import unnamed.Navigator;
import unnamed.PermissionUtils;
import unnamed.ResultCallback;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerMaintenanceException;
import unnamed.VoucherAdapter;
import unnamed.VoucherItem;
import unnamed.VoucherSyncManager;
import unnamed.AnalyticsTracker;
import unnamed.BannerAdapter;

public class VoucherListFragment extends BaseOfferListFragment {

	@InjectView(R.id.empty_voucher_recommended)
	RelativeLayout mEmptyLayout;
	@InjectView(R.id.progress_circular)
	ProgressBar mProgressBar;
	@InjectView(R.id.empty_voucher_image)
	ImageView mBlankImage;
	@InjectView(R.id.empty_voucher_text)
	TextView mBlankText;
	@InjectView(R.id.button_login)
	MaterialCardView mLoginButton;

	/**
	 * Serves as both the local store (load, save, mark used) and the server sync for vouchers.
	 */
	private VoucherSyncManager voucherRepository;
	/**
	 * Holds the offer id and optional redeem code of a voucher to scroll to. Both are cleared once
	 * scrollToPendingVoucher finds a match, and they stay set while no loaded voucher matches.
	 */
	private String pendingOfferId;
	private String pendingRedeemCode;

	VoucherAdapter voucherAdapter;

	/**
	 * The list area, hidden until a load decides between the list and the empty state.
	 */
	View listContainer;

	/**
	 * Any claim status broadcast reloads the stored vouchers, which in turn starts a quiet server
	 * sync.
	 */
	private BroadcastReceiver claimStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadLocalVouchers();
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept here because onCreate uses it to build the repository and to read the launching
		// intent before any view exists.
		activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		voucherRepository = new VoucherSyncManager(activity);

		source = "ads_coupon_tab";

		// Runs before the view exists, and its callback touches no views; it only passes each
		// stored voucher to saveVoucher.
		syncLocalVouchers();

		Intent intent = activity.getIntent();
		if (intent != null) {
			// Only the offer id comes from the launching intent, so the redeem code stays null and
			// scrollToPendingVoucher matches on offer id alone.
			pendingOfferId = intent.getStringExtra("extra_voucher_offer_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_voucher_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The adapter starts with an empty item list, because wrapVouchers(null) returns one, and
		// it is created before super.onViewCreated runs.
		voucherAdapter = new VoucherAdapter(R.layout.item_offer, R.layout.item_full_content, wrapVouchers(null));
		super.onViewCreated(view, savedInstanceState);

		listContainer = view.findViewById(R.id.list_container);
		// The coupon banner is the list's header; loadBanners fills it through bannerAdapter.
		View bannerHeader = getLayoutInflater().inflate(R.layout.view_voucher_banner_header, mRecyclerView, false);
		// With the header added, each adapter position is one more than the matching voucher list
		// position; headerCount supplies that shift.
		voucherAdapter.addHeaderView(bannerHeader);
		bannerAdapter = new BannerAdapter(bannerHeader.findViewById(R.id.banner), activity, source);

		mRecyclerView.setAdapter(voucherAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		mSwipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, 16);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this code pair carries a voucher to scroll to, but every result still triggers a
		// sync that shows no errors.
		if (requestCode == 2001 && resultCode == 2002) {
			pendingOfferId = data.getStringExtra("extra_voucher_offer_id");
			pendingRedeemCode = data.getStringExtra("extra_voucher_redeem_code");
		}
		loadVouchers(false);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		AnalyticsTracker.logEvent(activity, "coupon_refresh_button");
		// A pull-to-refresh passes true so sync errors are shown, unlike the automatic loads,
		// which pass false.
		loadVouchers(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause. The two calls must stay paired, so claim
		// status broadcasts are seen again after every pause.
		LocalBroadcastManager.getInstance(activity.getApplicationContext())
				.registerReceiver(claimStatusReceiver, new IntentFilter("action.local_receive_ecommerce_claim_status"));
		listContainer.setVisibility(View.GONE);
		loadLocalVouchers();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (voucherAdapter != null) {
			// Rebinds every row so the rows are redrawn for the new configuration.
			voucherAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(activity.getApplicationContext())
				.unregisterReceiver(claimStatusReceiver);
	}

	@Override
	protected void loadBanners() {
		offerSyncManager.getOffersForCategory((Integer) null, true, (ResultCallback) new BannerCallback() {

			@Override
			public void onSuccess(List<Offer> list) {
				super.onSuccess(list);
				if (isAdded() && voucherAdapter != null) {
					bannerAdapter.setOffers(list);
					bannerAdapter.notifyDataSetChanged();
					// An empty result hides the banner pager, and one or more offers show it.
					updateVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
				// A failure hides the banner only when no offers were loaded before, so earlier
				// banners stay on screen.
				if (isAdded() && bannerAdapter.isEmpty()) {
					updateVisibility(View.GONE);
				}
			}

			@Override
			public void updateVisibility(int visibility) {
				super.updateVisibility(visibility);
				// The recycler is invalidated and laid out again because showing or hiding the
				// pager changes the header's size.
				mRecyclerView.invalidate();
				mRecyclerView.requestLayout();
				View headerView = voucherAdapter.getHeaderView();
				if (headerView == null) {
					return;
				}
				RollPagerView mRollViewPager = headerView.findViewById(R.id.banner);
				if (mRollViewPager != null) {
					mRollViewPager.setVisibility(visibility);
				}
			}
		});
	}

	private void loadLocalVouchers(){
		// Rows are disabled while the stored list loads and are enabled again in either callback
		// once the load ends.
		voucherAdapter.setEnabled(false);
		voucherRepository.loadVouchers(new ResultCallback<List<Voucher>>() {
			@Override
			public void onSuccess(List<Voucher> vouchers) {
				if(isAdded() && activity != null) {
					updateVoucherList(vouchers);
					// The loaded list is saved straight back through the repository with a null
					// callback.
					voucherRepository.saveVouchers(vouchers, null);
					setRefreshing(false);
					// The progress bar is hidden here only for a non-empty stored list; for an
					// empty one it stays until loadVouchers hides it.
					if(vouchers.size() > 0) {
						mProgressBar.setVisibility(View.GONE);
					}
					// Scrolling happens after the diff is applied, so the matched index points at
					// a row the adapter already holds.
					scrollToPendingVoucher(vouchers);
					// Whether the local load succeeds or fails, the next step is a server sync
					// with errors not shown.
					loadVouchers(false);
					voucherAdapter.setEnabled(true);
				}
			}

			@Override
			public void onError(Throwable error) {
				if(isAdded() && activity != null) {
					setRefreshing(false);
					loadVouchers(false);
					voucherAdapter.setEnabled(true);
				}
			}
		});
	}

	private void loadVouchers(boolean showErrors) {
		// Logged-out users get the login prompt from showEmptyState and no sync is started.
		if (!profileService.isLoggedIn()) {
			setRefreshing(false);
			showEmptyState();
			return;
		}

		// On API 28 and below the sync needs READ_PHONE_STATE. Without it a non-empty current list
		// is shown and the empty state stays as it is.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !PermissionUtils.arePermissionsGranted(activity, new String[]{Manifest.permission.READ_PHONE_STATE})){
			setRefreshing(false);
			if (voucherAdapter.getItems().size() > 0) {
				mEmptyLayout.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
			}
			mProgressBar.setVisibility(View.GONE);
			return;
		}

		voucherRepository.syncVouchers(new ResultCallback<List<Voucher>>() {
			@Override
			public void onSuccess(List<Voucher> vouchers) {
				if (isAdded() && activity != null)
				{
					updateVoucherList(vouchers);
					setRefreshing(false);
					updateEmptyState(vouchers.size());
				}
			}

			@Override
			public void onError(Throwable error) {
				if (isAdded() && activity != null) {
					// An invalid session goes to the application handler whether or not errors are
					// shown.
					if (error instanceof ServerInvalidSessionException) {
						GlobalApplication.getInstance().handleInvalidSession(activity);
					}
					// Only loads started by the user show an alert. Network errors get a retry
					// alert, maintenance gets a confirm alert with the same retry action, and any
					// other error goes to the generic error display.
					if (showErrors) {
						if (error instanceof LocalNetworkErrorException) {
							showRetryAlert(retryClickListener());
						} else if (error instanceof ServerMaintenanceException) {
							showConfirmAlert(retryClickListener());
						} else {
							BaseActivity.showError(activity, error);
						}
					}
					setRefreshing(false);
					// On failure the count comes from what the adapter already holds, so earlier
					// vouchers stay visible and only an empty adapter shows the empty state.
					updateEmptyState(voucherAdapter.getItems().size());
				}
			}

			private void updateEmptyState(int voucherCount) {
				// For example, 0 vouchers shows the empty state, while 3 hides it and shows the
				// list; the progress bar is hidden in both cases.
				if (voucherCount < 1) {
					showEmptyState();
				} else {
					mEmptyLayout.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
				}
				mProgressBar.setVisibility(View.GONE);
			}

			private View.OnClickListener retryClickListener() {
				return v -> onRetryClicked(v);
			}

			private void onRetryClicked(View v) {
				// A retry shows errors again, so a repeated failure brings another alert.
				loadVouchers(true);
			}
		});
	}

	private void updateVoucherList(List<Voucher> newData){
		// The old vouchers are read before setItems replaces the adapter's list, so the diff
		// compares the list on screen with the new one.
		List<Voucher> oldData = extractVouchers(voucherAdapter.getItems());
		DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VoucherDiffCallback(oldData, newData));
		voucherAdapter.setItems(wrapVouchers(newData));
		// DiffUtil positions count vouchers only, and adding the header count maps them to adapter
		// positions. For example, with a header, an insert of 2 at position 0 becomes
		// notifyItemRangeInserted(1, 2).
		final int offset = headerCount();
		diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
			@Override
			public void onInserted(int position, int count) {
				voucherAdapter.notifyItemRangeInserted(position + offset, count);
			}

			@Override
			public void onRemoved(int position, int count) {
				voucherAdapter.notifyItemRangeRemoved(position + offset, count);
			}

			@Override
			public void onMoved(int fromPosition, int toPosition) {
				voucherAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
			}

			@Override
			public void onChanged(int position, int count, Object payload) {
				voucherAdapter.notifyItemRangeChanged(position + offset, count, payload);
			}
		});
	}

	private int headerCount() {
		// Returns 1 when a header view is set and 0 when none is.
		return voucherAdapter.getHeaderView() != null ? 1 : 0;
	}

	private void scrollToPendingVoucher(List<Voucher> vouchers) {
		if (TextUtils.isEmpty(pendingOfferId)) return;
		// With no pending redeem code, any voucher with the offer id matches, so the first one in
		// list order wins.
		boolean ignoreRedeemCode = TextUtils.isEmpty(pendingRedeemCode);
		for (int i = 0; i < vouchers.size(); i++) {
			Voucher voucher = vouchers.get(i);
			if (pendingOfferId.equalsIgnoreCase(voucher.getOfferId()) &&
					(ignoreRedeemCode || pendingRedeemCode.equalsIgnoreCase(voucher.getRedeemCode()))) {
				((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i + headerCount(), 0);
				// Clearing both makes the scroll happen once; when no voucher matches, they stay
				// set for the next local load.
				pendingOfferId = null;
				pendingRedeemCode = null;
				break;
			}
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		mSwipeRefreshLayout.setRefreshing(refreshing);
	}

	public void onLoadStarted() {

	}

	public void onLoadFinished() {

	}

	public void onEmptyList() {

	}

	public void onRetry() {

	}

	public void onOfferListRefreshed(boolean isClaimed) {

	}

	/**
	 * Two vouchers count as the same item when both offer id and redeem code match, ignoring case.
	 * They count as unchanged when the name matches, ignoring case, and the max claim timestamp is
	 * equal. The old voucher's getters must return non-null values, since equalsIgnoreCase is
	 * called on them.
	 */
	class VoucherDiffCallback extends DiffUtil.Callback {

		private List<Voucher> oldVouchers;
		private List<Voucher> newVouchers;

		VoucherDiffCallback(List<Voucher> oldData, List<Voucher> newData) {
			this.oldVouchers = oldData;
			this.newVouchers = newData;
		}

		@Override
		public int getOldListSize() {
			return oldVouchers.size();
		}

		@Override
		public int getNewListSize() {
			return newVouchers.size();
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			Voucher oldVoucher = oldVouchers.get(oldItemPosition);
			Voucher newVoucher = newVouchers.get(newItemPosition);
			return (oldVoucher.getOfferId().equalsIgnoreCase(newVoucher.getOfferId()) && oldVoucher.getRedeemCode().equalsIgnoreCase(newVoucher.getRedeemCode()));
		}

		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			Voucher oldVoucher = oldVouchers.get(oldItemPosition);
			Voucher newVoucher = newVouchers.get(newItemPosition);
			return (oldVoucher.getName().equalsIgnoreCase(newVoucher.getName()) &&
					oldVoucher.getMaxClaimTimestamp() == newVoucher.getMaxClaimTimestamp());
		}
	}

	private List<Voucher> extractVouchers(List<VoucherItem> voucherItems) {
		List<Voucher> result = new ArrayList();
		for (VoucherItem voucherItem : voucherItems) {
			// Keeps the adapter order, so diff positions match adapter positions after the header.
			result.add(voucherItem.item);
		}
		return result;
	}

	protected List<VoucherItem> wrapVouchers(List<Voucher> vouchers){
		List<VoucherItem> result = new ArrayList<>();
		// Null and empty input both give an empty list, never null.
		if(vouchers != null && vouchers.size()>0){
			for(Voucher voucher : vouchers){
				result.add(new VoucherItem(voucher));
			}
		}
		return result;
	}

	/**
	 * If there is no activated voucher, show image and empty text
	 */
	private void showEmptyState() {
		mBlankImage.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mBlankText.setVisibility(View.VISIBLE);

		// On tablets, styleHeader restyles the image and text before the logged-in check sets
		// their content.
		if (DisplayUtils.isTablet(activity)) styleHeader(mBlankImage, mBlankText);

		// Signed-in users get the no-coupons message with the login button hidden, and everyone
		// else gets the login prompt with the button shown.
		if(profileService.isLoggedIn()){
			mBlankImage.setImageDrawable(activity.getDrawable(R.drawable.ic_empty_coupon_box));
			mBlankText.setText(R.string.message_no_coupons);
			mLoginButton.setVisibility(View.GONE);
		}else{
			mBlankImage.setImageDrawable(activity.getDrawable(R.drawable.ic_empty_box));
			mBlankText.setText(R.string.message_login_to_load_coupons);
			mLoginButton.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.button_login)
	public void onLoginButtonClicked() {
		Navigator.openLogin(activity, true);
	}

	/**
	 * Reads the stored vouchers once at creation and passes each to saveVoucher; a load error does
	 * nothing.
	 */
	private void syncLocalVouchers() {
		voucherRepository.loadVouchers(new ResultCallback<List<Voucher>>() {

			@Override
			public void onSuccess(List<Voucher> vouchers) {
				if (isAdded() && activity != null) {
					for (int i = 0; i < vouchers.size(); i++) {
						saveVoucher(vouchers.get(i));
					}
				}
			}

			@Override
			public void onError(Throwable error) {

			}
		});
	}

	private void saveVoucher(Voucher voucher) {
		voucherRepository.markVoucherUsed(voucher.getOfferId(), voucher.getRedeemCode(), null);
	}
}
