/*
 * Runs the first-run walkthrough: a pager whose pages are driven by an auto-advancing segmented
 * progress bar, tap zones that step back or forward and pause while held, and two buttons that end
 * onboarding toward login or straight to the dashboard. Before the buttons and tap zones are
 * wired, the view setup asks for phone-state permissions on API 28 and below and then offers the
 * overlay permission; the outcomes return through onActivityResult. A button press runs provision,
 * which verifies the device, prepares the request client, saves the onboarding flags, starts a
 * background sync of five merged streams and navigates away. Failures are routed to one of three
 * dialogs built in onCreate.
 */
package com.dorbetec.indramayu.view.walkthrough;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.OverlayPermissionDialogFragment;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;
import com.dorbetec.indramayu.view.WebViewActivity;
import com.dorbetec.indramayu.view.ui.WalkthroughCustomViewPager;

import java.util.ArrayList;
import java.util.List;

import pt.tornelas.segmentedprogressbar.SegmentedProgressBar;

import unnamed.AppPreferences;
import unnamed.AnalyticsTracker;
import unnamed.AppSyncManager;
import unnamed.BaseFragment;
import unnamed.DealsCategoryRepository;
import unnamed.DeviceIntegrityChecker;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.LocalAutoTimeErrorException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LocalException;
import unnamed.LocalNetworkErrorException;
import unnamed.Logger2;
import unnamed.Navigator;
import rx.Observable;
import rx.Subscriber;
import unnamed.OfferSyncManager;
import unnamed.PermissionLists;
import unnamed.PermissionUtils;
import unnamed.ProfileService2;
import pt.tornelas.segmentedprogressbar.SegmentedProgressBarListener;
import unnamed.ResultCallback;
import unnamed.RetrofitServerException;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerMaintenanceException;
import unnamed.ServerSessionExpiredException;
import unnamed.TabPagerAdapter;
import unnamed.VideoContentService;
import unnamed.VideoPackageService;
import unnamed.VoucherService;

public class WalkthroughFragment extends BaseFragment {
    /**
     * Filled by the generated view injector and set back to null by its reset, so these hold views
     * only between those two calls.
     */
    @InjectView(R.id.btn_login)
    AppCompatButton mButtonLogin;
    @InjectView(R.id.btn_skip)
    AppCompatButton mButtonSkip;
    @InjectView(R.id.tv_cb)
    TextView mCbText;
    @InjectView(R.id.photoguide_progress_layout)
    LinearLayout mProgressLayout;
    @InjectView(R.id.walkthrough_view_pager)
    WalkthroughCustomViewPager mViewPager;
    @InjectView(R.id.segmentedProgressBar)
    SegmentedProgressBar mSegmentedProgressBar;
    @InjectView(R.id.left_touch_area)
    FrameLayout mLeftTouch;
    @InjectView(R.id.right_touch_area)
    FrameLayout mRightTouch;
    @InjectView(R.id.walkthrough_bottom_layout)
    LinearLayout mBottomLayout;
    /**
     * Built in onViewCreated. Its page count sets the number of progress segments and the last
     * index, after which a right tap wraps to page 0.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Retry/cancel dialog for recoverable provisioning errors. Its positive listener is set again
     * on every provision call.
     */
    private DialogBuilder mainDialog;
    /**
     * Shown for failed device checks and server exceptions. Its single button dismisses it and
     * closes the task's activities.
     */
    private DialogBuilder serverErrorDialog;
    /**
     * Shown when the permission request comes back refused. Its message is rebuilt from the denied
     * permission list each time.
     */
    private DialogBuilder permissionDialog;
    /**
     * Passed unchanged to observeOffersFull when the sync stream is assembled.
     */
    protected String productCodes = "GIFT+LIFE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";
    /**
     * The five services below are built from the activity in onCreate, and each supplies one
     * stream to createSyncSingle.
     */
    private OfferSyncManager productRepository;
    private DealsCategoryRepository deviceRepository;
    private VideoContentService sessionRepository;
    private VideoPackageService tokenRepository;
    private VoucherService profileRepository;
    /**
     * A touch held this long on either tap zone counts as a long press and pauses the progress
     * bar.
     */
    final long longPressDelayMs = 250L;
    private Handler handler;
    private Runnable longPressRunnable;
    /**
     * Set by longPressRunnable and cleared on release, so the next ACTION_UP resumes playback
     * instead of changing page.
     */
    private boolean isLongPressed = false;
    private List<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts without the loading state; provision turns it on while the FCM token is
        // forwarded.
        setLoading(false);
        url = "walkthrough_screen";

        productRepository = new OfferSyncManager(activity);
        deviceRepository = new DealsCategoryRepository(activity);
        sessionRepository = new VideoContentService(activity);
        tokenRepository = new VideoPackageService(activity);
        profileRepository = new VoucherService(activity);

        // Dialogs are prepared here, before any view exists, so provision and onActivityResult can
        // show them without building them.
        setupDialogs(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.walkthrough_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerAdapter = new TabPagerAdapter(requireActivity().getSupportFragmentManager(), activity);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        mSegmentedProgressBar.setViewPager(mViewPager);
        // The segment count follows the adapter, so adding or removing a page changes the bar with
        // no other edit. The listener set next restarts from page 0 when the last segment ends.
        mSegmentedProgressBar.setSegmentCount(pagerAdapter.getCount());
        mSegmentedProgressBar.start();
        mSegmentedProgressBar.setListener(progressListener);

        // Phone-state permissions are asked for only on API 28 (P) and below; on newer versions
        // the list stays empty.
        String[] neededPermissions = new String[0];
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            neededPermissions = PermissionLists.phoneStatePermissions;
        }
        setupTermsText();
        // Buttons and tap zones stay without listeners until this chain passes. Missing
        // permissions are requested first, then a missing overlay permission is offered, and
        // listeners are bound here only when both are already in place. Otherwise
        // bindTouchListeners is reached later from onActivityResult or from the overlay dialog.
        if (!PermissionUtils.arePermissionsGranted(activity, neededPermissions)) {
            requestPermissions(neededPermissions);
        } else if (!Settings.canDrawOverlays(activity)) {
            showOverlayPermissionDialog();
        } else {
            bindTouchListeners();
        }

        // The handler is created on the thread running onViewCreated, which is the same thread
        // where the touch handlers post and remove the long-press runnable.
        handler = new Handler();
        // Runs only if the finger is still down after longPressDelayMs, because ACTION_UP removes
        // it first.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                Logger2.log("Long press!");
                mSegmentedProgressBar.pause();
                isLongPressed = true;
            }
        };

        // On tablets the bottom bar gets margins built from 20 dp, five times that at the sides.
        // At density 2.0 that is 40 px, giving 200 px left and right and 40 px top and bottom. The
        // cast assumes the bar's parent is a RelativeLayout.
        if (DisplayUtils.isTablet(activity)) {
            float logicalDensity = activity.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * logicalDensity);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            params.setMargins(padding * 5, padding, padding * 5, padding);
            mBottomLayout.setLayoutParams(params);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 carries the permission outcome. A result code other than 102 or 0
        // (RESULT_CANCELED) counts as granted and moves on to the overlay step. 102 or 0 shows the
        // permission dialog instead.
        if (requestCode == 101) {
            if (resultCode != 102 && resultCode != 0) {
                if (!Settings.canDrawOverlays(activity)) {
                    showOverlayPermissionDialog();
                } else {
                    bindTouchListeners();
                }
            } else {
                // Result data can be absent; the denied list is then null, and
                // buildPermissionMessage receives null.
                String[] deniedPermissions = data != null ? data.getStringArrayExtra("RESULT_DENIED_PERMISSIONS") : null;
                permissionDialog.setMessage(PermissionCheckerActivity.buildPermissionMessage(activity, deniedPermissions));
                permissionDialog.show();
            }

        } else if (requestCode == 104) {
            // Returning from the overlay settings screen binds the listeners whatever the user
            // chose there, so the walkthrough still works without overlay permission.
            bindTouchListeners();
        }

    }

    private void requestPermissions(String[] permissions) {
        // Only permissions still denied are passed on, so granted ones are not asked for again.
        String[] neededPermissions = PermissionUtils.getDeniedPermissions(activity, permissions);
        Navigator.requestPermissions(activity, neededPermissions, null);
    }

    private void showOverlayPermissionDialog() {
        // Confirm opens system settings with request code 104. Cancel binds the listeners at once,
        // so declining overlay permission does not block the walkthrough.
        OverlayPermissionDialogFragment overlayPermissionDialogFragment = new OverlayPermissionDialogFragment();
        overlayPermissionDialogFragment.setListener(new OverlayPermissionDialogFragment.ResultListener() {
            @Override
            public void onConfirm() {
                openOverlaySettings();
            }

            @Override
            public void onCancelled() {
                bindTouchListeners();
            }
        });
        overlayPermissionDialogFragment.show(getChildFragmentManager(), "PERMISSION_OVERLAY_DIALOG_TAG");
    }

    private void openOverlaySettings() {
        Intent in = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI points the settings screen at this app's own overlay entry. Request code
        // 104 is the one onActivityResult checks.
        in.setData(Uri.fromParts("package", activity.getPackageName(), null));
        startActivityForResult(in, 104);
    }

    /**
     * Verifies the device, then finishes onboarding. If resetRequestClient returns true, the
     * completion steps run at once; otherwise loading is shown while the FCM token is forwarded,
     * and the same steps run in that callback's success. Completion logs the done event, enables
     * promo and auto-login, saves the terms and walkthrough flags, starts the sync and opens login
     * or the dashboard.
     */
    private void provision(boolean isLogin) {
        DeviceIntegrityChecker checker = new DeviceIntegrityChecker(activity);
        AppSyncManager appSyncManager = new AppSyncManager(activity);
        ProfileService2 onboardingPrefs = new ProfileService2(activity);
        // Registered again on each call, so "try again" repeats provisioning with the same isLogin
        // value.
        mainDialog.setPositiveListener(view -> {
            retryProvision(isLogin, view);
        });
        checker.verify(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false verification result goes to serverErrorDialog with the checker's own
                // message; that dialog's button exits the task.
                if (!result) {
                    serverErrorDialog.setMessage(checker.getErrorMessage()).show();
                } else {
                    if (appSyncManager.resetRequestClient()) {
                        AnalyticsTracker.logEvent(activity, "walkthrough_done_button");
                        onboardingPrefs.setPromoEnabled(true);
                        onboardingPrefs.setAutoLogin(true);
                        // Pressing Masuk or Lewati accepts the terms shown above them (tv_cb) and
                        // ends the walkthrough: the two flags DashboardActivity checks.
                        AppPreferences.getInstance(activity).saveTncFinish(true);
                        AppPreferences.getInstance(activity).saveWalkthroughFinish(true);

                        // The sync starts before navigation, so it runs while the next screen
                        // opens. Its outcome is stored in preferences rather than returned here.
                        startSync();

                        // This login branch passes true and leaves this activity running. The
                        // token-forwarding path below passes false and finishes it.
                        if (isLogin) {
                            Navigator.openLogin(activity, true);
                        } else {
                            // A stored non-empty deep link is read, cleared and then opened on the
                            // dashboard, so it is used once. A null or empty one opens the plain
                            // dashboard.
                            if (AppPreferences.getInstance(activity).getDeepLinkUri() != null && !TextUtils.isEmpty(AppPreferences.getInstance(activity).getDeepLinkUri().toString())) {
                                Uri uri = AppPreferences.getInstance(activity).getDeepLinkUri();
                                AppPreferences.getInstance(activity).saveDeepLinkUri(null);
                                Navigator.openDashboardUri(activity, uri);
                            } else {
                                Navigator.openDashboard(activity);
                            }
                            activity.finish();
                        }
                    } else {
                        setLoading(true);
                        appSyncManager.forwardFcmToken(new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                // The callback can arrive after the fragment has been detached,
                                // when activity and getString can no longer be used, so it returns
                                // early.
                                if (!isAdded()) return;

                                // url (the screen name) is overwritten here, so the offer-source event is
                                // recorded as "open_app".
                                url = "open_app";
                                AnalyticsTracker.trackOfferSource(activity, url, pageTitle, null);

                                AnalyticsTracker.logEvent(activity, "walkthrough_done_button");
                                onboardingPrefs.setPromoEnabled(true);
                                onboardingPrefs.setAutoLogin(true);
                                AppPreferences.getInstance(activity).saveTncFinish(true);
                                AppPreferences.getInstance(activity).saveWalkthroughFinish(true);
                                startSync();
                                if (isLogin) {
                                    Navigator.openLogin(activity, false);
                                    activity.finish();
                                } else {
                                    if (AppPreferences.getInstance(activity).getDeepLinkUri() != null && !TextUtils.isEmpty(AppPreferences.getInstance(activity).getDeepLinkUri().toString())) {
                                        Uri uri = AppPreferences.getInstance(activity).getDeepLinkUri();
                                        AppPreferences.getInstance(activity).saveDeepLinkUri(null);
                                        Navigator.openDashboardUri(activity, uri);
                                    } else {
                                        Navigator.openDashboard(activity);
                                    }
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (!isAdded()) return;

                                setLoading(false);
                                // Checks run in order and the first match decides. Local and
                                // maintenance errors offer a retry through mainDialog, server
                                // exceptions go to serverErrorDialog, and anything else shows the
                                // generic server error text with a retry.
                                if (throwable instanceof LocalException) {
                                    AnalyticsTracker.recordErrorMessage(new LocalException(((LocalException) throwable).getErrorMessage()), ((LocalException) throwable).getErrorMessage());
                                    mainDialog.setMessage(((LocalException) throwable).getErrorMessage()).show();
                                } else if (throwable instanceof ServerMaintenanceException) {
                                    AnalyticsTracker.recordErrorMessage(throwable, "Server Maintenance");
                                    mainDialog.setMessage(((ServerMaintenanceException) throwable).getErrorMessage()).show();
                                } else if (throwable instanceof RetrofitServerException) {
                                    AnalyticsTracker.recordErrorMessage(throwable, "Server Exception");
                                    serverErrorDialog.setMessage(((RetrofitServerException) throwable).getErrorMessage()).show();
                                } else {
                                    AnalyticsTracker.recordErrorMessage(throwable, "Provisioning Failed");
                                    mainDialog.setMessage(getString(R.string.login_error_message_server_error)).show();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Same routing as the token-forwarding error handler, except that the fallback
                // message comes from BaseActivity.getErrorMessage. Loading is not reset because
                // this path never set it.
                if (throwable instanceof LocalException) {
                    AnalyticsTracker.recordErrorMessage(new LocalException(((LocalException) throwable).getErrorMessage()), ((LocalException) throwable).getErrorMessage());
                    mainDialog.setMessage(((LocalException) throwable).getErrorMessage()).show();
                } else if (throwable instanceof ServerMaintenanceException) {
                    AnalyticsTracker.recordErrorMessage(throwable, "Server Maintenance");
                    mainDialog.setMessage(((ServerMaintenanceException) throwable).getErrorMessage()).show();
                } else if (throwable instanceof RetrofitServerException) {
                    AnalyticsTracker.recordErrorMessage(throwable, "Server Exception");
                    serverErrorDialog.setMessage(((RetrofitServerException) throwable).getErrorMessage()).show();
                } else {
                    AnalyticsTracker.recordErrorMessage(throwable, BaseActivity.getErrorMessage(activity, throwable));
                    mainDialog.setMessage(BaseActivity.getErrorMessage(activity, throwable)).show();
                }
            }
        });
    }

    private void retryProvision(boolean isLogin, View view) {
        // The new attempt starts before the dialog is dismissed.
        provision(isLogin);
        mainDialog.dismiss();
    }

    private void setupDialogs(Bundle savedInstanceState) {
        // Each dialog is created once, given the saved state and prepared. Later code only swaps
        // its message, and for mainDialog its positive listener, before showing it.
        mainDialog = DialogBuilder.create(activity);
        mainDialog.setBundle(savedInstanceState);
        mainDialog.setMessage(getString(R.string.login_error_message_server_error));
        mainDialog.setPositiveButton(getString(R.string.message_box_try_again));
        mainDialog.setNegativeButton(getString(R.string.message_box_cancel));
        mainDialog.setNegativeListener(this::onCancelClick);
        mainDialog.prepare();

        serverErrorDialog = DialogBuilder.create(activity);
        serverErrorDialog.setBundle(savedInstanceState);
        serverErrorDialog.setNegativeButton(getString(R.string.message_box_cancel));
        serverErrorDialog
                .setNegativeListener(this::onExitAffinityClick);
        serverErrorDialog.prepare();

        permissionDialog = DialogBuilder.create(activity);
        permissionDialog.setBundle(savedInstanceState);
        permissionDialog.setMessage(getString(R.string.terms_conditions_error_message));
        permissionDialog.setNegativeButton(getString(R.string.message_box_exit));
        permissionDialog.setNegativeListener(this::onExitClick);
        permissionDialog.prepare();
    }

    private void onCancelClick(View view) {
        activity.finish();
    }

    private void onExitAffinityClick(View view) {
        serverErrorDialog.dismiss();
        activity.finishAffinity();
    }

    private void onExitClick(View view) {
        activity.finish();
    }

    /**
     * Reached from onViewCreated, onActivityResult or the overlay dialog's cancel, possibly more
     * than once; setting a listener again replaces the previous one. The lint warning is
     * suppressed because the touch handlers do not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListeners() {

        mButtonLogin.setOnClickListener(this::onLoginClick);
        mButtonSkip.setOnClickListener(this::onSkipClick);

        mLeftTouch.setOnTouchListener(this::onLeftTouch);
        mRightTouch.setOnTouchListener(this::onRightTouch);

    }

    private void onLoginClick(View view) {
        AnalyticsTracker.logEvent(activity, "walkthrough_login_button");
        // Clears the privacy-updated flag before provisioning. Login and skip differ only in the
        // analytics event and the isLogin value.
        AppPreferences.getInstance(activity).clearPrivacyUpdated();
        provision(true);
    }

    private void onSkipClick(View view) {
        AnalyticsTracker.logEvent(activity, "walkthrough_login_skip_button");
        AppPreferences.getInstance(activity).clearPrivacyUpdated();
        provision(false);
    }

    /**
     * ACTION_DOWN schedules the long-press runnable and ACTION_UP cancels it. A release after a
     * hold calls start(). A tap calls previous() past the first page, or reset() then start() on the first page.
     * Other actions are ignored.
     */
    private boolean onLeftTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.log("touched down");
                handler.postDelayed(longPressRunnable, longPressDelayMs);
                break;
            case MotionEvent.ACTION_UP:
                Logger2.log("touched up");
                // Removing the pending runnable means a release within 250 ms never pauses the
                // bar, and the touch counts as a tap.
                handler.removeCallbacks(longPressRunnable);

                if (isLongPressed) {
                    mSegmentedProgressBar.start();
                    isLongPressed = false;
                } else {
                    if (mViewPager.getCurrentItem() > 0) {
                        mSegmentedProgressBar.previous();
                    } else {
                        mSegmentedProgressBar.reset();
                        mSegmentedProgressBar.start();
                    }
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps this view receiving the
        // rest of the gesture so that ACTION_UP arrives.
        return true;
    }

    /**
     * A hold and release behave as on the left zone. A tap moves the pager itself forward,
     * wrapping after the last page.
     */
    private boolean onRightTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.log("touched down");
                handler.postDelayed(longPressRunnable, longPressDelayMs);
                break;
            case MotionEvent.ACTION_UP:
                Logger2.log("touched up");
                handler.removeCallbacks(longPressRunnable);

                if (isLongPressed) {
                    mSegmentedProgressBar.start();
                    isLongPressed = false;
                } else {
                    // With 5 pages, a tap on index 1 goes to 2, and a tap on index 4 goes to 0
                    // after reset() and start().
                    int num = mViewPager.getCurrentItem() + 1;
                    // wrap around to the first page after the last one
                    if (mViewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                        mSegmentedProgressBar.reset();
                        mSegmentedProgressBar.start();
                        num = 0;
                    }
                    // Passing false jumps to the page without the scroll animation.
                    mViewPager.setCurrentItem(num, false);
                }
                break;
        }
        return true;
    }

    /**
     * Colours two fixed character ranges of walkthrough_cb, [54, 72) and [77, 94), which are 18
     * and 17 characters long, and makes each one open a web page. The offsets are hard-coded, so
     * editing or translating the string means updating them. A string shorter than 94 characters
     * makes setSpan throw.
     */
    private void setupTermsText() {
        final SpannableString ss = new SpannableString(getString(R.string.walkthrough_cb));
        ss.setSpan(new ForegroundColorSpan(Color.CYAN), 54, 72, 0);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebPage(R.string.web_terms_and_condition, "tnc_screen");
            }
        }, 54, 72, 0);

        ss.setSpan(new ForegroundColorSpan(Color.CYAN), 77, 94, 0);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebPage(R.string.title_web_privacy_policy, "privacy_policy_screen");
            }
        }, 77, 94, 0);

        // Without LinkMovementMethod the ClickableSpans are drawn but do not receive clicks.
        mCbText.setMovementMethod(LinkMovementMethod.getInstance());
        mCbText.setText(ss, TextView.BufferType.SPANNABLE);

        // On tablets the text gets 80 dp side margins and half that below. At density 2.0 that is
        // 160 px left and right and 80 px at the bottom.
        if (DisplayUtils.isTablet(activity)) {
            float logicalDensity = activity.getResources().getDisplayMetrics().density;
            int p = (int) (80 * logicalDensity);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCbText.getLayoutParams();
            params.setMargins(p, 0, p, p / 2);
            mCbText.setLayoutParams(params);
        }
    }

    /**
     * The title resource is resolved to text here and sent as an extra alongside the screen name.
     */
    private void openWebPage(int title, String screenName) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("x-title", getString(title));
        intent.putExtra("screen_name", screenName);
        startActivity(intent);
    }

    /**
     * Records that a sync was started, then subscribes to the merged stream and stores its outcome
     * as a result code: 900001 on completion, otherwise an error code. The matching local
     * broadcast is sent only when the activity is already finishing or destroyed, but the code is
     * stored in every case.
     */
    private void startSync() {
        AppPreferences.getInstance(activity).saveSplashScreenResultCheck(true);

        // Emitted items are ignored because onNext is empty; only completion or error affects the
        // stored result.
        createSyncSingle().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                Intent intent = new Intent("com.dorbetec.indramayu.core.action.splash_screen_sync_success");
                if (activity.isFinishing() || activity.isDestroyed()) {
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                }
                AppPreferences.getInstance(activity).saveSplashSyncResultCode(900001);
            }

            @Override
            public void onError(Throwable e) {
                Intent intent = new Intent("com.dorbetec.indramayu.core.action.splash_screen_sync_error");
                // This is the code for any error not matched below. Checks run in order, so a
                // LocalNetworkErrorException that is not also a ServerInvalidSessionException
                // becomes 900402.
                int errorCode = 900499;

                if (e instanceof ServerInvalidSessionException) {
                    errorCode = 900401;
                } else if (e instanceof LocalNetworkErrorException) {
                    errorCode = 900402;
                } else if (e instanceof ServerMaintenanceException) {
                    errorCode = 900403;
                } else if (e instanceof ServerSessionExpiredException) {
                    errorCode = 900404;
                } else if (e instanceof LocalAutoTimeErrorException) {
                    errorCode = 900405;
                }
                intent.putExtra("extra_sync_error_throwable", errorCode);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                }
                AppPreferences.getInstance(activity).saveSplashSyncResultCode(errorCode);
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * Merges the five streams. The result completes once all five complete and errors as soon as
     * any one errors, which startSync turns into a result code.
     */
    private Observable createSyncSingle() {
        return Observable.merge(
                productRepository.observeOffersFull(productCodes),
                deviceRepository.categoriesObservable(DisplayUtils.isDarkMode(activity)),
                sessionRepository.observeVideoContents(),
                tokenRepository.resetRequestClient(),
                profileRepository.observeVouchers());
    }

    private SegmentedProgressBarListener progressListener = new SegmentedProgressBarListener() {
        @Override
        public void onPage(int oldPageIndex, int newPageIndex) {

        }

        @Override
        public void onFinished() {
            // Ignored once the fragment is gone. Otherwise it returns to page 0, resets and
            // starts again.
            if (isAdded()) {
                mViewPager.setCurrentItem(0, false);
                mSegmentedProgressBar.reset();
                mSegmentedProgressBar.start();
            }
        }
    };

    /**
     * Logs a screen view each time a page is selected; the scroll callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            AnalyticsTracker.logOfferWithSource(activity, pageScreenName(position), null, null);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Positions 1 to 4 map to walkthrough_2 through walkthrough_5, and 0 or any other position
        // falls back to walkthrough_1. So position 3 yields walkthrough_4_screen, and a page at
        // position 5 would be logged as the first.
        private String pageScreenName(int position) {
            switch (position) {
                case 1:
                    return "walkthrough_2_screen";
                case 2:
                    return "walkthrough_3_screen";
                case 3:
                    return "walkthrough_4_screen";
                case 4:
                    return "walkthrough_5_screen";
                default:
                    return "walkthrough_1_screen";
            }
        }
    };

}
