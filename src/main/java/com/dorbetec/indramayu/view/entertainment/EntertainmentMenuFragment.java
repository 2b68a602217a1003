/*
 * Shows an entertainment menu made of an ad banner carousel and horizontal lists of highlights,
 * packages, movies, series and games. onViewCreated builds every adapter first, then calls
 * loadContent, which is also run on resume, on pull-to-refresh and on snackbar retry. loadContent
 * runs the merged sync at most once a minute, using a request time kept in AppPreferences. Whether
 * the sync runs or is skipped, loadSections then fetches each section through its own callback.
 * Each callback fills its adapter and shows or hides that section's header and content. All
 * asynchronous results first check isAdded, because they can arrive after the fragment has been
 * detached.
 */
package com.dorbetec.indramayu.view.entertainment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.VidioPackage;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.game.GamePagerFragment;
import com.todkars.shimmer.ShimmerRecyclerView;

import java.net.URL;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import unnamed.ItemAdapter;
import unnamed.DotHintView;
import unnamed.DisplayUtils;
import unnamed.BaseUrlSync;
import unnamed.GameRepository;
import unnamed.OfferSyncManager;
import unnamed.VideoContentService;
import unnamed.VideoPackageService;
import unnamed.AnalyticsTracker;
import unnamed.ResultCallback;
import unnamed.AppPreferences;
import unnamed.LocalNetworkErrorException;
import unnamed.ServerMaintenanceException;
import unnamed.ServerInvalidSessionException;
import unnamed.ConnectivityUtil;
import unnamed.TimeUtils;
import unnamed.SnackbarHelper;
import unnamed.CardStyler;
import unnamed.BaseFragment;
import unnamed.BottomDialog;
import unnamed.EntertainmentBannerAdapter;
import unnamed.PackageAdapter;
import unnamed.GameAdapter;
import unnamed.OfferBannerPagerAdapter;
import unnamed.HorizontalSpacingItemDecoration;
import unnamed.Logger2;

public class EntertainmentMenuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	@InjectView( R.id.sl_entertainment_menu )
	protected SwipeRefreshLayout         mSwipeRefreshLayout;
	@InjectView( R.id.nsv_entertainment_menu_scrollview )
	protected NestedScrollView           mNestedScrollView;
	@InjectView( R.id.vp_entertainment_menu_ads )
	protected RollPagerView              mAdsRollPagerView;
	@InjectView( R.id.iv_entertainment_menu_dummy_image )
	protected ImageView dummyImageView;
	@InjectView( R.id.iv_entertainment_menu_dummy_image_shimmer )
	protected ShimmerFrameLayout dummyImageViewShimmer;
	@InjectView( R.id.rv_entertainment_menu_vidio_highlight )
	protected ShimmerRecyclerView mVidioHighlightRecyclerView;
	@InjectView( R.id.rv_entertainment_menu_vidio_package )
	protected ShimmerRecyclerView mVidioPackageRecyclerView;
	@InjectView( R.id.rv_entertainment_menu_vidio_movie )
	protected ShimmerRecyclerView mVidioMovieRecyclerView;
	@InjectView( R.id.rv_entertainment_menu_vidio_series )
	protected ShimmerRecyclerView mVidioSeriesRecyclerView;
	@InjectView( R.id.ll_content_indicator_reguler )
	protected View                    mAdsindicator;
	@InjectView( R.id.tv_information_vidio )
	protected TextView                       mVidioHowTo;
	@InjectView( R.id.tv_entertainment_menu_view_all_games )
	protected TextView                       viewAllGames;
	@InjectView( R.id.rv_entertainment_menu_game_list )
	protected ShimmerRecyclerView            mGameListRecyclerView;
	@InjectView( R.id.ll_entertainment_menu_game_list )
	protected LinearLayout                    mGameListFragment;

	protected EntertainmentBannerAdapter  movieAdapter;

	protected EntertainmentBannerAdapter seriesAdapter;

	protected PackageAdapter        packageAdapter;

	protected GameAdapter        gameAdapter;

	protected OfferBannerPagerAdapter adsAdapter;
	/**
	 * Looked up inside the roll pager in initAdapters; it stays null if the layout has no counter
	 * view, and the page listener checks for that.
	 */
	private TextView adsCounterText;
	private int adsPadding;

	protected EntertainmentBannerAdapter highlightAdapter;
	protected VideoContentService     vidioRepository;
	protected VideoPackageService     packageRepository;
	protected OfferSyncManager        offerRepository;
	private BaseUrlSync configRepository;
	/**
	 * Read from AppPreferences in onViewCreated; resolveHost falls back to it when the store URL
	 * sync fails.
	 */
	private String baseUrl;
	/**
	 * Written asynchronously by resolveHost's callbacks; it keeps its previous value when a URL
	 * fails to parse.
	 */
	private String host;

	protected GameRepository        gameRepository;

	/**
	 * Empty by default; passed to the offer adapter and to the ad impression analytics event as
	 * the source field.
	 */
	protected String source = "";

    /**
     * Group key handed to observeOffers when the sync observable is built.
     */
    protected String contentGroup = "ADS+LIFE";
	/**
	 * Registered in initAdapters only when the roll pager exposes a ViewPager. It drives the
	 * "n/total" counter and the impression events.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (adsCounterText != null) {
				int adsCount = adsAdapter.getCount();
				// The looping pager can report positions past the item count, so modulo maps them
				// back into range; a count of 0 is special-cased to avoid dividing by zero.
				// Example: 4 offers at position 9 gives 9 % 4 = 1, shown as "2/4".
				int pos = adsCount != 0 ? (position % adsCount) : 0;
				pos = pos + 1;

				String value = String.format(CardStyler.getIndonesianLocale(), "%d/%d", pos, adsCount);
				adsCounterText.setText(value);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Same normalization, made 1-based for analytics. Example: position 6 with 4 offers
			// gives 2, then 3; getOffer receives index 2 and the event reports position 3.
			int normalizedPosition = adsAdapter.getCount() != 0 ? (position % adsAdapter.getCount()) : 0;
			normalizedPosition = normalizedPosition + 1;

			Offer offer = adsAdapter.getOffer(normalizedPosition - 1);
			// Impressions are logged only while canShowAds holds, so a fragment that is not the
			// visible dashboard page records none.
			if (offer != null && canShowAds()) {
				AnalyticsTracker.trackOfferAction(
						mActivity,
						"ads_impression",
						offer.getOfferId(), null,
						source, null,
						normalizedPosition, null, null
				);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call's return value is discarded; this fragment inflates its own layout
		// without attaching it to container.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.collection_entertainment_content_menu_template, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data sources are created here, before any view exists, so they are ready when
		// onViewCreated first calls loadContent.
		offerRepository = new OfferSyncManager(mActivity);
		vidioRepository = new VideoContentService(mActivity);
		packageRepository = new VideoPackageService(mActivity);
		configRepository = new BaseUrlSync(mActivity);
		gameRepository  = new GameRepository(mActivity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout.measure((1 << 24) - 1, 16);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Read before initAdapters, which uses it as the side padding of the ad pager.
		adsPadding = getResources().getDimensionPixelSize(R.dimen.entertainment_menu_ads_padding);
		baseUrl = AppPreferences.getInstance(mActivity).getBaseUrlStore();

		// Adapters must exist before loadContent: its section callbacks write into them, and
		// onConfigurationChanged refreshes them.
		initAdapters();

		// onResume also calls loadContent. The request time is saved only when a sync completes,
		// so a call arriving before that starts a sync of its own.
		loadContent(false);
		// Logs the guide click, then opens a bottom dialog with the terms bound into it.
		mVidioHowTo.setOnClickListener(view1 -> {
			AnalyticsTracker.trackPackage(mActivity, "entertainment_buy_guide_click", "entertainment", (Long) null);
			(new BottomDialog(mActivity))
					.newInstance(mActivity)
					.initView()
					.bindTerms()
					.showDialog()
			;
		});

		// The "view all" link for games is always hidden here: the games section's carousel has its
		// own all-games button.
		viewAllGames.setVisibility(View.GONE);
		// Swaps a fresh GamePagerFragment into the pager container each time the view is created.
		// The child fragment manager ties its lifecycle to this fragment.
		getChildFragmentManager().beginTransaction().replace(R.id.fl_entertainment_menu_game_pager, new GamePagerFragment()).commit();
	}

	private void initAdapters() {
		adsCounterText = mAdsRollPagerView.findViewById(R.id.tv_ads_counter);
		// With clipping turned off, pages can draw into the side padding instead of being cut at
		// the padded edge.
		mAdsRollPagerView.setPadding(adsPadding, 0, adsPadding, 0);
		mAdsRollPagerView.setClipToPadding(false);
		mAdsRollPagerView.setClipChildren(false);

		if (mAdsRollPagerView.getViewPager() != null) {
			mAdsRollPagerView.getViewPager().addOnPageChangeListener(pageChangeListener);
		}

		mAdsRollPagerView.setHintView(new DotHintView(mActivity, R.drawable.other_dot_focus, R.drawable.other_dot_blur, 0));
		adsAdapter = new OfferBannerPagerAdapter(mAdsRollPagerView, mActivity, source);
		mAdsRollPagerView.setAdapter(adsAdapter);
		// Called after the adapter is set. The banner height is only applied once the placeholder
		// image has been laid out.
		sizeAdsBanner();

		// Each section adapter starts with null items. setupRecyclerView shows a shimmer
		// placeholder until that section's callback delivers data.
		highlightAdapter = new EntertainmentBannerAdapter(mActivity, R.layout.collection_item_entertainment_banner, null, "entertainment");
		setupRecyclerView(
				highlightAdapter,
				mVidioHighlightRecyclerView,
				R.id.rl_entertainment_menu_vidio_highlight_header,
				R.id.rl_entertainment_menu_vidio_highlight_content
		);

		packageAdapter = new PackageAdapter(mActivity, R.layout.collection_item_package_banner, null, "entertainment");
		setupRecyclerView(
				packageAdapter,
				mVidioPackageRecyclerView,
				R.id.rl_entertainment_menu_vidio_package_header,
				R.id.rl_entertainment_menu_vidio_package_content
		);

		movieAdapter = new EntertainmentBannerAdapter(mActivity, R.layout.collection_item_entertainment_banner, null, "entertainment");
		setupRecyclerView(
				movieAdapter,
				mVidioMovieRecyclerView,
				R.id.rl_entertainment_menu_vidio_movie_header,
				R.id.rl_entertainment_menu_vidio_movie_content
		);

		seriesAdapter = new EntertainmentBannerAdapter(mActivity, R.layout.collection_item_entertainment_banner, null, "entertainment");
		setupRecyclerView(
				seriesAdapter,
				mVidioSeriesRecyclerView,
				R.id.rl_entertainment_menu_vidio_series_header,
				R.id.rl_entertainment_menu_vidio_series_content
		);

		// For games, the content id is the same LinearLayout that is bound as mGameListFragment.
		gameAdapter = new GameAdapter(mActivity, R.layout.collection_item_game_banner, null);
		setupRecyclerView(
				gameAdapter,
				mGameListRecyclerView,
				R.id.rl_entertainment_menu_game_list_header,
				R.id.ll_entertainment_menu_game_list
		);
	}

	/**
	 * Gives a section a horizontal list with uniform item spacing and a shimmer placeholder. The
	 * header and content are looked up through the activity, so both ids must already be in the
	 * activity's view hierarchy; a null lookup would fail on setVisibility.
	 */
	protected void setupRecyclerView(ItemAdapter adapter, ShimmerRecyclerView recyclerView, int headerViewId, int contentViewId) {
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(
				mActivity.getResources().getDimensionPixelSize(R.dimen.entertainment_menu_item_spacing)
		));
		recyclerView.setAdapter(adapter);
		recyclerView.showShimmer();

		// Header stays hidden until the section's content has loaded.
		mActivity.findViewById(headerViewId).setVisibility(View.GONE);
		// Content is made visible so the shimmer shows while the header stays hidden.
		mActivity.findViewById(contentViewId).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; within a minute of the last completed sync this only reloads
		// the sections.
		loadContent(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// BaseFragment's onDestroyView also resets the ButterKnife bindings.
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		AnalyticsTracker.logEvent(mActivity, "entertainment_screen_refresh");
		// Passes true so failures surface as a snackbar or error dialog. Inside the one-minute
		// window the spinner is simply cleared and the sections reloaded.
		loadContent(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Null checks cover a configuration change arriving before initAdapters has created the
		// adapters.
		if (adsAdapter != null) {
			adsAdapter.notifyDataSetChanged();
		}

		if (highlightAdapter != null) {
			highlightAdapter.refresh();
		}

		if (packageAdapter != null) {
			packageAdapter.refresh();
		}

		if (movieAdapter != null) {
			movieAdapter.refresh();
		}

		if (seriesAdapter != null) {
			seriesAdapter.refresh();
		}

		if (gameAdapter != null) {
			gameAdapter.refresh();
		}
	}

	public void loadContent(boolean userInitiated) {
		// Without this guard getContext could be null and the preference lookup below would fail.
		if (!isAdded()) return;
		// Host resolution runs on every call, independently of the sync below, and its result
		// lands later through callbacks.
		resolveHost();

		long currentTime = TimeUtils.currentTimeMillis();
		AppPreferences  prefs       = AppPreferences.getInstance(getContext());
		long            lastRequest = prefs.getVidioRequestTime();

		// Within a minute of the last request, only reload the sections without syncing.
		if (currentTime - lastRequest < 60000) {
			// Example: last completed sync at 10 000 ms and now 50 000 ms gives 40 000 < 60 000,
			// so the spinner is cleared and the sections reload without the merged sync.
			setRefreshing(false);
			loadSections();
			return;
		}

		// The spinner shows only for user-started loads; background loads stay silent.
		setRefreshing(userInitiated);
		Observable observable = buildLoadObservable(userInitiated);

		// Per RxJava merge rules, onCompleted fires only after all three sources complete, and the
		// first error from any source ends the stream through onError. onNext values are ignored
		// because only completion matters.
		observable.subscribe(new Subscriber() {
			@Override
			public void onCompleted() {
				// The finished sync starts the one-minute window the check above reads.
				prefs.saveVidioRequestTime(currentTime);
				// The time is saved before the isAdded check, so the one-minute window starts even
				// if the fragment has detached meanwhile.
				if (!isAdded()) return;
				setRefreshing(false);
				loadSections();
			}

			@Override
			public void onError(Throwable throwable) {
				if (!isAdded()) return;
				setRefreshing(false);

				// An invalid session goes to the application-wide handler; every other error is
				// routed through showError.
				if (throwable instanceof ServerInvalidSessionException) {
					GlobalApplication.getInstance().handleInvalidSession(mActivity);
				} else {
					showError(userInitiated, throwable);
				}
			}

			@Override
			public void onNext(Object object) {

			}
		});
	}

	/**
	 * On success, takes the host from the synced store URL. On failure, falls back to the stored
	 * baseUrl. A malformed URL only prints a stack trace and leaves host unchanged.
	 */
	private void resolveHost() {
		configRepository.syncStoreUrl(new ResultCallback<String>() {
			@Override
			public void onSuccess(String url) {
				if (!isAdded()) return;
				try {
					URL u = new URL(url);
					host = u.getHost();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if (!isAdded()) return;
				if (throwable instanceof LocalNetworkErrorException) {
					// Only local network errors are logged, and logNetworkError then logs only
					// when the device reports no connection.
					logNetworkError();
				}
				if (baseUrl != null && !TextUtils.isEmpty(baseUrl)) {
					try {
						URL u = new URL(baseUrl);
						host = u.getHost();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * For background loads, the error is swallowed and the sections are loaded from whatever the
	 * repositories return, so the screen still fills.
	 */
	protected void showError(boolean userInitiated, Throwable throwable) {
		// allow content to be loaded in background if user initiated
		// is false.
		if (userInitiated) {
			if (throwable instanceof LocalNetworkErrorException) {
				SnackbarHelper.showSnackbarRes(mActivity, R.string.error_no_network_connection, -1, R.string.action_retry, createRetryListener());
			} else if (throwable instanceof ServerMaintenanceException) {
				SnackbarHelper.showSnackbarRes(mActivity, R.string.server_maintenance_message_short, 0, R.string.action_retry, createRetryListener());
			} else {
				BaseActivity.showError(mActivity, throwable);
			}
		} else {
			loadSections();
		}
	}

	/**
	 * Retry calls loadContent(true). No request time is saved after a failed sync, so a retry
	 * performs the sync again.
	 */
	private View.OnClickListener createRetryListener() {
		return view -> retryLoad(view);
	}

	private void retryLoad(View view) {
		loadContent(true);
	}

	/**
	 * Combines the offer, video content and package syncs into one stream. Protected so a subclass
	 * can change which syncs are run.
	 */
	protected Observable buildLoadObservable(boolean userInitiated) {
		return Observable.merge(
				offerRepository.observeOffers(contentGroup),
				vidioRepository.observeVideoContents(),
				packageRepository.resetRequestClient()
		);
	}

	/**
	 * Each load is asynchronous and independent: calls start in this order, but results may arrive
	 * in any order.
	 */
	protected void loadSections() {
		loadHighlights();
		loadAds();
		loadPackages();
		loadMovies();
		loadSeries();
		loadGames();
	}

	protected void loadGames() {
		gameRepository.loadGames(new GameCallback());
	}

	protected void loadAds() {
		offerRepository.getOffersForCategory(null, true, new AdsCallback());
	}

	protected void loadHighlights() {
		// Across the three calls below, the boolean flags each pick one kind: the first flag for
		// highlights, the second for movies, the third for series.
		vidioRepository.getVideoContents(true, false, false, null, new HighlightCallback());
	}

	private void loadPackages() {
		packageRepository.getVideoPackages(new PackageCallback());
	}

	protected void loadMovies() {
		vidioRepository.getVideoContents(false, true, false, null, new MovieCallback());
	}

	protected void loadSeries() {
		vidioRepository.getVideoContents(false, false, true, null, new SeriesCallback());
	}

	/**
	 * Applies one visibility status to both the header and the content. Only the content lookup is
	 * null-checked. The shimmer is hidden and dark styling forced whatever the status.
	 */
	private void setSectionVisibility(int status, int headerId, int contentId, ShimmerRecyclerView recyclerView) {
		mActivity.findViewById(headerId).setVisibility(status);
		View contentView = mActivity.findViewById(contentId);
		if (contentView != null) {
			contentView.setVisibility(status);
		}

		recyclerView.hideShimmer();
		CardStyler.setForceDark(recyclerView, true);
	}

	protected void sizeAdsBanner() {
		// The size comes from the placeholder image, so it is read only after layout has measured
		// it.
		dummyImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the sizing runs once rather than on every later layout pass.
				dummyImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				applySize();
			}

			private void applySize() {
				int width = dummyImageView.getMeasuredWidth();
				int height = dummyImageView.getMeasuredHeight();
				Logger2.log("width: %s, height: %s", width, height);
				// The pager takes the full parent width and the placeholder's measured height,
				// replacing its layout params with fresh RelativeLayout params.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height
				);
				mAdsRollPagerView.setLayoutParams(params);
				// The bottom hint padding is an integer resource in dp, converted to pixels before
				// it is applied.
				mAdsRollPagerView.setHintPadding(0, 0, 0, DisplayUtils.dpToPx(mActivity,
						mActivity.getResources().getInteger(R.integer.ads_container_bottom_padding)
				));
			}
		});
	}

	public void setRefreshing(boolean refreshing) {
		// Callbacks can arrive after the views are unbound, so the null check keeps setRefreshing
		// harmless then.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * Outside the dashboard, ads always count as showable; inside it, only when this fragment is
	 * the current one.
	 */
	protected boolean canShowAds() {
		if (mActivity instanceof DashboardActivity) {
			return ((DashboardActivity) mActivity).isCurrentFragment(this);
		}
		return true;
	}

	protected class AdsCallback implements ResultCallback<List<Offer>> {
		@Override
		public void onSuccess(List<Offer> offers) {
			if (!isAdded()) return;
			adsAdapter.setOffers(offers);
			adsAdapter.notifyDataSetChanged();

			// An empty offer list hides the carousel and its indicator; any offers show both.
			int status = offers.size() > 0 ? View.VISIBLE : View.GONE;
			setAdsVisibility(status);
		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// On error the carousel is hidden, even if offers from an earlier load are still in
			// the adapter.
			setAdsVisibility(View.GONE);
		}

		/**
		 * The banner shimmer is hidden in every case, because loading has finished whether or not
		 * there are offers.
		 */
		protected void setAdsVisibility(int status) {
			if (dummyImageViewShimmer != null) {
				dummyImageViewShimmer.setVisibility(View.GONE);
			}
			if (mAdsRollPagerView != null) {
				mAdsindicator.setVisibility(status);
				mAdsRollPagerView.setVisibility(status);
			}
		}
	}

	protected class HighlightCallback implements ResultCallback<List<VidioContent>> {
		@Override
		public void onSuccess(List<VidioContent> contents) {
			if (!isAdded()) return;
			// Setting the items, refreshing, then updating visibility shows the section only when
			// the list is non-empty.
			if (highlightAdapter != null) {
				highlightAdapter.setItems(contents);
				highlightAdapter.refresh();

				setSectionVisibility(contents.size() > 0 ? View.VISIBLE : View.GONE, R.id.rl_entertainment_menu_vidio_highlight_header, R.id.rl_entertainment_menu_vidio_highlight_content,mVidioHighlightRecyclerView);
			}
		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// Keeps an earlier successful result on screen. Example: three highlights already
			// shown and a later failed load leaves them visible; the section hides only when the
			// adapter holds nothing.
			if (highlightAdapter.getItems() == null || highlightAdapter.getItems().size() < 1) {
				setSectionVisibility(View.GONE, R.id.rl_entertainment_menu_vidio_highlight_header, R.id.rl_entertainment_menu_vidio_highlight_content,mVidioHighlightRecyclerView);
			}
		}
	}

	protected class PackageCallback implements ResultCallback<List<VidioPackage>> {
		@Override
		public void onSuccess(List<VidioPackage> packages) {
			if (!isAdded()) return;
			if (packageAdapter != null) {
				packageAdapter.setItems(packages);
				packageAdapter.refresh();

				setSectionVisibility(packages.size() > 0 ? View.VISIBLE : View.GONE, R.id.rl_entertainment_menu_vidio_package_header, R.id.rl_entertainment_menu_vidio_package_content,mVidioPackageRecyclerView);
			}
		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// Same rule as highlights: a failure hides the package section only when no packages
			// were loaded before.
			if (packageAdapter.getItems() == null || packageAdapter.getItems().size() < 1) {
				setSectionVisibility(View.GONE, R.id.rl_entertainment_menu_vidio_package_header, R.id.rl_entertainment_menu_vidio_package_content,mVidioPackageRecyclerView);
			}
		}
	}

	protected class MovieCallback implements ResultCallback<List<VidioContent>> {
		@Override
		public void onSuccess(List<VidioContent> contents) {
			if (!isAdded()) return;
			if (movieAdapter != null) {
				movieAdapter.setItems(contents);
				movieAdapter.refresh();

				setSectionVisibility(contents.size() > 0 ? View.VISIBLE : View.GONE, R.id.rl_entertainment_menu_vidio_movie_header, R.id.rl_entertainment_menu_vidio_movie_content,mVidioMovieRecyclerView);
			}
		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// A failure hides the movie section only if the adapter is still null or empty.
			if (movieAdapter.getItems() == null || movieAdapter.getItems().size() < 1) {
				setSectionVisibility(View.GONE, R.id.rl_entertainment_menu_vidio_movie_header, R.id.rl_entertainment_menu_vidio_movie_content,mVidioMovieRecyclerView);
			}
		}
	}

	protected class SeriesCallback implements ResultCallback<List<VidioContent>> {
		@Override
		public void onSuccess(List<VidioContent> contents) {
			if (!isAdded()) return;
			if (seriesAdapter != null) {
				seriesAdapter.setItems(contents);
				seriesAdapter.refresh();

				setSectionVisibility(contents.size() > 0 ? View.VISIBLE : View.GONE, R.id.rl_entertainment_menu_vidio_series_header, R.id.rl_entertainment_menu_vidio_series_content,mVidioSeriesRecyclerView);
			}
		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// A failure hides the series section only if the adapter is still null or empty.
			if (seriesAdapter.getItems() == null || seriesAdapter.getItems().size() < 1) {
				setSectionVisibility(View.GONE, R.id.rl_entertainment_menu_vidio_series_header, R.id.rl_entertainment_menu_vidio_series_content,mVidioSeriesRecyclerView);
			}
		}
	}

	protected class GameCallback implements ResultCallback<List<Game>> {

		@Override
		public void onSuccess(List<Game> item) {
			if (!isAdded()) return;
			if (gameAdapter != null) {
				gameAdapter.setItems(item);
				gameAdapter.refresh();
				// Hides the whole game list container when the returned list is empty.
				setSectionVisibility(item.size() > 0 ? View.VISIBLE : View.GONE, R.id.rl_entertainment_menu_game_list_header, R.id.ll_entertainment_menu_game_list,mGameListRecyclerView);
			}

		}

		@Override
		public void onError(Throwable throwable) {
			if (!isAdded()) return;
			// A failure hides the game section only if the adapter is still null or empty.
			if (gameAdapter.getItems() == null || gameAdapter.getItems().size() < 1) {
				setSectionVisibility(View.GONE, R.id.rl_entertainment_menu_game_list_header, R.id.ll_entertainment_menu_game_list,mGameListRecyclerView);
			}
		}
	}

	private void logNetworkError() {
		if (!isAdded()) return;
		// Logs only when the device reports no connection.
		if (!ConnectivityUtil.isConnected(mActivity)) {
			Logger2.log("retrofit::Entertainment menu received network error");
		}
	}

	/**
	 * A true argument jumps to the bottom with fullScroll; false smooth-scrolls to the top. A
	 * fling call runs first in both cases, and nothing happens if the scroll view is unbound.
	 */
	public void setNestedScrollPosition(boolean isBottom) {
		if (mNestedScrollView != null) {
			if (isBottom) {
				mNestedScrollView.fling(-1);
				mNestedScrollView.fullScroll(View.FOCUS_DOWN);
			} else {
				mNestedScrollView.fling(0);
				mNestedScrollView.smoothScrollTo(0, 0);
			}
		}
	}
}
