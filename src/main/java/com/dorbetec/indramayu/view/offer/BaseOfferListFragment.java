/*
 * Runs a home-style scrolling list. Its header holds promo rows (banner pager, pinned offers,
 * vouchers, deals categories) and its footer holds entertainment rows (highlights, packages,
 * trailers, games). onViewCreated builds those rows with shimmer placeholders, then
 * checkSplashSync either uses a stored sync result or calls loadData. loadData decides whether to
 * sync again, and refreshAllSections starts eight loaders whose callbacks fill the row adapters
 * and show or hide each row. Sync results also arrive through a local broadcast receiver that is
 * live between onResume and onPause, and both paths meet in handleSyncResult. The callbacks share
 * the adapters, the header and footer views attached to categoryAdapter, and the three video
 * visibility flags.
 */
package com.dorbetec.indramayu.view.offer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.VidioPackage;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.partner.PartnerInfoDialogFragment;
import com.todkars.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AnalyticsTracker;
import unnamed.DialogBuilder;
import unnamed.BaseRetrofitException;
import unnamed.AppUtils;
import unnamed.BannerAdapter;
import unnamed.BannerHintView;
import unnamed.BaseFragment;
import unnamed.BuyGuideDialog;
import unnamed.ContentTypes;
import unnamed.DealsCategoryAdapter;
import unnamed.DealsCategoryRepository;
import unnamed.DisplayUtils;
import unnamed.GameAdapter;
import unnamed.GameRepository;
import unnamed.LocalAutoTimeErrorException;
import unnamed.LocationHelper;
import unnamed.ServerSessionExpiredException;
import unnamed.Navigator;
import unnamed.LocalNetworkErrorException;
import unnamed.OfferCategoryRepository;
import unnamed.OfferItem;
import unnamed.OfferSyncManager;
import unnamed.OfferSection;
import unnamed.OfferCategoryAdapter;
import unnamed.PartnerDialogHelper;
import unnamed.PartnerService;
import unnamed.PermissionUtils;
import unnamed.PermissionLists;
import unnamed.OfferCardAdapter;
import unnamed.AppPreferences;
import unnamed.ProfileService2;
import unnamed.ResultCallback;
import unnamed.ServerMaintenanceException;
import unnamed.ServerInvalidSessionException;
import unnamed.SnackbarHelper;
import unnamed.SpacingItemDecoration;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.CardStyler;
import unnamed.UnknownErrorException;
import unnamed.EntertainmentBannerAdapter;
import unnamed.VideoContentService;
import unnamed.PackageAdapter;
import unnamed.VideoPackageService;
import unnamed.VoucherListAdapter;
import unnamed.VoucherService;
import unnamed.ItemAdapter;
import unnamed.Logger2;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;

import rx.Observable;
import rx.Observer;

/**
 * The fragment is its own swipe-to-refresh listener, so a pull on the list goes straight to
 * onRefresh and from there into loadData with the full sync.
 */
public class BaseOfferListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Both view fields are filled by the injector's inject method and set back to null by its
     * reset, so code that can run late checks them for null first.
     */
    @InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.list)
    public RecyclerView mRecyclerView;

    public ProfileService2 profileService;
    protected OfferSyncManager offerSyncManager;
    protected OfferCategoryRepository offerCategoryRepository;
    protected DealsCategoryRepository dealsCategoryRepository;
    protected VoucherService voucherService;
    protected PartnerService partnerService;
    protected GameRepository gameRepository;
    protected LocationHelper locationHelper;
    /**
     * Each row adapter stays null until the matching branch of addPromoSections or
     * addEntertainmentSections creates it; onConfigurationChanged checks each one for null for
     * that reason.
     */
    public OfferCategoryAdapter categoryAdapter;
    public BannerAdapter bannerAdapter;
    public OfferCardAdapter pinnedAdapter;
    protected VoucherListAdapter voucherAdapter;
    public View promoView;
    public View promoTitleView;
    private DealsCategoryAdapter dealsAdapter;
    protected VideoContentService videoContentService;
    protected VideoPackageService videoPackageService;
    protected EntertainmentBannerAdapter highlightAdapter;
    protected EntertainmentBannerAdapter trailerAdapter;
    protected PackageAdapter packageAdapter;
    protected GameAdapter gameAdapter;
    protected View entertainmentView;
    protected RollPagerView bannerPager;
    /**
     * Looked up inside the banner pager when the banner row is built; while it is null,
     * onPageScrolled leaves the counter alone.
     */
    private TextView pageCounter;
    /**
     * Read in onViewCreated before addPromoSections runs, because the banner pager uses it as left
     * and right padding.
     */
    private int spacing;
    /**
     * A plus-joined list of offer types passed to the offer sync and to loadOfferList. onCreate
     * and onResume switch it to the list that includes PRIVILEGE once the profile reports a login,
     * and no line in this class switches it back.
     */
    protected String offerTypeFilter = "GIFT+LIFE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";
    /**
     * Null until a unique-code result comes back through onActivityResult. Once it is set,
     * loadData no longer skips the sync inside the one-minute window, and no line in this class
     * clears it.
     */
    public Set<String> uniqueCodeIds;
    /**
     * Passed to the banner adapter and to the ad impression event, so it must be set before
     * addPromoSections builds the banner row for the value to reach the adapter.
     */
    protected String source = "";

    /**
     * Records which of the three video rows last reported items. updatePromoVisibility hides the
     * buy-guide block only when all three are false, and the games row plays no part.
     */
    protected boolean highlightVisible = false;
    protected boolean packageVisible = false;
    protected boolean trailerVisible = false;
    /**
     * Set the first time a location-settings resolution dialog is launched, so later failures with
     * status 6 do not open it again while this fragment lives.
     */
    protected boolean resolutionRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every service and repository is built from the host activity before any view exists, so
        // loadData and every callback can use them as soon as the view is ready.
        offerSyncManager = new OfferSyncManager(activity);
        profileService = new ProfileService2(activity);
        offerCategoryRepository = new OfferCategoryRepository(activity);
        dealsCategoryRepository = new DealsCategoryRepository(activity);
        videoContentService = new VideoContentService(activity);
        videoPackageService = new VideoPackageService(activity);
        voucherService = new VoucherService(activity);
        partnerService = new PartnerService(activity);
        locationHelper = new LocationHelper(activity);
        gameRepository = new GameRepository(activity);

        if (profileService.isLoggedIn()) {
            offerTypeFilter = "GIFT+LIFE+PRIVILEGE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";
        }

        // syncReceiver treats the success action as success and any other action as failure; it
        // is registered in onResume and unregistered in onPause, so it is never registered twice.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of the super call is not used. The layout is inflated without being attached,
        // because the fragment system adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_offer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The category adapter must exist before the list gets it and before addPromoSections and
        // addEntertainmentSections attach their header and footer views to it.
        categoryAdapter = createCategoryAdapter();
        // The empty-state view takes the list's parent only for layout parameters and is not
        // attached here; categoryAdapter holds it and shows it when it has nothing to list.
        View layoutView = activity.getLayoutInflater().inflate(R.layout.view_offer_list_empty, (ViewGroup) mRecyclerView.getParent(), false);
        categoryAdapter.setLayoutMode(2001);
        categoryAdapter.setEmptyView(layoutView);
        categoryAdapter.setSectionTitle("promo_tab");

        mRecyclerView.setAdapter(categoryAdapter);

        // The rating prompt lives inside the empty-state view, so it can only be seen while the
        // list shows that empty state.
        if (AppUtils.isInAppRatingEnabled(activity)) {
            ImageView inAppRatingImageView = (ImageView) layoutView.findViewById(R.id.in_app_rating_image_view);
            TextView inAppRatingText = (TextView) layoutView.findViewById(R.id.in_app_rating_text_view);
            setupInAppRating(inAppRatingImageView, inAppRatingText);
        }

        spacing = getResources().getDimensionPixelSize(R.dimen.home_banner_side_spacing);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The refresh layout is measured once with these fixed specs before it is first laid out.
        mSwipeRefreshLayout.measure(16777215, 16);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The promo title is passed only when categoryAdapter.getItems() is non-null; with null, the
        // title block is hidden. Every section is enabled here.
        addPromoSections(categoryAdapter, true, categoryAdapter.getItems() != null ? activity.getResources().getString(R.string.title_regular_promo) : null, true, true, true, true, true);
        // The entertainment rows go in as the footer, so the offer list sits between the promo
        // header and these rows.
        addEntertainmentSections(categoryAdapter, true, true, true, true, true);
        // Runs last because every path it can take ends in refreshAllSections or in error
        // handling, and those need the adapters, header and footer built above.
        checkSplashSync();

        // The pull gesture may only start when the list is at its top; while content remains
        // above, canScrollVertically(-1) is true and the list scrolls instead.
        mSwipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> canChildScrollUp(parent, child));
    }

    /**
     * Shows the in-app rating prompt in the empty view; a tap opens the app's store page so the
     * user can rate it.
     */
    protected void setupInAppRating(ImageView imageView, TextView textView) {
        // One listener is shared by the image and the text, so a tap on either one opens the same
        // store page for this app's package.
        View.OnClickListener openStore = v -> Navigator.openUriInBrowser(activity,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(openStore);
        textView.setOnClickListener(openStore);
    }

    /**
     * Both arguments are ignored; the answer always comes from the list, whatever child the
     * refresh layout asks about.
     */
    private boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This repeats the filter check made in onCreate.
        if (profileService.isLoggedIn()) {
            offerTypeFilter = "GIFT+LIFE+PRIVILEGE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";
        }

        // Both the success and the error actions go to one receiver, which tells them apart by
        // action name.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorbetec.indramayu.core.action.splash_screen_sync_error");
        intentFilter.addAction("com.dorbetec.indramayu.core.action.splash_screen_sync_success");
        // Registered on the local broadcast manager of the application context, the same instance
        // onPause unregisters from.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(syncReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(syncReceiver);
        } catch (Exception e) {
            // Ignored: the receiver may not be registered.
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every adapter that has been created is told to rebind, so its item views are drawn again
        // with the new configuration's resources; adapters of rows that were never added are null
        // and skipped.
        super.onConfigurationChanged(newConfig);

        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }

        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }

        if (pinnedAdapter != null) {
            pinnedAdapter.notifyDataSetChanged();
        }

        if (voucherAdapter != null) {
            voucherAdapter.notifyDataSetChanged();
        }

        if (dealsAdapter != null) {
            dealsAdapter.notifyDataSetChanged();
        }

        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds or reuses the promo view, gives each requested row a new adapter with no data and a
     * running shimmer, and attaches the view as categoryAdapter's header. When showPromo is false
     * it returns at once and leaves promoView and the row adapters as they were.
     */
    public void addPromoSections(final ItemAdapter parentAdapter, boolean showPromo,
                                 String promoTitle, boolean showBanner, boolean showDealsCategory,
                                 boolean showHighlight, boolean showPinned, boolean showVoucher) {
        if (!showPromo) {
            return;
        }

        //Create Promo section
        promoView = mRecyclerView.findViewById(R.id.layout_home_promo);
        if (promoView == null) {
            promoView = activity.getLayoutInflater().inflate(R.layout.home_promo_section, null);
        }

        // With a null or empty title the whole title block is hidden. Otherwise the title text is
        // set and its see-all row stays hidden until OfferListCallback finds offers.
        if (!TextUtils.isEmpty(promoTitle)) {
            promoTitleView = promoView.findViewById(R.id.title_promo);

            TextView textView = promoView.findViewById(R.id.title_text_view);
            textView.setText(promoTitle);

            promoView.findViewById(R.id.title_regular_tab_see_all).setVisibility(View.GONE);
            //Initialize promo tab recycler
            ShimmerRecyclerView promoTabRecycler = promoView.findViewById(R.id.promo_tab_recycler);
            // This recycler is only set up when the layout has it; OfferListCallback hides it as
            // soon as the offer list answers.
            if (promoTabRecycler != null) {
                promoTabRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                promoTabRecycler.showShimmer();
                promoTabRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_section_spacing)));
            }

            ((TextView) promoView.findViewById(R.id.title_regular_tab_see_all_text_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.logEvent(activity, "home_see_all_regular_promo_click");
                    Navigator.openSeeAll(activity, 101011);
                }
            });
        } else {
            promoView.findViewById(R.id.title_promo).setVisibility(View.GONE);
        }

        //Initialize promo banner
        if (showBanner) {
            // Side padding with clipping turned off lets the pages draw into the padding area, so
            // the neighbouring banners show at the edges.
            bannerPager = (RollPagerView) promoView.findViewById(R.id.banner_pager);
            pageCounter = (TextView) bannerPager.findViewById(R.id.page_counter);
            bannerPager.setPadding(spacing, 0, spacing, 0);
            bannerPager.setClipToPadding(false);
            bannerPager.setClipChildren(false);
            // The page listener is added only when the roll pager exposes an inner ViewPager;
            // without it the counter and impression tracking never run.
            if (bannerPager.getViewPager() != null) {
                bannerPager.getViewPager().addOnPageChangeListener(pageChangeListener);
            }
            bannerPager.setHintView(new BannerHintView(activity, R.drawable.ic_banner_dot_focus, R.drawable.ic_banner_dot_normal, 0));

            // The adapter gets the pager and the current source value; setupBannerPager then sizes
            // the pager once the placeholder image has been laid out.
            bannerAdapter = new BannerAdapter(bannerPager, activity, source);
            bannerPager.setAdapter(bannerAdapter);
            setupBannerPager(promoView);
        }

        //Initialize pinned promo list recycler
        if (showPinned) {
            // Starts with null data; the row shows its shimmer until the callback for its loader
            // fills the adapter.
            pinnedAdapter = new OfferCardAdapter(activity, R.layout.home_pinned_offer_item, null);
            ShimmerRecyclerView pinnedListRecycler = (ShimmerRecyclerView) promoView.findViewById(R.id.pinned_list_promotion_recycler);
            pinnedListRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            pinnedListRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_section_spacing)));
            pinnedListRecycler.setAdapter(pinnedAdapter);
            pinnedListRecycler.showShimmer();

            ((TextView) promoView.findViewById(R.id.pinned_list_see_all_text_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.logEvent(activity, "home_see_all_pinned_promo_click");
                    Navigator.openSeeAll(activity, 101010);
                }
            });

            // While the row loads, the pinned title is hidden and the category block around the
            // row is shown.
            promoView.findViewById(R.id.pinned_list_promotion_title).setVisibility(View.GONE);
            promoView.findViewById(R.id.pinned_category).setVisibility(View.VISIBLE);
        }

        if (showVoucher) {
            //Initialize Voucher list recycler
            voucherAdapter = new VoucherListAdapter(activity, R.layout.home_voucher_item, null);
            ShimmerRecyclerView voucherListRecycler = (ShimmerRecyclerView) promoView.findViewById(R.id.deals_tab_recycler);
            voucherListRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            voucherListRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_section_spacing)));
            voucherListRecycler.setAdapter(voucherAdapter);
            voucherListRecycler.showShimmer();

            promoView.findViewById(R.id.deals_tab_title).setVisibility(View.GONE);
            promoView.findViewById(R.id.deals_tab_category).setVisibility(View.VISIBLE);
        }

        if (showDealsCategory) {
            //Initialize Deal header list recycler
            dealsAdapter = new DealsCategoryAdapter(activity, R.layout.home_deals_category_item, null);
            ShimmerRecyclerView dealsHeaderListRecycler = (ShimmerRecyclerView) promoView.findViewById(R.id.deals_tab_header_recycler);
            dealsHeaderListRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            dealsHeaderListRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_item_spacing)));
            dealsHeaderListRecycler.setAdapter(dealsAdapter);
            dealsHeaderListRecycler.showShimmer();

            promoView.findViewById(R.id.deals_tab_header_title).setVisibility(View.GONE);
            promoView.findViewById(R.id.deals_tab_header).setVisibility(View.VISIBLE);
        }

        // The callbacks find these rows through categoryAdapter.getHeaderView(), so they depend on
        // this view being the adapter's header.
        parentAdapter.addHeaderView(promoView);
    }

    /**
     * Always inflates a fresh footer view, unlike the promo section's reuse, and attaches it as
     * categoryAdapter's footer, where the callbacks reach it through getFooterLayout(). When
     * showPromo is false nothing is built and entertainmentView keeps its old value.
     */
    public void addEntertainmentSections(final ItemAdapter parentAdapter, boolean showPromo,
                                         boolean showHighlight, boolean showPackage, boolean showTrailer, boolean showGame) {
        if (!showPromo) {
            return;
        }
        //Create entertainment section
        entertainmentView = activity.getLayoutInflater().inflate(R.layout.home_entertainment_section, null);
        LinearLayout buyGuideLayout = entertainmentView.findViewById(R.id.buy_guide_layout);

        // The buy-guide block starts visible when any video row is requested; showGame has no
        // effect on it, and updatePromoVisibility recomputes it later from the loaded results.
        if (!showHighlight && !showPackage && !showTrailer) {
            buyGuideLayout.setVisibility(View.GONE);
        } else {
            buyGuideLayout.setVisibility(View.VISIBLE);
        }

        if (showHighlight) {
            ((TextView) entertainmentView.findViewById(R.id.highlight_see_all_text_view)).setOnClickListener(view -> onHighlightSeeAll(view));

            // The highlight and trailer rows use the same adapter class and item layout; they
            // differ only in the loader and the callback that fill them.
            highlightAdapter = new EntertainmentBannerAdapter(activity, R.layout.home_video_content_item, null, "home");
            ShimmerRecyclerView highlightRecycler = (ShimmerRecyclerView) entertainmentView.findViewById(R.id.highlight_recycler);
            highlightRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            highlightRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_item_spacing)));
            highlightRecycler.setAdapter(highlightAdapter);
            highlightRecycler.showShimmer();
            entertainmentView.findViewById(R.id.highlight_title).setVisibility(View.VISIBLE);
        }

        if (showPackage) {
            packageAdapter = new PackageAdapter(activity, R.layout.home_video_package_item, null, "home");
            ShimmerRecyclerView packageRecycler = (ShimmerRecyclerView) entertainmentView.findViewById(R.id.package_recycler);
            packageRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            packageRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_item_spacing)));
            packageRecycler.setAdapter(packageAdapter);
            packageRecycler.showShimmer();
            entertainmentView.findViewById(R.id.package_title).setVisibility(View.VISIBLE);
        }

        if (showTrailer) {
            ((TextView) entertainmentView.findViewById(R.id.trailer_see_all_text_view)).setOnClickListener(view -> onTrailerSeeAll(view));

            trailerAdapter = new EntertainmentBannerAdapter(activity, R.layout.home_video_content_item, null, "home");
            ShimmerRecyclerView trailerRecycler = (ShimmerRecyclerView) entertainmentView.findViewById(R.id.trailer_recycler);
            trailerRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            trailerRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_item_spacing)));
            trailerRecycler.setAdapter(trailerAdapter);
            trailerRecycler.showShimmer();
            entertainmentView.findViewById(R.id.trailer_title).setVisibility(View.VISIBLE);
        }

        if (showGame) {
            ((TextView) entertainmentView.findViewById(R.id.game_see_all_text_view)).setOnClickListener(view -> onGamesSeeAll(view));

            // The games row shares the footer with the video rows, but its see-all passes true to
            // openEntertainment while the video rows pass false.
            gameAdapter = new GameAdapter(activity, R.layout.home_game_item, null);
            ShimmerRecyclerView gameRecycler = (ShimmerRecyclerView) entertainmentView.findViewById(R.id.game_recycler);
            gameRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            gameRecycler.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.home_item_spacing)));
            gameRecycler.setAdapter(gameAdapter);
            gameRecycler.showShimmer();
            entertainmentView.findViewById(R.id.game_title).setVisibility(View.VISIBLE);
        }

        parentAdapter.addFooterView(entertainmentView);
    }

    private void onHighlightSeeAll(View view) {
        AnalyticsTracker.logEvent(activity, "entertainment_see_all_highlight_click");
        Navigator.openEntertainment(activity, false);
    }

    private void onTrailerSeeAll(View view) {
        AnalyticsTracker.logEvent(activity, "entertainment_see_all_trailer_click");
        Navigator.openEntertainment(activity, false);
    }

    private void onGamesSeeAll(View view) {
        AnalyticsTracker.logEvent(activity, "see_all_games_click");
        Navigator.openEntertainment(activity, true);
    }

    /**
     * The pager position is reduced modulo bannerAdapter.getCount() and shown 1-based. For example, with
     * getCount() = 4 and position 9 the counter shows "2/4". With getCount() = 0 it reads "1/0".
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            //Ignore if page counter doesn't exist
            if (pageCounter == null) {
                return;
            }

            int itemCount = bannerAdapter.getCount();
            int realPosition = 0;
            if (itemCount != 0) {
                realPosition = position % itemCount;
            }

            realPosition = realPosition + 1;
            pageCounter.setText(String.format(CardStyler.getIndonesianLocale(), "%d/%d",
                    realPosition, itemCount));
        }

        // Fires once per settled page. For example, with 3 banners and position 7, 7 % 3 = 1, so
        // realPosition 2 is sent with the event and getOffer(1) is the offer tracked.
        @Override
        public void onPageSelected(final int position) {
            int realPosition = 0;
            if (bannerAdapter.getCount() != 0) {
                realPosition = position % bannerAdapter.getCount();
            }

            realPosition = realPosition + 1;
            Offer offer = bannerAdapter.getOffer(realPosition - 1);
            // Impressions are logged only while this fragment is the dashboard's current tab;
            // under any other host, isCurrentTab is always true.
            if (offer != null && isCurrentTab()) {
                AnalyticsTracker.trackOfferAction(activity, "ads_impression", offer.getOfferId(), null, source, null, realPosition, null, null);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored before the view is built, because the unique-code path ends in
        // refreshAllSections, whose callbacks depend on categoryAdapter.
        if (categoryAdapter == null) {
            return;
        }

        if (requestCode == 10716 && resultCode == Activity.RESULT_OK) {
            handleUniqueCodeResult(data);
        }

    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * Picks one of three paths. Inside the one-minute window with no pending unique codes, it
     * stops the spinner and only reruns refreshAllSections. Otherwise true merges five sync
     * streams and false refreshes only the offers. Success on either sync path ends in
     * refreshAllSections.
     */
    public void loadData(boolean showFullLoading) {
        long now = TimeUtils.currentTimeMillis();
        // The request-time key is PRIVILEGE only when the filter is exactly that word; both filter
        // strings set in this class map to GIFT.
        long lastTime = AppPreferences.getInstance(getContext()).getOfferRequestTime((offerTypeFilter.equals("PRIVILEGE") ?
                offerTypeFilter : "GIFT"));

        // Skip the sync when the last one is less than a minute old and no unique codes are pending
        if (now - lastTime >= 60000L || uniqueCodeIds != null) {
            // The spinner is shown only for the full sync; the offers-only path passes false,
            // which clears any spinner already running.
            setRefreshing(showFullLoading);

            if (showFullLoading) {
                Observable syncObservable = createSyncObservable();
                // onNext ignores every item. Only the merged stream's completion or its first
                // error decides what happens next.
                syncObservable.subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {

                    }

                    @Override
                    public void onCompleted() {
                        // Completion can arrive after the fragment has left its activity, so all
                        // UI work is skipped in that case.
                        if (isAdded()) {
                            setRefreshing(false);
                            refreshAllSections();

                            //Prompt user for missing permissions
                            if (!PermissionUtils.arePermissionsGranted(activity, PermissionLists.notificationPermissions) && AppPreferences.getInstance(activity).hasPendingNotificationPrompt()) {
                                AppPreferences.getInstance(activity).saveNotificationPermissionCheck(false);
                                Navigator.requestPermissions(activity, PermissionUtils.getDeniedPermissions(activity, PermissionLists.notificationPermissions), null);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isAdded()) {
                            setRefreshing(false);
                            // An invalid session goes to the application's session handler instead
                            // of the error display, and the empty state is not shown.
                            if (throwable instanceof ServerInvalidSessionException) {
                                GlobalApplication.getInstance().handleSessionExpired(activity);
                            } else {
                                // With hasView true, handleError shows a message and returns
                                // without reloading, so after a failed full sync the list falls
                                // back to its empty state.
                                handleError(true, throwable);
                                categoryAdapter.showEmptyState();
                            }
                        }
                    }
                });
            } else {
                // Only the offers are refreshed here with the current filter; the deals, video and
                // voucher sources are not part of this call.
                offerSyncManager.refreshOffers(offerTypeFilter, new ResultCallback<List<Offer>>() {
                    @Override
                    public void onSuccess(List<Offer> offers) {
                        if (isAdded()) {
                            setRefreshing(false);
                        }
                        // setRefreshing is guarded by isAdded(), but refreshAllSections is not, so this
                        // path reloads the sections whatever isAdded() returns.
                        refreshAllSections();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isAdded()) {
                            setRefreshing(false);
                            // With hasView false, handleError shows nothing to the user and
                            // reloads the sections itself.
                            handleError(false, t);
                        }
                        refreshAllSections();
                    }
                });
            }
        } else {
            // Reached inside the window. For example, a stored time of 100000 and now at 130000
            // differ by 30000, which is below 60000, so with uniqueCodeIds null no sync runs and
            // the sections reload at once.
            setRefreshing(false);
            refreshAllSections();
        }
    }

    /**
     * With hasView true the error is reported to the user: no connection and server offline each
     * get a snackbar whose retry reruns loadData(true), and anything else goes to
     * BaseActivity.showError. With hasView false nothing is shown and the sections are reloaded.
     */
    public void handleError(boolean hasView, Throwable t) {

        if (hasView) {
            if (t instanceof LocalNetworkErrorException) {
                SnackbarHelper.showSnackbarRes(activity, R.string.error_no_internet,
                        -1, R.string.message_box_try_again, errorRetryListener());
            } else if (t instanceof ServerMaintenanceException) {
                SnackbarHelper.showSnackbarRes(activity, R.string.error_server_offline,
                        0, R.string.message_box_try_again, errorRetryListener());
            } else {
                BaseActivity.showError(activity, t);
            }
            return;
        }

        refreshAllSections();
    }

    private View.OnClickListener errorRetryListener() {
        // Each call returns a new listener; a tap reruns loadData(true).
        return v -> onRetryClick(v);
    }

    private void onRetryClick(View view) {
        loadData(true);
    }

    /**
     * Merges five streams so they run at the same time. The merged stream completes only after all
     * five complete and fails on the first error, and those two events drive loadData's
     * onCompleted and onError.
     */
    protected Observable createSyncObservable() {
        return Observable.merge(
                offerSyncManager.observeOffers(offerTypeFilter),
                dealsCategoryRepository.categoriesObservable(DisplayUtils.isDarkMode(activity)),
                videoContentService.observeVideoContents(),
                videoPackageService.resetRequestClient(),
                voucherService.observeVouchers());
    }

    /**
     * Starts eight loaders one after another. Each reports through its own callback class, so
     * results can land in any order and each row updates on its own.
     */
    protected void refreshAllSections() {
        loadBanners();
        loadDealsCategories();
        loadVouchers();
        loadOfferList();
        loadHighlights();
        loadPackages();
        loadTrailers();
        loadGames();
    }

    protected void loadOfferList() {
        // Uses the same filter as the sync; OfferListCallback replaces categoryAdapter's sections
        // and sets the promo title and see-all visibility.
        offerSyncManager.loadOffers(offerTypeFilter, new OfferListCallback());
    }

    protected void loadBanners() {
        // The result goes to BannerCallback, which fills bannerAdapter and shows or hides the
        // whole banner block.
        offerSyncManager.getOffersForCategory((Integer) null, true, (ResultCallback) new BannerCallback());
    }

    protected void loadDealsCategories() {
        // The dark-mode flag is read again on each call, matching the flag used by the sync
        // stream.
        dealsCategoryRepository.getDealsCategories(DisplayUtils.isDarkMode(activity), new DealsCategoryCallback());
    }

    protected void loadHighlights() {
        videoContentService.getVideoContents(true, false, false, null, new HighlightCallback());
    }

    protected void loadPackages() {
        videoPackageService.getVideoPackages(new VidioPackageCallback());
    }

    protected void loadTrailers() {
        videoContentService.getVideoContentsByType(ContentTypes.TRAILER, new TrailerCallback());
    }

    protected void loadGames() {
        gameRepository.getGames(new GameCallback());
    }

    protected void loadVouchers() {
        voucherService.getVouchers(new VoucherCallback());
    }

    /**
     * Does nothing before the footer exists. Because the block is recomputed from all three flags
     * on every video callback, a row that later finds items brings the block back.
     */
    protected void updatePromoVisibility() {
        if (entertainmentView == null) {
            return;
        }
        LinearLayout buyGuideLayout = (LinearLayout) entertainmentView.findViewById(R.id.buy_guide_layout);
        if (!highlightVisible && !packageVisible && !trailerVisible) {
            buyGuideLayout.setVisibility(View.GONE);
        } else {
            buyGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns a list with exactly one section. Null or empty data gives that one section
     * with no items instead of an empty list; for example, three offers give one section of three
     * items.
     */
    protected List<OfferSection> buildSections(List<Offer> data) {
        List<OfferItem> items = new ArrayList<>();
        if (data != null) {
            if (data.size() > 0) {
                for (Offer offer : data) {
                    items.add(new OfferItem(offer));
                }
            }
        }

        OfferSection section = new OfferSection(items);
        List<OfferSection> result = new ArrayList<>();
        result.add(section);

        return result;
    }


    /**
     * The pager takes its height from the placeholder image's measured height, which is only known
     * after layout, so the resize runs in a global layout listener.
     */
    protected void setupBannerPager(final View headerView) {
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.banner_place_holder);
        final RollPagerView pager = (RollPagerView) headerView.findViewById(R.id.banner_pager);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so the resize runs once; otherwise every later
                // layout pass would replace the pager's layout parameters again.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayout();

            }

            private void updateLayout() {
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                Logger2.log("width: %s, height: %s", width, height);
                // The width matches the parent and only the height comes from the placeholder; for
                // example, a placeholder measured at 360 by 180 gives a full-width pager 180 px
                // tall.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

                //Set pager width and height
                pager.setLayoutParams(layoutParams);

                //Add bottom padding
                pager.setHintPadding(0, 0, 0,
                        DisplayUtils.dpToPx(activity, activity.getResources().getInteger(R.integer.banner_hint_padding_dp)));
            }

        });
    }

    /**
     * Nothing runs when isAdded() is false or categoryAdapter is null. An error passes null, which hides
     * the promo title and see-all but leaves the list data unchanged.
     */
    protected class OfferListCallback implements ResultCallback<List<Offer>> {

        @Override
        public void onSuccess(List<Offer> response) {
            if (isAdded() && categoryAdapter != null) {
                this.updateHeader(response);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && categoryAdapter != null) {
                this.updateHeader(null);
            }
        }

        /**
         * Works in two independent halves. The header half hides the promo shimmer and shows the
         * title and see-all only for a non-empty list. The data half, skipped when the response is
         * null, replaces the sections.
         */
        protected void updateHeader(List<Offer> response) {
            View headerView = categoryAdapter.getHeaderView();
            if (headerView != null) {
                // Null from an error and an empty list both count as empty, so either one hides
                // the title and see-all.
                boolean isEmpty = response == null || response.isEmpty();

                //de-activate shimmer
                ShimmerRecyclerView promoTabRecycler = headerView.findViewById(R.id.promo_tab_recycler);
                // The shimmer recycler is hidden outright, not just stopped, as soon as any answer
                // arrives.
                promoTabRecycler.setVisibility(View.GONE);

                headerView.findViewById(R.id.title_regular_tab_see_all).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                promoTitleView = headerView.findViewById(R.id.title_promo);
                promoTitleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }

            //response will be null in case calling this method is caused by error
            if (response != null) {
                if (response.isEmpty()) {
                    categoryAdapter.showEmptyState();
                }
                // setPromoEnabled gets true exactly when the list is empty, the same convention
                // the banner and deals callbacks follow for their flags.
                categoryAdapter.setPromoEnabled(response.isEmpty());
                categoryAdapter.setItems(buildSections(response));
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    public class BannerCallback implements ResultCallback<List<Offer>> {

        @Override
        public void onSuccess(List<Offer> response) {
            if (isAdded() && categoryAdapter != null) {
                // setBannerEnabled gets true when no banners came back; the banner block is then
                // shown only when at least one did.
                categoryAdapter.setBannerEnabled(response.isEmpty());
                bannerAdapter.setOffers(response);
                bannerAdapter.notifyDataSetChanged();
                this.updateVisibility(response.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onError(Throwable t) {
            // An error hides the banner only when none were loaded before, so banners from an
            // earlier success stay on screen.
            if (isAdded() && bannerAdapter.isEmpty()) {
                categoryAdapter.setBannerEnabled(true);
                this.updateVisibility(View.GONE);
            }
        }

        public void updateVisibility(int visibility) {
            // The list is told to measure again because the header's height changes; the banner
            // shimmer is hidden in every case once the header is found.
            mRecyclerView.invalidate();
            mRecyclerView.requestLayout();

            View headerView = categoryAdapter.getHeaderView();
            if (headerView == null) {
                return;
            }

            ShimmerFrameLayout shimmerImageBanner = headerView.findViewById(R.id.banner_shimmer);
            shimmerImageBanner.setVisibility(View.GONE);
            RollPagerView bannerRecycler = (RollPagerView) headerView.findViewById(R.id.banner_pager);
            View bannerCategory = headerView.findViewById(R.id.list_banner_category);

            // The category label follows the pager's visibility, and both change only when the
            // pager is found in the header.
            if (bannerRecycler != null) {
                bannerCategory.setVisibility(visibility);
                bannerRecycler.setVisibility(visibility);
            }

        }
    }

    protected class DealsCategoryCallback implements ResultCallback<List<DealsCategory>> {

        @Override
        public void onSuccess(List<DealsCategory> response) {
            if (isAdded() && categoryAdapter != null) {
                // setGiftEnabled gets true when no categories came back, following the same
                // convention as the banner and promo flags.
                categoryAdapter.setGiftEnabled(response.isEmpty());

                dealsAdapter.setItems(response);
                dealsAdapter.notifyDataSetChanged();

                this.updateVisibility(response.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onError(Throwable t) {
            // As with banners, an error hides the row only when no categories were loaded before.
            if (isAdded() && (dealsAdapter.getItems() == null || dealsAdapter.getItems().size() < 1)) {
                categoryAdapter.setGiftEnabled(true);
                this.updateVisibility(View.GONE);
            }
        }

        /**
         * Along with the title and the row, it stops the shimmer and turns nested scrolling back
         * on for the horizontal row; after an error the row stays hidden.
         */
        private void updateVisibility(int visibility) {
            mRecyclerView.invalidate();
            mRecyclerView.requestLayout();

            View headerView = categoryAdapter.getHeaderView();
            if (headerView == null) {
                return;
            }

            headerView.findViewById(R.id.deals_tab_header_title).setVisibility(visibility);
            View headerCategory = headerView.findViewById(R.id.deals_tab_header);
            if (headerCategory != null) {
                headerCategory.setVisibility(visibility);
            }

            ShimmerRecyclerView promoTabRecycler = headerView.findViewById(R.id.deals_tab_header_recycler);
            promoTabRecycler.hideShimmer();

            promoTabRecycler.setNestedScrollingEnabled(true);
        }
    }

    protected class HighlightCallback implements ResultCallback<List<VidioContent>> {

        @Override
        public void onSuccess(List<VidioContent> response) {
            if (isAdded() && highlightAdapter != null) {
                highlightAdapter.setItems(response);
                highlightAdapter.notifyDataSetChanged();
                this.updateVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && (highlightAdapter.getItems() == null || highlightAdapter.getItems().size() < 1)) {
                this.updateVisibility(View.GONE);
            }
        }

        private void updateVisibility(int visibility) {
            mRecyclerView.invalidate();
            mRecyclerView.requestLayout();

            // Video rows live in the footer view, so the footer layout is searched here instead of
            // the header.
            View headerView = categoryAdapter.getFooterLayout();
            if (headerView == null) {
                return;
            }

            // The flag is set before updatePromoVisibility reads it. For example, highlights GONE,
            // packages VISIBLE and trailers GONE keep the buy-guide block visible; all three GONE
            // hide it.
            highlightVisible = (visibility == View.VISIBLE) ? true : false;
            updatePromoVisibility();

            View headerCategory = headerView.findViewById(R.id.highlight_title);
            if (headerCategory != null) {
                headerCategory.setVisibility(visibility);
            }

            ShimmerRecyclerView promoTabRecycler = headerView.findViewById(R.id.highlight_recycler);
            promoTabRecycler.hideShimmer();

            promoTabRecycler.setNestedScrollingEnabled(true);
        }
    }

    protected class VidioPackageCallback implements ResultCallback<List<VidioPackage>> {

        @Override
        public void onSuccess(List<VidioPackage> response) {
            if (isAdded() && packageAdapter != null) {
                packageAdapter.setItems(response);
                packageAdapter.notifyDataSetChanged();
                this.updateVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && (packageAdapter.getItems() == null || packageAdapter.getItems().size() < 1)) {
                this.updateVisibility(View.GONE);
            }
        }

        private void updateVisibility(int visibility) {
            View headerView = categoryAdapter.getFooterLayout();
            if (headerView == null) {
                return;
            }

            // Sets the package flag the buy-guide check reads; unlike the highlight callback, it
            // does not ask the list to measure again.
            packageVisible = (visibility == View.VISIBLE) ? true : false;
            updatePromoVisibility();

            View headerCategory = headerView.findViewById(R.id.package_title);
            if (headerCategory != null) {
                headerCategory.setVisibility(visibility);
            }

            ShimmerRecyclerView promoTabRecycler = headerView.findViewById(R.id.package_recycler);
            promoTabRecycler.hideShimmer();

            promoTabRecycler.setNestedScrollingEnabled(true);

            // The learn-more listener is set again on each update, replacing the previous one, so
            // a tap always builds and shows a new buy-guide dialog.
            TextView learnMoreText = (TextView) headerView.findViewById(R.id.learnMoreText);
            learnMoreText.setOnClickListener(view -> onBuyGuideClick(view));
        }

        private void onBuyGuideClick(View view) {
            AnalyticsTracker.trackPackage((Context) activity, "entertainment_buy_guide_click", "home", (Long) null);
            new BuyGuideDialog(activity).attachTo(activity)
                    .prepare()
                    .build()
                    .show();
        }
    }

    protected class TrailerCallback implements ResultCallback<List<VidioContent>> {

        @Override
        public void onSuccess(List<VidioContent> response) {
            if (isAdded() && trailerAdapter != null) {
                trailerAdapter.setItems(response);
                trailerAdapter.notifyDataSetChanged();
                this.updateVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && (trailerAdapter.getItems() == null || trailerAdapter.getItems().size() < 1)) {
                this.updateVisibility(View.GONE);
            }
        }

        private void updateVisibility(int visibility) {
            View headerView = categoryAdapter.getFooterLayout();
            if (headerView == null) {
                return;
            }

            // Sets the trailer flag, so trailers alone can keep the buy-guide block visible.
            trailerVisible = (visibility == View.VISIBLE) ? true : false;
            updatePromoVisibility();

            View headerCategory = headerView.findViewById(R.id.trailer_title);
            if (headerCategory != null) {
                headerCategory.setVisibility(visibility);
            }

            ShimmerRecyclerView promoTabRecycler = headerView.findViewById(R.id.trailer_recycler);
            promoTabRecycler.hideShimmer();

            promoTabRecycler.setNestedScrollingEnabled(true);
        }
    }

    protected class GameCallback implements ResultCallback<List<Game>> {

        @Override
        public void onSuccess(List<Game> response) {
            if (isAdded() && gameAdapter != null) {
                gameAdapter.setItems(response);
                gameAdapter.notifyDataSetChanged();
                this.updateVisibility(response.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && (gameAdapter.getItems() == null || gameAdapter.getItems().size() < 1)) {
                this.updateVisibility(View.GONE);
            }
        }

        /**
         * Games have no flag in the buy-guide check, so only their own title and row change here.
         */
        protected void updateVisibility(int visibility) {
            mRecyclerView.invalidate();
            mRecyclerView.requestLayout();

            View headerView = categoryAdapter.getFooterLayout();
            if (headerView == null) {
                return;
            }

            View headerTitle = headerView.findViewById(R.id.game_title);
            if (headerTitle != null) {
                headerTitle.setVisibility(visibility);
            }

            ShimmerRecyclerView gameRecycler = headerView.findViewById(R.id.game_recycler);
            gameRecycler.hideShimmer();

            gameRecycler.setNestedScrollingEnabled(true);
        }
    }

    protected class VoucherCallback implements ResultCallback<List<PaysgiftVoucher>> {

        @Override
        public void onSuccess(List<PaysgiftVoucher> response) {
            if (isAdded() && voucherAdapter != null) {
                voucherAdapter.setItems(response);
                voucherAdapter.notifyDataSetChanged();
                this.updateVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isAdded() && (voucherAdapter.getItems() == null || voucherAdapter.getItems().size() < 1)) {
                this.updateVisibility(View.GONE);
            }
        }

        /**
         * Toggles the deals_tab ids set up in the voucher branch of addPromoSections and wires the
         * login link each time it runs.
         */
        private void updateVisibility(int visibility) {
            mRecyclerView.invalidate();
            mRecyclerView.requestLayout();

            View headerView = categoryAdapter.getHeaderView();
            if (headerView == null) {
                return;
            }

            headerView.findViewById(R.id.deals_tab_title).setVisibility(visibility);

            View headerCategory = headerView.findViewById(R.id.deals_tab_category);
            if (headerCategory != null) {
                headerCategory.setVisibility(visibility);
            }

            ShimmerRecyclerView voucherRecycler = headerView.findViewById(R.id.deals_tab_recycler);
            voucherRecycler.hideShimmer();

            voucherRecycler.setNestedScrollingEnabled(true);

            TextView loginText = (TextView) headerView.findViewById(R.id.deals_tab_login);
            loginText.setOnClickListener(view -> onLoginClick(view));
        }

        /**
         * Does nothing when no partner id is stored (-1). Otherwise the partner is fetched first.
         * A user who is not logged in or has no profile gets a dialog leading to login, and a
         * logged-in user with a profile is routed by the partner's bind status.
         */
        private void onLoginClick(View view) {
            Context context = getContext();
            long thirdPartyId = AppPreferences.getInstance(context).getPartnerIdPaysgift();
            if (thirdPartyId != -1) {
                // The dialog is built before the fetch so the partner callback can show it later;
                // its positive button dismisses it and opens login.
                final DialogBuilder dialog = DialogBuilder.create((Activity) context)
                        .setTitle("")
                        .setMessage(context.getString(R.string.need_login_partner_message))
                        .setPositiveButton(context.getString(R.string.message_box_ok))
                        .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                        .setCancelable(false);
                dialog.setPositiveListener(view1 -> dismissAndOpenLogin(dialog, context, view1));

                boolean needPartnerBinding = profileService.isLoggedIn() && profileService.hasProfile();

                partnerService.getPartner(thirdPartyId, new ResultCallback<Partner>() {
                    @Override
                    public void onSuccess(Partner response) {
                        // A null partner leads to no dialog and no navigation.
                        if (response != null) {
                            if (!needPartnerBinding) {
                                dialog.show();
                            } else {

                                AnalyticsTracker.trackPartnerBind(context, "partner_click",
                                        response.getName(), response.getStatus());

                                // For any status other than BIND, the status is synced first:
                                // UNBIND opens the partner info dialog, and any other answer opens
                                // the partner status screen with the stored profile's id.
                                if (!response.getStatus().equals("BIND")) {
                                    //If the partner is not bound, check the partner status first
                                    partnerService.syncPartnerStatus(response.getPartnerId(), new ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String status) {
                                            if (status.equals("UNBIND")) {
                                                PartnerInfoDialogFragment.newInstance(response)
                                                        .show(((FragmentActivity) context).getSupportFragmentManager(), "THIRD_PARTY_INFO_DIALOG_TAG");
                                            } else {
                                                //Navigate to partner status
                                                Profile profile = AppPreferences.getInstance(context).getProfile();
                                                Navigator.openPartnerStatus((Activity) context, response.getPartnerId(),
                                                        String.valueOf(profile.getId()), null);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            // Errors of the app's retrofit exception type get the
                                            // partner bind handling with the partner's name; all
                                            // others go to the generic error display.
                                            if (t instanceof BaseRetrofitException) {
                                                PartnerDialogHelper.handleBindError(t, (Activity) context, response.getName());
                                            } else {
                                                BaseActivity.showError((Activity) context, t);
                                            }
                                        }
                                    });
                                } else {
                                    //Navigate to partner status
                                    Profile profile = AppPreferences.getInstance(context).getProfile();
                                    Navigator.openPartnerStatus((Activity) context, response.getPartnerId(),
                                            String.valueOf(profile.getId()), null);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed partner fetch only shows a short toast; no dialog opens.
                        ToastHelper.show(context, R.string.error_partner_fetch, Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        /**
         * Static and given the dialog explicitly, so the positive button closes it before the
         * login screen opens.
         */
        private static void dismissAndOpenLogin(DialogBuilder dialog, Context context, View v) {
            dialog.dismiss();
            Navigator.openLogin((Activity) context, true);
        }
    }

    protected OfferCategoryAdapter createCategoryAdapter() {
        // Starts the list with the single empty section from buildSections(null). Being protected,
        // it lets a subclass return its own adapter, which onViewCreated then configures.
        return new OfferCategoryAdapter(R.layout.home_offer_section_item, R.layout.home_offer_section_header, buildSections(null));
    }

    public void setRefreshing(boolean refreshing) {
        // Checked for null because callbacks can run after the injector has reset the view field.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected boolean isCurrentTab() {
        // Outside DashboardActivity every fragment counts as the current tab, so banner
        // impressions are always logged there.
        return (activity instanceof DashboardActivity) ?
                ((DashboardActivity) activity).isCurrentFragment(this) : true;
    }

    /**
     * Sets all three flags at once with the convention the callbacks use: true for each source
     * that came back empty.
     */
    protected void setCategoryFlags(boolean bannerEmpty, boolean dealsCategoryEmpty, boolean offerListEmpty) {
        categoryAdapter.setBannerEnabled(bannerEmpty);
        categoryAdapter.setGiftEnabled(dealsCategoryEmpty);
        categoryAdapter.setPromoEnabled(offerListEmpty);
    }

    /**
     * Only the first entry of locationPermissions is checked. When it is missing, only the
     * permission request goes out and requestLocation is not called here. When it is granted, the
     * request goes out with an empty list and the settings check starts at once.
     */
    protected void requestLocationPermission() {
        List<String> permissionList = new ArrayList<>();
        if (!PermissionUtils.arePermissionsGranted(activity, new String[]{PermissionLists.locationPermissions[0]})) {
            permissionList.add(PermissionLists.locationPermissions[0]);
            Navigator.requestPermissions(activity, permissionList.toArray(new String[0]), null);
        } else {
            Navigator.requestPermissions(activity, permissionList.toArray(new String[0]), null);
            requestLocation();
        }
    }

    /**
     * Checks the device's location settings; success leads to onLocationReady, and results are
     * dropped once the fragment is no longer added.
     */
    protected void requestLocation() {
        locationHelper.checkLocationSettings(new ResultCallback<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (!isAdded()) {
                    return;
                }
                onLocationReady();
            }

            @Override
            public void onError(Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Errors that are not resolvable, and statuses other than the two handled below,
                // are ignored with no message.
                if (t instanceof ResolvableApiException) {
                    ResolvableApiException e = (ResolvableApiException) t;
                    int status = e.getStatusCode();
                    switch (status) {
                        case 0:
                            // All location settings are satisfied.
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                onLocationReady();
                            }
                            break;
                        case 6:
                            // Request code 1000 identifies the resolution result; only the first
                            // status 6 in this fragment's life opens the dialog.
                            if (!resolutionRequested) {
                                resolutionRequested = true;
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                try {
                                    e.startResolutionForResult(activity, 1000);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    sendEx.printStackTrace();
                                }
                            }
                    }
                }
            }
        });
    }

    /**
     * Does nothing here; a subclass can override it to act once location is available.
     */
    protected void onLocationReady() {
    }

    /**
     * The location permission was refused (the permission screen's result 103, or a permission
     * error while locating): the loading ends and the user is told why nothing nearby shows.
     */
    protected void showLocationDenied() {
        stopLoadingAnimation();
        ToastHelper.show(activity, R.string.error_message_local_location_permission, Toast.LENGTH_LONG);
    }

    protected void startLoadingAnimation() {
        categoryAdapter.showLoading();
        View headerView = categoryAdapter.getEmptyView();
        ImageView animImage = (ImageView) headerView.findViewById(R.id.anim_loading);
        AnimationDrawable drawable = (AnimationDrawable) animImage.getDrawable();
        // setVisible with restart true resets the frame animation to its first frame before start
        // runs it.
        drawable.setVisible(true, true);
        drawable.start();
    }

    protected void stopLoadingAnimation() {
        setRefreshing(false);
        View headerView = categoryAdapter.getEmptyView();
        ImageView animImage = (ImageView) headerView.findViewById(R.id.anim_loading);
        // The animation image is hidden instead of the drawable being stopped;
        // setRefreshing(false) also ends any pull spinner.
        animImage.setVisibility(View.GONE);
    }

    /**
     * Reads the returned offers, records their ids in uniqueCodeIds so the next loadData always
     * syncs, and fetches those offers on demand. When exactly one offer came back, the fetched
     * offer is also opened, checking in order: a validation code, an in-app web view, a browser
     * view, and otherwise the offer detail screen.
     */
    private void handleUniqueCodeResult(Intent data) {
        OfferUniqueList response = data.getParcelableExtra("current_offer_unique");
        List<String> offerIds = new ArrayList<>();
        boolean shouldOpenOffer = response.getOffers().size() == 1;
        for (Offer offer : response.getOffers()) {
            offerIds.add(offer.getOfferId());
        }
        uniqueCodeIds = new HashSet<>(offerIds);
        OfferSyncManager offerSyncManager = new OfferSyncManager(activity);
        offerSyncManager.fetchOnDemandOffer(offerIds, new ResultCallback<Offer>() {
            @Override
            public void onSuccess(Offer syncedOffer) {
                // The sections reload on success whatever isAdded() returns; the error branch
                // below is guarded.
                refreshAllSections();
                if (shouldOpenOffer) {
                    // The portal click is logged for any portal offer with a web view before
                    // routing, even when the campaign branch then opens it.
                    if (syncedOffer.isPortal() && syncedOffer.getViewProperties() != null && syncedOffer.getViewProperties().getWebView() != null) {
                        AnalyticsTracker.trackPageLoad(activity, "portal_click_url", syncedOffer.getOfferId(),
                                syncedOffer.getViewProperties().getWebView().getUrl(), null, null, null, null);
                    }

                    // A non-empty validation code wins over every view type, so such an offer
                    // opens the validation screen even when it has a web view.
                    if (syncedOffer.getAccessibleValidation() != null && !TextUtils.isEmpty(syncedOffer.getAccessibleValidation().getCode())) {
                        Navigator.openOfferValidation(activity, syncedOffer, "", "", "", "", "", "");
                    } else if (syncedOffer.getViewProperties() != null && syncedOffer.getViewProperties().isInAppView()) {
                        Navigator.openOfferWebView(activity,
                                syncedOffer.getViewProperties().getWebView().getUrl(),
                                syncedOffer.getName(),
                                syncedOffer.getOfferId(),
                                syncedOffer.getPromoType(),
                                "",
                                "");
                    } else if (syncedOffer.getViewProperties() != null && syncedOffer.getViewProperties().isBrowserView()) {
                        Navigator.openUriInBrowser(activity,
                                Uri.parse(syncedOffer.getViewProperties().getWebView().getUrl()));
                    } else {
                        Navigator.openOfferDetail(activity, syncedOffer, "", "promo_tab", null);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isAdded()) {
                    // handleError with hasView true shows the message without reloading, so the
                    // reload that follows is the one that runs.
                    handleError(true, t);
                    refreshAllSections();
                }
            }
        });
    }

    /**
     * For example, a stored flag of true with code 900001 takes the success path, true with 900402
     * takes the failure path, and false runs loadData(false). True with -1 does neither, leaving
     * the rows in their shimmer until a broadcast arrives or the user pulls.
     */
    protected void checkSplashSync() {
        boolean isSplashSynced = AppPreferences.getInstance(activity).isSplashScreenResultCheck();
        //check if sync is finished, if not, sync the data.
        if (isSplashSynced) {
            //get result code from splash screen
            int resultCode = AppPreferences.getInstance(activity).getSplashSyncResultCode();

            //a result code of -1 means there is no pending sync result
            if (resultCode != -1) {
                handleSyncResult(resultCode == 900001, resultCode);
            }
        } else {
            loadData(false);
        }
    }

    /**
     * Both checkSplashSync and syncReceiver call this. Codes map to exceptions as follows: 900401
     * session expired, 900402 no connection, 900403 server offline, 900404 session expired on the
     * server, 900405 automatic time off (as SplashActivity writes them), and anything else unknown. The caller decides success; the code is
     * only read on failure.
     */
    private void handleSyncResult(boolean isSuccess, int resultCode) {

        // Success stops the spinner, reloads every section, then may ask for missing notification
        // permissions, the same steps as a completed full sync in loadData.
        if (isSuccess) {
            setRefreshing(false);
            refreshAllSections();

            if (!PermissionUtils.arePermissionsGranted(activity, PermissionLists.notificationPermissions) && AppPreferences.getInstance(activity).hasPendingNotificationPrompt()) {
                //Prompt user for missing permissions
                AppPreferences.getInstance(activity).saveNotificationPermissionCheck(false);
                Navigator.requestPermissions(activity, PermissionUtils.getDeniedPermissions(activity, PermissionLists.notificationPermissions), null);
            }
        } else {

            // For example, 900403 becomes ServerMaintenanceException, which goes to handleError
            // with hasView false: no snackbar, the sections reload, then the empty state shows.
            BaseRetrofitException t = null;

            if (resultCode == 900401) {
                t = new ServerInvalidSessionException(null, activity);
            } else if (resultCode == 900402) {
                t = new LocalNetworkErrorException(activity);
            } else if (resultCode == 900403) {
                t = new ServerMaintenanceException(null, activity);
            } else if (resultCode == 900404) {
                t = new ServerSessionExpiredException(null, activity);
            } else if (resultCode == 900405) {
                t = new LocalAutoTimeErrorException(activity);
            } else {
                t = new UnknownErrorException(activity);
            }

            setRefreshing(false);
            // Only 900401 leaves through the session handler, and it returns before the stored
            // result is cleared below.
            if (t instanceof ServerInvalidSessionException) {
                GlobalApplication.getInstance().handleSessionExpired(activity);
                return;
            } else {
                handleError(false, t);
                categoryAdapter.showEmptyState();
            }
        }

        //Reset result code
        AppPreferences.getInstance(activity).saveSplashScreenResultCheck(false);
        AppPreferences.getInstance(activity).saveSplashSyncResultCode(-1);
    }

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 900499, which handleSyncResult has no branch for, so it
            // is reported as an unknown error; on the success action the code is never read.
            int errorCode = intent.getIntExtra(
                    "extra_sync_error_throwable", 900499);
            boolean isSuccess = "com.dorbetec.indramayu.core.action.splash_screen_sync_success".equals(intent.getAction());
            // Broadcasts that arrive after the fragment has left its activity are dropped without
            // touching the stored result.
            if (isAdded()) {
                handleSyncResult(isSuccess, errorCode);
            }
        }
    };
}
