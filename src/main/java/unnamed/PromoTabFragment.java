/*
 * Drives the promo tab. It fills the inherited offer list with a pinned featured strip and a
 * capped main list, and manages three header cards: the care-plus banner, the voucher banner, and
 * a location prompt handled by showCarePlusLoading. Each card starts in a grey loading state in
 * onViewCreated and switches to real content when its data or fallback arrives. onResume rebinds
 * the banner and reloads partners and vouchers each time the tab returns. A receiver registered
 * between onStart and onStop reloads data on the offer-appeared broadcast, and onActivityResult
 * turns denied permissions into a dialog that finishes the activity.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;
import com.dorbetec.indramayu.view.offer.BaseOfferListFragment;
import com.todkars.shimmer.ShimmerRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PromoTabFragment extends BaseOfferListFragment
{
	/**
	 * Built in onCreate. handlePermissionResult shows it only after replacing its message with the
	 * denied-permission text.
	 */
	private DialogBuilder permissionDialog;
	/**
	 * Supplied through setScrollListener; it must be set before onViewCreated, because
	 * attachScrollListener does nothing while it is null.
	 */
	private ItemClickListener scrollListener;
	/**
	 * One receiver for the fragment's lifetime; it holds a fragment reference only between onStart
	 * and onStop.
	 */
	private OfferAppearedReceiver offerReceiver = new OfferAppearedReceiver();
	/**
	 * Set to false whenever showOffers runs, after either an offer result or an error.
	 */
	private boolean loadPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		url = "ads_promo_tab";
		// The dialog is only prepared here. It is not shown until a permission result reports
		// denials.
		showPermissionDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachScrollListener();
		// The loading states are switched on after the inherited view exists. Each header stays
		// grey with its content hidden until its loader calls the matching method with false.
		showPromoLoading(true);
		showCarePlusLoading(true);
		showVoucherLoading(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The fragment is linked before the receiver is registered, so any broadcast that arrives
		// can reach loadData. onStop unlinks it so a stopped fragment is not reloaded.
		offerReceiver.setFragment(this);
		if (activity != null)
		{
			// Only broadcasts with exactly this action reach the receiver.
			IntentFilter filter = new IntentFilter("com.dorbetec.indramayu.core.action.offer_appeared");
			activity.registerReceiver(offerReceiver, filter);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Rebinding on every resume refreshes the banner text from the current login state and
		// policy list.
		ViewGroup carePlusBanner = activity.findViewById(R.id.care_plus_banner);
		if (carePlusBanner != null) {
			bindCarePlusBanner(carePlusBanner);
		}

		// Both loaders run on every resume, not only the first. Every path through
		// loadCarePlusVouchers ends in showVoucherLoading(false).
		loadPartners();
		loadCarePlusVouchers();

		View promoView = categoryAdapter.getRootView();

		if (promoView != null) {
			ViewGroup layout = promoView.findViewById(R.id.layout_location);
			// On API 29 and above, the prompt shows only when the first entry of
			// locationPermissions is granted and the second is not. For example, granted plus
			// denied gives VISIBLE, and granted plus granted gives GONE; notGranted holds this
			// combined condition.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && layout != null) {
				boolean notGranted = PermissionUtils.arePermissionsGranted(activity, new String[]{PermissionLists.locationPermissions[0]}) && !PermissionUtils.arePermissionsGranted(activity, new String[]{PermissionLists.locationPermissions[1]});
				layout.setVisibility(notGranted ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		offerReceiver.setFragment(null);
		if (activity != null)
		{
			activity.unregisterReceiver(offerReceiver);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Scroll listeners are removed before the view goes, so the one from attachScrollListener
		// does not outlive it. The next onViewCreated adds a new one.
		if (mRecyclerView != null) {
			mRecyclerView.clearOnScrollListeners();
		}

		super.onDestroyView();
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();

		AnalyticsTracker.logEvent(activity, "promo_refresh_button");

		// A refresh reloads games only when the host is a DashboardActivity.
		if (activity instanceof DashboardActivity) {
			DashboardActivity dashboard = (DashboardActivity)activity;
			dashboard.loadGames();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);

		// Recolors the location card for the new theme, using the same dark and light colors as
		// showCarePlusLoading(false).
		View binding = categoryAdapter.getRootView();
		if(binding != null){
			View locationLayout = binding.findViewById(R.id.layout_location);
			if(locationLayout != null){
				MaterialCardView card = locationLayout.findViewById(R.id.card_location);
				boolean darkMode = DisplayUtils.isDarkMode(activity);
				if (darkMode) {
					card.setCardBackgroundColor(activity.getColor(R.color.google_blue_900));
					card.setStrokeColor(activity.getColor(R.color.google_blue_900));
				} else {
					card.setCardBackgroundColor(activity.getColor(R.color.grayFC));
					card.setStrokeColor(activity.getColor(R.color.gray9A));
				}
			}
		}
	}

	@Override
	public void loadOfferList()
	{
		// Offers arrive grouped in a map. Key 101010 feeds the pinned featured strip and key
		// 101011 feeds the main list; other keys are ignored here.
		offerSyncManager.groupOffersByPrivilege(offerTypeFilter, new ResultCallback<Map<Integer, List<Offer>>>()
		{
			@Override
			public void onSuccess(Map<Integer, List<Offer>> offers)
			{
				// The callback can arrive after the fragment is detached or before the adapters
				// exist; in those cases nothing is touched.
				if (!isAdded() || categoryAdapter == null || pinnedAdapter == null) {
					return;
				}

				List<Offer> featuredOffers = offers.get(101010);
				// The featured headings show only for a non-empty list. A null or empty list hides
				// them, and a null list is passed on to pinnedAdapter as is.
				int visibility = featuredOffers != null && featuredOffers.size() > 0 ? View.VISIBLE : View.GONE;
				refreshOffers(featuredOffers, visibility);

				List<Offer> result = null;
				List<Offer> resultLoad = offers.get(101011);
				// A missing main list becomes an empty one, which makes showOffers show the
				// empty-state layout.
				if (resultLoad == null) {
					resultLoad = new ArrayList<>();
				}
				// On API 24 and above the main list is capped at its first 10 offers; below that
				// the whole list is copied. For example, 25 offers show 10 on API 24 but 25 on API
				// 23.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					result = resultLoad.stream().limit(10).collect(Collectors.toList());
				} else {
					result = new ArrayList<>(resultLoad);
				}
				showOffers(result, result.isEmpty());

				// Auto-scroll happens only when the inherited uniqueCodeIds has entries.
				if (uniqueCodeIds == null || uniqueCodeIds.size() == 0) {
					return;
				}

				// The first offer in resultLoad whose id is in uniqueCodeIds is scrolled to the
				// top, and the loop stops there.
				for (Offer offer : resultLoad) {
					if (uniqueCodeIds.contains(offer.getOfferId())) {
						// The offset is 1 when promoView exists and 0 otherwise. For example,
						// index 2 becomes position 3 when promoView is present.
						int top = promoView == null ? 0 : 1;
						int position = resultLoad.indexOf(offer) + top;
						LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
						layoutManager.scrollToPositionWithOffset(position, 0);
						break;
					}
				}
			}

			@Override
			public void onError(Throwable error)
			{
				if (!isAdded()) {
					return;
				}

				// On failure, both lists are cleared and the empty state is shown, but only if the
				// adapter still exists.
				if (categoryAdapter != null) {
					showOffers(null, true);
					refreshOffers(null, View.GONE);
				}
			}
		});
	}

	private void showOffers(List<Offer> offers, boolean useEmpty)
	{
		loadPending = false;
		// Any offer result or error ends the location-prompt and care-plus banner loading states
		// together with the list's own loading state.
		showCarePlusLoading(false);

		showPromoLoading(false);

		// The empty layout and the promo header are mutually exclusive: useEmpty shows the first
		// and hides the second.
		if (promoView != null) {
			View emptyLayout = promoView.findViewById(R.id.layout_empty_promo);
			emptyLayout.setVisibility(useEmpty ? View.VISIBLE : View.GONE);

			promoTitleView = promoView.findViewById(R.id.layout_promo_header);
			promoTitleView.setVisibility(useEmpty ? View.GONE : View.VISIBLE);

			ShimmerRecyclerView shimmerPromoView = promoView.findViewById(R.id.shimmer_promo_recycler);
			shimmerPromoView.setVisibility(View.GONE);
		}

		// The inherited buildSections turns the offer list into adapter items; the list is null
		// when called from onError. A full redraw follows.
		categoryAdapter.setItems(buildSections(offers));
		categoryAdapter.notifyDataSetChanged();
	}

	private void refreshOffers(List<Offer> offers, int visibility) {
		// The pinned adapter is updated before the root-view check, so it refreshes even when the
		// header view is absent.
		pinnedAdapter.setItems(offers);
		pinnedAdapter.notifyDataSetChanged();
		mRecyclerView.invalidate();
		mRecyclerView.requestLayout();

		View promoView = categoryAdapter.getRootView();

		if (promoView == null) {
			return;
		}

		View textView = promoView.findViewById(R.id.text_offer_title);
		textView.setVisibility(visibility);
		// The subtitle lookup is null-checked, unlike the title lookup.
		textView = promoView.findViewById(R.id.text_offer_subtitle);
		if (textView != null) {
			textView.setVisibility(visibility);
		}
		ShimmerRecyclerView shimmerOfferView = promoView.findViewById(R.id.shimmer_offer_recycler);

		// Hiding the shimmer ends the featured strip's loading state, and nested scrolling is
		// re-enabled for it.
		shimmerOfferView.hideShimmer();
		shimmerOfferView.setNestedScrollingEnabled(true);
	}

	private void showPromoLoading(boolean show)
	{
		View root = categoryAdapter.getRootView();

		if (root == null) {
			return;
		}

		// This method works on the care-plus banner card inside the header.
		ViewGroup careContainer = root.findViewById(R.id.care_plus_banner);

		if (careContainer == null) {
			return;
		}

		MaterialCardView card = careContainer.findViewById(R.id.card_care_plus_banner);
		LinearLayout layoutDefault = careContainer.findViewById(R.id.layout_care_plus_promo);
		ShimmerFrameLayout shimmer = careContainer.findViewById(R.id.shimmer_care_plus_promo);
		// INVISIBLE keeps the content's space while the card is grey, so the card keeps its size
		// when the content reappears.
		layoutDefault.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

		if (show) {
			card.setCardBackgroundColor(activity.getColor(R.color.grayF5));
			card.setStrokeColor(activity.getColor(R.color.grayF5));
		} else {
			// The shimmer wrapper is removed only once. After the card is moved out of it and back
			// into careContainer, a later call finds no shimmer and skips this block.
			if (shimmer != null) {
				shimmer.stopShimmer();
				shimmer.removeView(card);
				careContainer.removeView(shimmer);
				careContainer.addView(card);
			}

			// The banner text is rebound once loading ends. The container is made visible in both
			// states.
			bindCarePlusBanner(careContainer);
		}

		careContainer.setVisibility(View.VISIBLE);
	}

	private void bindCarePlusBanner(ViewGroup careContainer) {
		TextView titleView = careContainer.findViewById(R.id.text_promo_title);
		TextView subtitleView = careContainer.findViewById(R.id.text_promo_subtitle);

		if (titleView == null) {
			return;
		}

		// Logged-out users get the default title, and then the current offer's name through
		// bindBannerOffer. The subtitle is left untouched on this path.
		if (!profileService.isLoggedIn()) {
			titleView.setText(activity.getString(R.string.promo_care_plus_title));
			bindBannerOffer(careContainer, titleView);

			return;
		}

		profileService.fetchSamsungCarePolicies(new ResultCallback<List<SamsungCarePlusPolicy>>() {
			@Override
			public void onSuccess(List<SamsungCarePlusPolicy> result) {
				// Only the first policy is checked. If it is active, the banner thanks the user
				// and shows its start and end dates as day, short month and year; otherwise it
				// falls back to the offer banner. The times go into Date, so they are epoch
				// milliseconds.
				if (result != null && !result.isEmpty() && result.get(0).isActive()) {
					SamsungCarePlusPolicy policy = result.get(0);
					SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", CardStyler.getIndonesianLocale());
					Date start = new Date(policy.getStartTime());
					Date end = new Date(policy.getEndTime());

					titleView.setText(activity.getString(R.string.promo_care_plus_thanks));
					subtitleView.setText(activity.getString(R.string.promo_care_plus_period, format.format(start), format.format(end)));

					// Here this is the anonymous callback, so the click goes to its private
					// onCarePlusBannerClicked, which logs true as the active flag.
					careContainer.setOnClickListener(this::onCarePlusBannerClicked);
				} else {
					titleView.setText(activity.getString(R.string.promo_care_plus_title));
					subtitleView.setText(activity.getString(R.string.promo_care_plus_subtitle));

					bindBannerOffer(careContainer, titleView);
				}
			}

			@Override
			public void onError(Throwable error) {
				// Errors fall back to the same texts as an inactive policy, so the banner still
				// gets content.
				titleView.setText(activity.getString(R.string.promo_care_plus_title));
				subtitleView.setText(activity.getString(R.string.promo_care_plus_subtitle));

				bindBannerOffer(careContainer, titleView);
			}

			private void onCarePlusBannerClicked(View view) {
				AnalyticsTracker.trackOfferActive(activity, "scplus_activate_home_banner", true, null, profileService.isLoggedIn());
				Navigator.openDashboardSampleCard(activity, 1);
			}
		});
	}

	public void bindBannerOffer(ViewGroup layout, TextView textView) {
		offerSyncManager.getCurrentOffer(new ResultCallback<Offer>() {
			@Override
			public void onSuccess(Offer offer) {
				// With no current offer, the default title stays and a click opens the sample
				// card, logging false with no offer id.
				if (offer != null) {
					textView.setText(offer.getName());
					layout.setOnClickListener(view -> onOfferBannerClicked(offer, view));
				} else {
					textView.setText(activity.getString(R.string.promo_care_plus_title));
					layout.setOnClickListener(this::onCarePlusBannerClicked);
				}
			}

			private void onOfferBannerClicked(Offer offer, View view) {
				AnalyticsTracker.trackOfferActive(activity, "scplus_activate_home_banner", false, offer.getOfferId(), profileService.isLoggedIn());

				// Uses the same destination priority as the offer card clicks but without the
				// offer group branch: validation code, then in-app web view, then browser, then
				// detail.
				if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
					Navigator.openOfferValidation(activity, offer, "", "", "", "", "", "");
				} else if (offer.getViewProperties() != null && offer.getViewProperties().isInAppView()) {
					Navigator.openOfferWebView(activity, offer.getViewProperties().getWebView().getUrl(), offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
				} else if (offer.getViewProperties() != null && offer.getViewProperties().isBrowserView()) {
					Navigator.openUriInBrowser(activity, Uri.parse(offer.getViewProperties().getWebView().getUrl()) );
				} else {
					Navigator.openOfferDetail(activity, offer, "", "promo_tab", null);
				}
			}

			private void onCarePlusBannerClicked(View view) {
				AnalyticsTracker.trackOfferActive(activity, "scplus_activate_home_banner", false, null, profileService.isLoggedIn());
				Navigator.openDashboardSampleCard(activity, 1);
			}

			@Override
			public void onError(Throwable error) {
				// Errors are shown only while the fragment is still attached.
				if (!isAdded()) {
					return;
				}

				BaseActivity.showError(activity, error);
			}
		});
	}

	public void loadPartners() {
		View promoView = categoryAdapter.getRootView();

		// Skipped entirely until the header view exists.
		if (promoView == null) {
			return;
		}

		// The partner service is created on first use and reused afterwards.
		if (partnerService == null) {
			partnerService = new PartnerService(activity);
		}

		partnerService.syncPartners(new ResultCallback<List<Partner>>() {
			@Override
			public void onSuccess(List<Partner> result) {
				List<Partner> partners = new ArrayList<>();

				if (result == null) {
					return;
				}
				// A null result ends the callback. Otherwise, partners whose isShown is false are
				// filtered out.
				for (Partner partner : result) {
					if (partner.isShown()) {
						partners.add(partner);
					}
				}
			}

			@Override
			public void onError(Throwable error) {
				// BaseRetrofitException errors go to PartnerDialogHelper; any other error gets the
				// generic error display.
				if (error instanceof BaseRetrofitException) {
					PartnerDialogHelper.handleSyncError(error, activity);
				} else {
					BaseActivity.showError(activity, error);
				}
			}
		});
	}

	private void loadCarePlusVouchers() {
		// Every early exit still calls showVoucherLoading(false), so the card does not stay in its
		// grey loading state.
		if (!profileService.isLoggedIn()) {
			showVoucherLoading(false);
			return;
		}

		// On API 28 and below, the sync is skipped without READ_PHONE_STATE.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !PermissionUtils.arePermissionsGranted(activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
			showVoucherLoading(false);
			return;
		}

		VoucherSyncManager voucherSyncManager = new VoucherSyncManager(activity);

		// Success and error both end loading. The banner then reads voucher state through a fresh
		// VoucherSyncManager in bindVoucherBanner, not from this callback's list.
		voucherSyncManager.syncVouchers(new ResultCallback<List<Voucher>>() {
			@Override
			public void onSuccess(List<Voucher> result) {
				showVoucherLoading(false);
			}

			@Override
			public void onError(Throwable error) {
				showVoucherLoading(false);
			}
		});
	}

	private void showVoucherLoading(boolean show) {
		View root = categoryAdapter.getRootView();

		if (root == null) {
			return;
		}

		ViewGroup voucherContainer = root.findViewById(R.id.layout_voucher);

		if (voucherContainer == null) {
			return;
		}

		MaterialCardView card = voucherContainer.findViewById(R.id.card_voucher);
		LinearLayout layoutDefault = voucherContainer.findViewById(R.id.layout_voucher_card);
		ShimmerFrameLayout shimmer = voucherContainer.findViewById(R.id.shimmer_voucher);

		layoutDefault.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

		if (show) {
			card.setCardBackgroundColor(activity.getColor(R.color.grayF5));
			card.setStrokeColor(activity.getColor(R.color.grayF5));
			// The container is made visible only when loading starts. After loading,
			// bindVoucherBanner decides its visibility.
			voucherContainer.setVisibility(View.VISIBLE);
		} else {
			// As with the care-plus banner, the card is unwrapped from the shimmer only on the
			// first call with false.
			if (shimmer != null) {
				shimmer.stopShimmer();
				shimmer.removeView(card);
				voucherContainer.removeView(shimmer);
				voucherContainer.addView(card);
			}

			card.setCardBackgroundColor(activity.getColor(R.color.grayFC));
			card.setStrokeColor(activity.getColor(R.color.gray9A));

			bindVoucherBanner(voucherContainer);
		}
	}

	private void bindVoucherBanner(ViewGroup voucherContainer) {
		// Logged-out users never see the voucher card.
		if (!profileService.isLoggedIn()) {
			voucherContainer.setVisibility(View.GONE);
			return;
		}

		ImageView imageTop = voucherContainer.findViewById(R.id.image_voucher_top);
		ImageView imageBottom = voucherContainer.findViewById(R.id.image_voucher_bottom);
		TextView textView = voucherContainer.findViewById(R.id.text_voucher_title);
		VoucherSyncManager voucherSyncManager = new VoucherSyncManager(activity);

		// Checks run in priority order. An expiring voucher shows a reminder; otherwise
		// hasLoadedVouchers gives the none message, then hasVouchers gives the used message. With
		// neither, the card is hidden.
		Voucher voucher = voucherSyncManager.findExpiringVoucher();

		if (voucher != null) {
			imageTop.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_white));
			imageBottom.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_vector));
			textView.setText(activity.getString(R.string.care_plus_voucher_reminder));
			voucherContainer.setVisibility(View.VISIBLE);
		} else {
			if (voucherSyncManager.hasLoadedVouchers()) {
				imageTop.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_red));
				imageBottom.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_gift));
				textView.setText(activity.getString(R.string.care_plus_voucher_none));
				voucherContainer.setVisibility(View.VISIBLE);
			} else
				if (voucherSyncManager.hasVouchers()) {
					imageTop.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_green));
					imageBottom.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.ic_dmp_blue));
					textView.setText(activity.getString(R.string.care_plus_voucher_used));
					voucherContainer.setVisibility(View.VISIBLE);
				} else {
					voucherContainer.setVisibility(View.GONE);
				}
		}

		// The listener is set even when the card is hidden. When voucher is null, the list opens
		// with a null offer id.
		voucherContainer.setOnClickListener(view -> onVoucherClicked(voucher, view));
	}

	private void onVoucherClicked(Voucher voucher, View view) {
		Navigator.openVoucherList(activity, voucher != null ? voucher.getOfferId() : null);
	}

	private void showCarePlusLoading(boolean show) {
		View root = categoryAdapter.getRootView();

		if (root == null) {
			return;
		}

		// This method manages the location prompt card, not the care-plus banner.
		ViewGroup layoutLocation = root.findViewById(R.id.layout_location);
		boolean promoLocationActive = false;

		// Below API 29 the prompt is always hidden and no loading state is applied.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (layoutLocation != null) {
				layoutLocation.setVisibility(View.GONE);
			}
			return;
		}

		if (layoutLocation != null) {
			MaterialCardView card = layoutLocation.findViewById(R.id.card_location);
			LinearLayout layoutDefault = layoutLocation.findViewById(R.id.layout_location_default);
			ShimmerFrameLayout shimmerView = layoutLocation.findViewById(R.id.shimmer_location_view);
			layoutDefault.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

			if (show) {
				// Starting the loading state wraps the card in a shimmer, creating one if needed,
				// before recoloring it grey.
				toggleShimmer(activity, layoutLocation, shimmerView, card, false);
				card.setCardBackgroundColor(activity.getColor(R.color.grayF5));
				card.setStrokeColor(activity.getColor(R.color.grayF5));
				layoutLocation.setVisibility(View.VISIBLE);
			} else {
				if (DisplayUtils.isDarkMode(activity)) {
					card.setCardBackgroundColor(activity.getColor(R.color.google_blue_900));
					card.setStrokeColor(activity.getColor(R.color.google_blue_900));
				} else {
					card.setCardBackgroundColor(activity.getColor(R.color.grayFC));
					card.setStrokeColor(activity.getColor(R.color.gray9A));
				}

				// The card is unwrapped only if a shimmer is found, so a second call with false
				// skips this step.
				if (shimmerView != null) {
					toggleShimmer(activity, layoutLocation, shimmerView, card, true);
				}

				// Uses the same permission condition as onResume: the first entry is granted and
				// the second is not.
				promoLocationActive = PermissionUtils.arePermissionsGranted(activity, new String[]{PermissionLists.locationPermissions[0]}) && !PermissionUtils.arePermissionsGranted(activity, new String[]{PermissionLists.locationPermissions[1]});
				layoutLocation.setVisibility(promoLocationActive ? View.VISIBLE : View.GONE);
				layoutLocation.setOnClickListener(this::onCarePlusClicked);
			}
		}
	}

	private void onCarePlusClicked(View view) {
		// Tapping the prompt requests only the second entry of locationPermissions, the one whose
		// absence made the prompt visible.
		String[] foregroundLocationPermission = new String[]{ PermissionLists.locationPermissions[1] };
		Navigator.requestPermissions(activity, foregroundLocationPermission, null);
	}

	public void setScrollListener(ItemClickListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	private void attachScrollListener() {
		// Must run after the inherited recycler exists. A listener set after onViewCreated is not
		// attached until the view is created again.
		if (scrollListener == null) {
			return;
		}

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// At the very top of the list the listener receives 0 whatever the scroll state;
				// otherwise it receives the RecyclerView scroll state. For example, dragging while
				// already at the top reports 0 instead of SCROLL_STATE_DRAGGING (1).
				if (!recyclerView.canScrollVertically(-1)) {
					scrollListener.onItemClick(recyclerView, 0);
				} else {
					scrollListener.onItemClick(recyclerView, newState);
				}
			}
		});
	}

	private void toggleShimmer(Activity activity, ViewGroup layoutLocation, ShimmerFrameLayout shimmerView, MaterialCardView card, boolean stop) {
		// stop=true needs a non-null shimmerView, which the caller checks first, and moves the
		// card back into layoutLocation. stop=false wraps the card in a new full-width shimmer
		// only when none exists, then starts it.
		if (stop) {
			// stop shimmer
			shimmerView.stopShimmer();
			shimmerView.removeView(card);
			layoutLocation.removeView(shimmerView);
			layoutLocation.addView(card);
		} else {
			if (shimmerView == null) {
				shimmerView = new ShimmerFrameLayout(activity);
				// The new wrapper gets the shimmer_location_view id so later findViewById calls
				// can find it and stop it.
				shimmerView.setId(R.id.shimmer_location_view);
				ViewGroup.LayoutParams view = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				shimmerView.setLayoutParams(view);

				layoutLocation.removeView(card);
				shimmerView.addView(card);
				layoutLocation.addView(shimmerView);
			}

			// start shimmer
			shimmerView.startShimmer();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		handlePermissionResult(requestCode, resultCode, data);
	}

	private void handlePermissionResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 101 with result code 102 or 0 is handled; anything else is ignored.
		if (requestCode != 101) {
			return;
		}

		if (resultCode != 102 && resultCode != 0) {
			return;
		}

		// The denied permissions come from the RESULT_DENIED_PERMISSIONS extra.
		String[] deniedPermissions = data.getStringArrayExtra("RESULT_DENIED_PERMISSIONS");

		// if the only denied permission is POST_NOTIFICATIONS
		if (deniedPermissions.length == 1 && deniedPermissions[0].equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
			// we should not show fatal error dialog here.
			return;
		}

		// The prepared dialog's message is replaced with text built from the denied list. Its
		// button closes the host activity.
		permissionDialog.setMessage(PermissionCheckerActivity.buildPermissionMessage(activity, deniedPermissions));
		permissionDialog.show();
	}

	private void showPermissionDialog(Bundle savedInstanceState) {
		// The saved state bundle is passed to the dialog. Its only button calls onCloseClicked,
		// which finishes the activity.
		permissionDialog = DialogBuilder.create(activity);
		permissionDialog.setBundle(savedInstanceState)
						.setMessage(getString(R.string.permission_dialog_fatal_error_message))
						.setNegativeButton(getString(R.string.permission_dialog_fatal_error_action))
						.setNegativeListener(this::onCloseClicked);
		permissionDialog.prepare();
	}

	private void onCloseClicked(View v) {
		activity.finish();
	}

	/**
	 * As a static nested class it holds no implicit reference to the fragment; the link is set
	 * only through setFragment.
	 */
	static class OfferAppearedReceiver extends BroadcastReceiver
	{
		private BaseOfferListFragment fragment;

		/**
		 * The constructor is private, so only PromoTabFragment can create a receiver.
		 */
		private OfferAppearedReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// While unlinked the receiver ignores broadcasts; when linked it triggers the
			// inherited loadData(false).
			if (fragment != null)
			{
				fragment.loadData(false);
			}
		}

		public void setFragment(BaseOfferListFragment fragment)
		{
			this.fragment = fragment;
		}
	}
}
