/*
 * Runs the main tabbed screen: a ViewPager whose pages 0 to 4 match the bottom navigation items,
 * plus an app bar logo, a first-run tutorial overlay and several startup dialogs. onCreate sends
 * users who have not finished the terms or the walkthrough to the splash screen. Otherwise it sets
 * up analytics user properties, the pager, the broadcast receivers, deep links and intent extras,
 * then starts background loads for games and an apps banner. Page changes flow through
 * pageChangeListener, which keeps the checked menu item, selectedTabIndex, the logo and
 * screen-name analytics in step; navigation taps only move the pager. onNewIntent and
 * onActivityResult can steer the pager again, and onResume re-checks the session and the device
 * time on every visit.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.AppsBannerRecord;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.receiver.AppBroadcastReceiver;
import com.dorbetec.indramayu.view.entertainment.EntertainmentMenuFragment;
import com.dorbetec.indramayu.view.profile.ProfileMenuFragment;
import com.dorbetec.indramayu.view.ui.DashboardCustomViewPager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.Logger2;
import unnamed.AppsBannerDao;
import androidx.activity.OnBackPressedCallback;
import unnamed.BaseDialogFragment;
import unnamed.BaseUrlSync;
import unnamed.BannerRepository;
import unnamed.BaseWebViewClient;
import unnamed.DeviceIdRepository;
import unnamed.DeviceIntegrityChecker;
import unnamed.DeeplinkRouter;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.GameRepository;
import unnamed.InboxRepository;
import unnamed.ItemClickListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MainPagerAdapter;
import unnamed.OfferSyncManager;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.PartnerDialogHelper;
import unnamed.PromoTabFragment;
import unnamed.ProfileService;
import unnamed.ResourceDrawables;
import unnamed.SyncAlarmScheduler;
import com.google.android.gms.tasks.Task;
import androidx.fragment.app.FragmentTransaction;
import unnamed.VoucherSyncManager;
import unnamed.LocalAutoTimeErrorException;
import unnamed.AsyncTaskRunner;
import unnamed.ToastHelper;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.ValueSupplier;
import unnamed.Converter;
import unnamed.PartnerService;
import unnamed.ProfileService2;
import unnamed.AppPreferences;
import unnamed.AppSyncManager;

public class DashboardActivity extends BaseActivity implements ItemClickListener {
    @InjectView(R.id.viewpager_tabs)
    DashboardCustomViewPager mViewPagerTabs;

    @InjectView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigationView;

    @InjectView(R.id.app_bar)
    View mAppBar;

    @InjectView(R.id.img_opening_tutorial)
    ImageView mImgOpeningTutorial;

    @InjectView(R.id.opening_tutorial_layout)
    RelativeLayout mOpeningTutorialLayout;

    @InjectView(R.id.button_close)
    ImageButton mButtonClose;

    @InjectView(R.id.app_bar_logo)
    ImageView mAppBarLogo;

    private FirebaseAnalytics analytics;
    /**
     * Menu item checked by the last onPageSelected call; the next page change unchecks it, and
     * while it is still null item 0 is unchecked instead.
     */
    private MenuItem selectedMenuItem;
    /**
     * Page index last reported by onPageSelected, starting at 0; onConfigurationChanged re-checks
     * this item and the back callback passes it to the adapter's isPageReady.
     */
    private int selectedTabIndex;

    private AppSyncManager sessionManager;
    private ProfileService2 preferences;
    private ProfileService cacheManager;
    private OfferSyncManager offerManager;
    private GameRepository gameManager;
    /**
     * True only when the latest games callback got a non-empty list while the pager showed page 0.
     */
    private boolean showGamesBanner;
    private BaseUrlSync configManager;
    private BannerRepository bannerManager;
    private MainPagerAdapter pagerAdapter;
    private GlobalApplication app;
    private DeviceIdRepository autoTimeManager;
    /**
     * Analytics screen name, set in onStart and onPageSelected; the previous value is closed with
     * trackEventLegacy before each change.
     */
    private String currentScreen;
    /**
     * Created only by showPrivacyPolicyDialog, so it stays null whenever the policy is already
     * accepted.
     */
    private DialogBuilder privacyPolicyDialog;
    private DeviceIntegrityChecker timeValidator;
    /**
     * Device-time error dialog built in onCreate; onResume replaces its message before each show.
     */
    private DialogBuilder autoTimeDialog2;
    /**
     * Stays null when onCreate returns early to the splash screen, which is why onDestroy checks
     * it.
     */
    private AppBroadcastReceiver connectivityReceiver;

    /**
     * Set by onNewIntent just before a switch to page 4, and cleared by the next onPageSelected,
     * so exactly one call skips the page-specific resets.
     */
    private boolean suppressPageSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GlobalApplication) getApplication();
        sessionManager = new AppSyncManager(this);
        preferences = new ProfileService2(this);
        cacheManager = new ProfileService(this);
        offerManager = new OfferSyncManager(this);
        gameManager = new GameRepository(this);
        configManager = new BaseUrlSync(this);
        bannerManager = new BannerRepository(this);
        autoTimeManager = new DeviceIdRepository(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // The helpers above must be built first, because this call uses configManager.
        notifyFragmentsConfigChanged();

        setContentView(R.layout.activity_dashboard);
        AnalyticsTracker.updateLocation(activity);

        AppPreferences session = AppPreferences.getInstance(activity);

        // Users who have not finished both the terms and the walkthrough leave here. The launch
        // URI is saved, the splash screen opens and this activity finishes. Nothing below runs, so
        // the pager, receivers and dialogs are never set up on that path.
        if (!session.isTncFinish() || !session.isWalkthroughFinish()) {
            AppPreferences.getInstance(activity).saveDeepLinkUri(activity.getIntent().getData());

            Navigator.openSplash(activity);
            activity.finish();
            return;
        }

        // A stored value of -1 means no device identifier yet; initAnalyticsUser then fetches and
        // saves one before setting the same properties.
        if (AppPreferences.getInstance(activity).getDeviceIdentifierId() != -1) {
            long deviceIdentifier = AppPreferences.getInstance(activity).getDeviceIdentifierId();
            FirebaseAnalytics
                    .getInstance(activity)
                    .getAppInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // The app instance id arrives asynchronously; if the task fails, the
                            // analytics user id is simply left unset.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            analytics.setUserId(task.getResult());
                        }
                    });
            analytics.setUserProperty("device_id", Long.toString(deviceIdentifier));
            Profile profile = AppPreferences.getInstance(activity).getProfile();
            // A profile id of -1 means there is no profile, and both properties are then reported
            // as "0".
            if (profile.getId() != -1L) {
                analytics.setUserProperty("sgi_id", profile.getPrivCard().getNumber());
                analytics.setUserProperty(
                        "sgi_user_id",
                        Long.toString(AppPreferences.getInstance(getApplicationContext()).getProfile().getId()));
            } else {
                analytics.setUserProperty("sgi_id", "0");
                analytics.setUserProperty("sgi_user_id", "0");
            }
        } else {
            initAnalyticsUser();
        }

        // timeValidator must exist before showAutoTimeDialog, because that method reads its error
        // message while building the dialog.
        timeValidator = new DeviceIntegrityChecker(this);
        showAutoTimeDialog(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The activity is passed as the ItemClickListener, so clicks reported by the adapter's
        // pages arrive in onItemClick.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, this);

        mViewPagerTabs.setAdapter(pagerAdapter);
        mViewPagerTabs.addOnPageChangeListener(pageChangeListener);

        showInitialDialogs();

        // A null tint list makes the icons keep their own colours, including the two drawables
        // that updateProfileIcon swaps for item 4.
        mBottomNavigationView.setItemIconTintList(null);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(inboxReceiver,
                new IntentFilter("action.local_receive_inbox_broadcast"));

        //register broadcast receiver for mobile network change
        connectivityReceiver = new AppBroadcastReceiver();
        // Registered on the application context, so onDestroy unregisters it on that same context.
        getApplicationContext().registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        SyncAlarmScheduler.getInstance(activity).scheduleAutoSyncNextOffer(0L);

        DeeplinkRouter.handleIntent(activity, getIntent());
        // A navigate_page extra picks the starting page without animation; when the page actually
        // changes, onPageSelected removes the extra from the intent.
        if (getIntent() != null && getIntent().hasExtra("extra.navigate_page")) {
            mViewPagerTabs.setCurrentItem(getIntent().getIntExtra("extra.navigate_page", 0), false);
        }

        if (getIntent() != null && getIntent().hasExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER")) {
            Offer multipleDeeplinkOffer = getIntent().getParcelableExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER");
            Navigator.openOfferValidation(activity, multipleDeeplinkOffer, "", "", "", "", "",
                    "");
        }

        handlePaysgiftNotification(getIntent());

        measureAppBar();

        showGamesBanner = false;
        loadGames();

        // True when the action is null or is anything other than ACTION_VIEW, so only an
        // ACTION_VIEW launch skips the apps banner; an ACTION_MAIN launch, for example, loads it.
        if (((getIntent().getAction() != null) && !getIntent().getAction().equals(Intent.ACTION_VIEW)) || getIntent().getAction() == null) {
            loadAppsBanner(savedInstanceState);
        }

        // showPrivacyPolicyDialog must run before show(), because it is what assigns
        // privacyPolicyDialog.
        // Shown while the updated policy is not accepted yet (accepted = no newer policy waits).
        if (!AppPreferences.getInstance(activity).getPrivacyPolicy().isAccepted()) {
            showPrivacyPolicyDialog(savedInstanceState, AppPreferences.getInstance(activity).getPrivacyPolicy());
            AnalyticsTracker.logEvent(activity, "privacy_policy_popup");
            privacyPolicyDialog.show();
        }

        // Back handling runs in order. A pending forced update marks the first press as already
        // done. When isPageReady is true for the current tab, the press does nothing here. A
        // second press within two seconds ends the task, and any other press shows a toast.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (AppPreferences.getInstance(activity).getAppUpdate().isForceUpdate()) {
                    // With a forced update pending, the first press already counts as the second,
                    // so back exits at once unless the isPageReady check returns first.
                    backPressedOnce = true;
                }

                if (pagerAdapter.isPageReady(selectedTabIndex)) {
                    return;
                }


                if (backPressedOnce) {
                    finishAffinity();
                    return;
                }


                backPressedOnce = true;
                ToastHelper.show(activity, R.string.press_exit, Toast.LENGTH_SHORT);

                // Example: a press at 0 s shows the toast and a press at 1.5 s exits. A press at
                // 2.5 s only shows the toast again, because the flag was reset at 2 s.
                new Handler().postDelayed(() -> resetBackPressed(), 2000);
            }

            private void resetBackPressed() {
                backPressedOnce = false;
            }
        };

        // Bound to this activity's lifecycle, so the callback acts only while the activity is at
        // least started.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reinflating the menu resets every item's checked state, so the item at selectedTabIndex
        // is checked again.
        mBottomNavigationView.getMenu().clear();
        mBottomNavigationView.inflateMenu(R.menu.bottom_navigation);
        mBottomNavigationView.getMenu().getItem(selectedTabIndex).setChecked(true);
    }

    private void updateLogoForPage(int pageIndex) {
        // The logo's end margin comes from DisplayUtils and depends on both the page index and the
        // screen's densityDpi.
        int paddingEnd = DisplayUtils.getSizeForDensity(
                pageIndex, false, false,
                activity.getResources().getDisplayMetrics().densityDpi);
        Toolbar.LayoutParams logoParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.setMargins(0, 0, paddingEnd, 0);

        // Dark mode selects one logo drawable, light mode selects its black variant.
        mAppBarLogo.setImageDrawable(
                activity.getDrawable(
                        DisplayUtils.isDarkMode(activity) ? R.drawable.logo_samsung_rewards_text : R.drawable.logo_samsung_rewards_text_black));
        mAppBarLogo.setLayoutParams(logoParams);
    }

    private void updateProfileIcon() {
        // A local VoucherSyncManager, not the cacheManager field, which has a different type.
        VoucherSyncManager cacheManager = new VoucherSyncManager(activity);
        InboxRepository inbox = new InboxRepository(activity);

        // Item 4 shows nav_user only when no vouchers are loaded and neither "RDM" nor "ANC" reads
        // as read; if any one of the three checks differs, item 4 shows nav_user_new.
        if (!cacheManager.hasLoadedVouchers() && !inbox.isRead("RDM") && !inbox.isRead("ANC"))
            mBottomNavigationView.getMenu().getItem(4).setIcon(ResourceDrawables.getDrawable(activity, R.drawable.nav_user));
        else
            mBottomNavigationView.getMenu().getItem(4).setIcon(ResourceDrawables.getDrawable(activity, R.drawable.nav_user_new));

    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == 0 && showGamesBanner) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen opened here is closed by trackEventLegacy in onStop under whatever
        // currentScreen holds by then.
        currentScreen = getScreenName(mViewPagerTabs.getCurrentItem());
        AnalyticsTracker.trackEvent(this, currentScreen);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Paysgift extra is handled first, before any branch below can return.
        handlePaysgiftNotification(intent);

        // A navigate_page extra takes over the whole intent, so the sync_offer and deep-link
        // handling below are skipped.
        if (intent.hasExtra("extra.navigate_page")) {
            int pageNavigate = intent.getIntExtra("extra.navigate_page", 0);
            // Raised before the switch so the synchronous onPageSelected keeps the card page
            // chosen below instead of resetting the profile fragment to page 0.
            suppressPageSelect = pageNavigate == 4 && mViewPagerTabs.getCurrentItem() != 4;
            mViewPagerTabs.setCurrentItem(pageNavigate, false);
            // Updated here as well, because onPageSelected does not fire when the pager is already
            // on the requested page.
            updateLogoForPage(pageNavigate);
            // On page 4, extra.sc_card_default selects the profile fragment's page, defaulting to
            // 0 when absent.
            if (pageNavigate == 4) {
                ((ProfileMenuFragment) pagerAdapter.getItem(4)).setPage(intent.getIntExtra("extra.sc_card_default", 0));
            } else if (pageNavigate == 2) {
                // "see all games" scrolls down to the games section, the other senders to the top
                ((EntertainmentMenuFragment) pagerAdapter.getItem(2)).setNestedScrollPosition(
                        intent.getBooleanExtra("extra.entertainment_games", false));
            }
            return;
        }

        // Resets the stored GIFT offer request time to 0, then refreshes page 0 after 100 ms,
        // posted on the main thread's looper.
        if (intent.hasExtra("extra.sync_offer")) {
            AppPreferences.getInstance(activity).saveOfferRequestTime("GIFT", 0L);

            PromoTabFragment promoTabFragment = (PromoTabFragment) pagerAdapter.getItem(0);
            new Handler().postDelayed(() -> refreshFirstTab(promoTabFragment), 100);

            return;
        }

        // Only intents carrying neither extra reach the deep-link router.
        DeeplinkRouter.handleIntent(activity, intent);
    }

    private static void refreshFirstTab(PromoTabFragment promoTabFragment) {
        promoTabFragment.onRefresh();
    }

    private void handlePaysgiftNotification(Intent intent) {
        // Acts only when the extra is present, the voucher is non-null and the stored Paysgift
        // partner id is not -1; otherwise nothing happens.
        if (intent.hasExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON")) {
            PaysgiftVoucher voucher = intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON");
            if (voucher != null) {
                final PaysgiftVoucher finalVoucher = voucher;
                final long partnerId = AppPreferences.getInstance(activity).getPartnerIdPaysgift();
                if (partnerId != -1) {
                    // On success with a partner, the click is tracked with the partner and voucher
                    // names and the partner dialog opens. A null partner does nothing, and an
                    // error shows the generic error toast.
                    new PartnerService(activity).getPartner(partnerId, new ResultCallback<Partner>() {
                        @Override
                        public void onSuccess(Partner partner) {
                            if (partner != null) {
                                AnalyticsTracker
                                        .trackPartnerVoucher(activity, "partner_offer_click",
                                                partner.getName(),
                                                finalVoucher.getVoucherName());
                                PartnerDialogHelper.onPartnerClick(activity, partner);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            ToastHelper.show(activity, R.string.generic_error, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void recreate() {
        // Before the real recreate, the adapter's profile fragments and every BaseDialogFragment
        // are removed in one transaction. Any exception is ignored so that super.recreate still
        // runs.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment instanceof ProfileMenuFragment) {
                    transaction.remove(fragment);
                }
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseDialogFragment) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        } catch (Exception ex) {
            // ignore
        }
        super.recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icon, navigation listener and logo are refreshed before the session check, so they
        // update even when the session has expired.
        updateProfileIcon();
        setupBottomNavigation();
        updateLogoForPage(mViewPagerTabs.getCurrentItem());

        // A fresh AppSyncManager decides whether the session is usable. If it is not, the
        // application handles the expiry and every step below is skipped.
        if (!new AppSyncManager(this).resetRequestClient()) {
            GlobalApplication.getInstance().handleSessionExpired((Activity) this);
            return;
        }

        sessionManager.resetNotificationAlarm();

        // The tutorial overlay returns on each resume until its close button stores data sharing
        // as enabled.
        if (!preferences.isDataSharingEnabled()) {
            showOpeningTutorial();
        }

        checkLoginState();

        // A false result shows autoTimeDialog2 with the validator's current message. A
        // LocalAutoTimeErrorException shows autoTimeDialog instead, and any other error shows
        // autoTimeDialog2 with a message derived from that error. Confirming autoTimeDialog2 ends
        // the task.
        timeValidator.verify(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (!data) {
                    autoTimeDialog2.setMessage(timeValidator.getErrorMessage()).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof LocalAutoTimeErrorException) {
                    AnalyticsTracker.recordErrorMessage(t, "Auto Time Exception");
                    autoTimeDialog.show();
                } else {
                    AnalyticsTracker.recordErrorMessage(t, getErrorMessage(activity, t));
                    autoTimeDialog2.setMessage(getErrorMessage(activity, t)).show();
                }
            }
        });

        // A limit of 5 keeps up to five pages on each side of the current one, so all of pages 0
        // to 4 stay alive while the screen shows.
        mViewPagerTabs.setOffscreenPageLimit(5);
        invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateLogoForPage(mViewPagerTabs.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the screen opened in onStart or by the last page change.
        AnalyticsTracker.trackEventLegacy(this, currentScreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If onCreate returned early to the splash screen, this receiver was never registered;
            // any exception here is only printed.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(inboxReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connectivityReceiver != null) {
            getApplicationContext().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pairs (1, 2) and (10716, RESULT_OK) are handled. The result is forwarded to
        // page 0's fragment, and the pager then returns to page 0.
        if ((requestCode == 1 && resultCode == 2)
                || (requestCode == 10716 && resultCode == RESULT_OK)) {

            MainPagerAdapter pagerAdapter = (MainPagerAdapter) mViewPagerTabs.getAdapter();
            pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);

            selectedMenuItem = mBottomNavigationView.getMenu().getItem(0);
            mViewPagerTabs.setCurrentItem(0);
        }
    }

    //---------------------------------------------------------------------------------------------
    // Main Menu
    //---------------------------------------------------------------------------------------------


    public void notifyFragmentsConfigChanged() {
        // Starts a base URL sync. Both callbacks are empty, so the caller neither waits for the
        // outcome nor reacts to it.
        configManager.syncBaseUrls(new ResultCallback<com.dorbetec.indramayu.core.net.response.Configuration>() {
            @Override
            public void onSuccess(com.dorbetec.indramayu.core.net.response.Configuration data) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void measureAppBar() {
        // Measures both bars so that their heights can be read right after.
        mAppBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomNavigationView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int appbarHeight = mAppBar.getMeasuredHeight();
        int bottomNavHeight = mBottomNavigationView.getMeasuredHeight();
    }

    private void showInitialDialogs() {
        // Turns location updates on, then opens the opening-profile screen for a logged-in user
        // whose profile is incomplete.
        new OfferSyncManager(this).setLocationUpdates(true);

        if (preferences.isLoggedIn() && preferences.isProfileIncomplete()) {
            Navigator.openOpeningProfile(this, false);
        }
    }

    private void showAutoTimeDialog(Bundle savedInstanceState) {
        // Prepared once in onCreate with the saved state; its only button ends the whole task.
        autoTimeDialog2 = DialogBuilder.create(activity);
        autoTimeDialog2.setBundle(savedInstanceState)
                .setTitle(getString(R.string.issue_device_time))
                .setMessage(timeValidator.getErrorMessage())
                .setPositiveButton(getString(R.string.sign_up_profile_popup_exit))
                .setPositiveListener(view -> onAutoTimeDialogConfirmed(view)).prepare();
    }

    private void onAutoTimeDialogConfirmed(View view) {
        autoTimeDialog2.dismiss();
        finishAffinity();
    }

    private void checkLoginState() {
        // The start-up fetch is given a null callback, so no result is handled here.
        sessionManager.fetchAppStartUp(null);
    }

    //---------------------------------------------------------------------------------------------
    // Games
    //---------------------------------------------------------------------------------------------

    public void loadGames() {
        // Success and failure both go on to loadGameList, and success also sets showGamesBanner.
        // If fetchBannerGames reports later, its result overwrites that value. Results that arrive
        // once the activity is finishing are dropped.
        gameManager.loadGames(new ResultCallback<List<Game>>() {
            @Override
            public void onSuccess(List<Game> data) {
                if (isFinishing())
                    return;

                loadGameList();

                // Example: three games while page 1 is shown gives false; the same list while page
                // 0 is shown gives true.
                boolean showBanner = data != null
                        && (data.size() > 0)
                        && (mViewPagerTabs.getCurrentItem() == 0);

                showGamesBanner = showBanner;
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing())
                    return;

                loadGameList();
            }
        });
    }

    private void loadGameList() {
        // 150 dp converted to pixels; at density 3.0 that is 450, which is passed to
        // fetchBannerGames as the size.
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics());

        gameManager.fetchBannerGames(new ResultCallback<List<Game>>() {
            @Override
            public void onSuccess(List<Game> data) {
                if (isFinishing())
                    return;

                boolean showBanner = data != null
                        && (data.size() > 0)
                        && (mViewPagerTabs.getCurrentItem() == 0);

                showGamesBanner = showBanner;
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing())
                    return;
            }
        }, size);
    }
    /**
     * Shared with the back callback, which sets it on the first press and resets it two seconds
     * later.
     */
    boolean backPressedOnce = false;

    //---------------------------------------------------------------------------------------------
    // Pager state change listener
    //---------------------------------------------------------------------------------------------

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidateOptionsMenu();

            // remove the navigate page extra so it is not handled again
            if ((getIntent() != null) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)) {
                if (getIntent().hasExtra("extra.navigate_page")) {
                    getIntent().removeExtra("extra.navigate_page");
                }
            }

            updateLogoForPage(position);

            // A suppressed call only clears the flag, skipping the profile page reset and the page
            // 2 load below.
            if (suppressPageSelect) {
                suppressPageSelect = false;
            } else {
                // Page 4 resets the profile fragment to page 0 and tracks "scplus_page"
                // availability with the stored policy id and the login state.
                if (position == 4) {
                    ProfileMenuFragment profileMenuFragment = (ProfileMenuFragment) pagerAdapter.getItem(4);
                    profileMenuFragment.setPage(0);

                    AnalyticsTracker
                            .trackAvailability(activity,
                                    "scplus_page",
                                    AppPreferences.getInstance(activity).getCarePlusPolicy().getPolicyId(),
                                    preferences.isLoggedIn(), null);
                }

                // Page 2 asks the entertainment fragment to load its content, passing false.
                if (position == 2) {
                    EntertainmentMenuFragment entertainmentMenuFragment = (EntertainmentMenuFragment)pagerAdapter.getItem(2);
                    entertainmentMenuFragment.loadContent(false);
                }
            }

            // update tab selection
            if (selectedMenuItem != null) {
                selectedMenuItem.setChecked(false);
            } else {
                mBottomNavigationView.getMenu().getItem(0).setChecked(false);
            }
            mBottomNavigationView.getMenu().getItem(position).setChecked(true);
            selectedTabIndex = position;
            selectedMenuItem = mBottomNavigationView.getMenu().getItem(position);

            // The old screen name is closed before currentScreen moves to the new page.
            AnalyticsTracker.trackEventLegacy(activity, currentScreen);

            currentScreen = getScreenName(position);
            AnalyticsTracker.trackEvent(activity, currentScreen);
        }
    };

    //---------------------------------------------------------------------------------------------
    // Bottom navigation screen
    //---------------------------------------------------------------------------------------------

    private void setupBottomNavigation()
    {
        // Runs on every resume, setting the listener again each time and replacing the previous
        // one.
        mBottomNavigationView.setItemBackgroundResource(R.drawable.tab_layout_effect_background);

        mBottomNavigationView.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(item));
    }

    /**
     * Maps each menu id to pager page 0 to 4, and the page change then drives the selection
     * through onPageSelected. Returning true shows the tapped item as selected, while an unknown
     * id returns false.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        int selectedItemId = item.getItemId();
        if (selectedItemId == R.id.navigation_home) {
            mViewPagerTabs.setCurrentItem(0);
            return true;
        } else if (selectedItemId == R.id.navigation_estore) {
            mViewPagerTabs.setCurrentItem(1);
            return true;
        } else if (selectedItemId == R.id.navigation_entertainment) {
            mViewPagerTabs.setCurrentItem(2);
            return true;
        } else if (selectedItemId == R.id.navigation_news) {
            mViewPagerTabs.setCurrentItem(3);
            return true;
        } else if (selectedItemId == R.id.navigation_account) {
            mViewPagerTabs.setCurrentItem(4);
            return true;
        }
        return false;
    }

    /**
     * Overflow action trigger
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The soft keyboard is hidden for any menu item, before the action runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            Navigator.openOfferSearch(activity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showOpeningTutorial() {
        // The overlay stays visible over the dashboard until its close button is pressed.
        mOpeningTutorialLayout.setVisibility(View.VISIBLE);
        AnalyticsTracker.logEvent(activity, "tutorial_screen");
        mButtonClose.setOnClickListener(view -> onAutoTimeConfirm(view));
    }

    private void onAutoTimeConfirm(View view) {
        // Storing data sharing as enabled keeps onResume from showing the overlay again.
        preferences.setDataSharingEnabled(true);

        mOpeningTutorialLayout.setVisibility(View.GONE);
    }

    /**
     * Called from the background download in loadAppsBanner, so the dialog work is posted to the
     * UI thread.
     */
    public void showAppsBannerDialog(
            Offer offer, Banner banner,
            final FragmentManager manager, final AppsBannerDialogFragment dialog) {
        // Holds copies of the arguments. When run, it shows the dialog and stores an
        // AppsBannerRecord with the open-apps banner id and the current time in milliseconds. It
        // then tracks an "ads_open_app" impression for the offer.
        class AppsBannerTask implements Runnable {
            Offer offer;
            Banner banner;
            FragmentManager manager;
            AppsBannerDialogFragment dialog;

            AppsBannerTask(Offer offer, Banner banner,
                                  FragmentManager manager, AppsBannerDialogFragment dialog){
                this.offer = offer;
                this.banner = banner;
                this.manager = manager;
                this.dialog = dialog;
            }

            @Override
            public void run() {
                dialog.setData(offer, banner);
                dialog.show(manager, "APPS_BANNER_DIALOG_TAG");
                //Record time when dialog is shown
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                //Save apps banner record
                AppsBannerDao appsBannerDao = new AppsBannerDao(activity);
                appsBannerDao.insert2(
                        new AppsBannerRecord(offer.getOpenAppsBanner().getId(), calendar.getTimeInMillis()));

                //Track apps banner impression
                AnalyticsTracker.trackOfferError(activity, "ads_open_app", offer.getOfferId(), false, null);
            }
        }

        runOnUiThread(new AppsBannerTask(offer, banner, manager, dialog));
    }

    private void loadAppsBanner(final Bundle savedInstanceState) {
        // Only load the apps banner on a fresh start
        if (savedInstanceState != null) {
            return;
        }

        // Manager and dialog are created here on the main thread and used later only from the
        // UI-thread task.
        final FragmentManager manager = getSupportFragmentManager();
        final AppsBannerDialogFragment dialog = new AppsBannerDialogFragment();

        offerManager.showAppsBanner(new ResultCallback<Offer>() {
            @Override
            public void onSuccess(Offer offerShowAppsBanner) {
                if (offerShowAppsBanner != null) {
                    // The banner is looked up by the offer id at the full screen width.
                    int imageWidth = DisplayUtils.getScreenWidth(activity);
                    Banner appsBanner = bannerManager.findByType(offerShowAppsBanner.getOfferId(), imageWidth);

                    if (appsBanner != null) {
                        AsyncTaskRunner.runAsync(
                                new ValueSupplier<Void>() {
                                    @Override
                                    public Void call() {
                                        InputStream is = null;
                                        HttpURLConnection con = null;
                                        try {
                                            // The image is downloaded on a background thread only
                                            // as a check. The dialog opens only for HTTP 200 with
                                            // a decodable image, and the decoded bitmap itself is
                                            // not passed on.
                                            con = (HttpURLConnection) new URL(appsBanner.getUrl()).openConnection();
                                            is = con.getInputStream();
                                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                                            // For a 404 reply, getInputStream throws
                                            // FileNotFoundException before this point, and the
                                            // catch below handles it.
                                            if (con.getResponseCode() == HttpURLConnection.HTTP_OK && bitmap != null) {
                                                showAppsBannerDialog(offerShowAppsBanner, appsBanner, manager, dialog);
                                            } else
                                              if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                                Logger2.log("apps banner not shown, failed to load apps banner image");
                                            } else
                                              if (bitmap == null) {
                                                Logger2.log("apps banner not shown, apps banner image not found");
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();

                                            // FileNotFoundException and MalformedURLException both
                                            // extend IOException, so they must be tested before
                                            // it; any other exception only prints its stack trace.
                                            if (e2 instanceof FileNotFoundException) {
                                                Logger2.log("apps banner not shown, apps banner image not found : %s", new Object[]{e2.getMessage()});
                                            } else if (e2 instanceof MalformedURLException) {
                                                Logger2.log("apps banner not shown, malformed apps banner image url : %s", new Object[]{e2.getMessage()});
                                            } else if (e2 instanceof IOException) {
                                                Logger2.log("apps banner not shown, failed to connect to cdn : %s", new Object[]{e2.getMessage()});
                                            }
                                        } finally {
                                            // Closes the stream and disconnects whatever the
                                            // outcome; failures while closing are only printed.
                                            try {
                                                if (is != null) {
                                                    is.close();
                                                }
                                                if (con != null) {
                                                    con.disconnect();
                                                }
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                            }
                                        }
                                        return null;
                                    }
                                }, new Converter<Void, Void>() {
                                    // The success and error converters both return null, so the
                                    // task's outcome is ignored.
                                    public Void apply(Void response) {
                                        return null;
                                    }
                                }, new Converter<Throwable, Void>() {
                                    public Void apply(Throwable error) {
                                        return null;
                                    }
                                }
                        );
                    }
                }
            }

            @Override
            public void onError(Throwable t) // do not show apps banner
            {

            }
        });
    }

    private void showPrivacyPolicyDialog(Bundle savedInstanceState, PrivacyPolicy privacyPolicy) {
        // The policy URL and the valid date fill the message's format arguments, in that order.
        final String validDate = privacyPolicy.getValidDate();

        String privacyMessage = getString(R.string.privacy_updated_message, privacyPolicy.getUrl(), validDate);
        privacyPolicyDialog = DialogBuilder.create(activity);
        // Links in the message open through PromoTabWebClient. Agree logs an event, clears the
        // stored privacy-updated state and dismisses the dialog, while the data supplier closes
        // the whole task.
        privacyPolicyDialog
                .setBundle(savedInstanceState)
                .setTitle(getString(R.string.samsung_privacy_policy))
                .setWebMessage(privacyMessage)
                .setPositiveButton(getString(R.string.agree))
                .setWebViewClient(new PromoTabWebClient())
                .setPositiveListener(view -> onAutoTimeCancel((View) view))
                .setDataSupplier(() -> onPrivacyDeclined())
                .prepare();
    }

    private void onAutoTimeCancel(View view) {
        AnalyticsTracker.logEvent(activity, "privacy_policy_popup_agree");
        AppPreferences.getInstance(activity).clearPrivacyUpdated();
        privacyPolicyDialog.dismiss();
    }

    /**
     * Returns null only to satisfy the supplier's type; finishAffinity finishes every activity in
     * the task.
     */
    private Object onPrivacyDeclined() {
        finishAffinity();
        return null;
    }

    public boolean isCurrentFragment(Fragment fragment) {
        // False while the pager or the adapter is unset, for example after onCreate returned early
        // to the splash screen. Otherwise it compares the fragment at the current page with the
        // argument using equals.
        return (mViewPagerTabs != null)
                && (pagerAdapter != null)
                && pagerAdapter
                .getItem(mViewPagerTabs.getCurrentItem())
                .equals(fragment);
    }

    class PromoTabWebClient extends BaseWebViewClient {

        public PromoTabWebClient() {
            super(DashboardActivity.this.activity, "promo_tab", null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            Navigator.openStoreWeb(DashboardActivity.this.activity, url, getString(R.string.privacy_policy));
            return true;
        }
    }

    private void initAnalyticsUser()
    {
        // Saves the fetched id first, so the next onCreate takes the branch that reads it
        // directly; the properties set afterwards match that branch. On error, no properties are
        // set this time.
        autoTimeManager.fetchDeviceId(new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long deviceIdentifierId) {
                AppPreferences.getInstance(activity).saveDeviceIdentifierId(deviceIdentifierId);

                FirebaseAnalytics
                        .getInstance(activity)
                        .getAppInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    return;
                                }

                                analytics.setUserId(task.getResult());
                            }
                        });

                analytics.setUserProperty("device_id", Long.toString(deviceIdentifierId));
                Profile profile = AppPreferences.getInstance(activity).getProfile();
                if (profile.getId() != -1L) {
                    analytics.setUserProperty("sgi_id", profile.getPrivCard().getNumber());
                    analytics.setUserProperty("sgi_user_id",
                            Long.toString(AppPreferences.getInstance(getApplicationContext()).getProfile().getId()));
                } else {
                    analytics.setUserProperty("sgi_id", "0");
                    analytics.setUserProperty("sgi_user_id", "0");
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private String getScreenName(int position)
    {
        // Position 4, and any index above 3, falls to the default and is reported as
        // "promo_screen".
        switch (position)
        {
            case 0:
                return "promo_screen";

            case 1:
                return "estore_screen";

            case 2:
                return "entertainment_screen";

            case 3:
                return "news_screen";

            default:
                return "promo_screen"; // default
        }
    }

    private BroadcastReceiver inboxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "action.local_receive_inbox_broadcast" local broadcast redraws the options
            // menu; the receiver is registered in onCreate and unregistered in onDestroy.
            invalidateOptionsMenu();
        }
    };
}
