/*
 * Shared base for the offer detail screens. onCreate reads the offer, ad id, source and promo
 * group from the host activity's intent, picks a dialog title and a tracking screen name by offer
 * kind, and builds a progress dialog; onResume reports the screen, and onViewCreated wires a
 * throttled share button. Subclasses call checkRedeemEligibility before redeeming: it runs local
 * checks in a fixed order and, for offers flagged for it, a Play Integrity nonce request and
 * verdict, answering through a ResultCallback. The three dialog helpers share dialogTitle, and
 * each one's close button goes to the dashboard.
 */
package com.dorbetec.indramayu.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import unnamed.AnalyticsTracker;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BannerRepository;
import unnamed.BaseFragment;
import unnamed.ConnectivityUtil;
import unnamed.DebouncedClickListener;
import unnamed.DefaultValues;
import unnamed.DeviceInfo2;
import unnamed.DialogBuilder;
import com.google.android.play.core.integrity.IntegrityServiceException;
import unnamed.Navigator;
import unnamed.PermissionLists;
import unnamed.PermissionUtils;
import unnamed.OfferSyncManager;
import unnamed.PlayIntegrityService;
import unnamed.ProfileService2;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.ToastHelper;

/**
 * Implements the captcha listener so that showCaptchaDialog can register this fragment; answers
 * arrive in isCorrect. Subclasses must supply isContentScrolledToEnd, which the eligibility chain
 * consults.
 */
public abstract class OfferDetailBaseFragment extends BaseFragment
        implements CaptchaFragmentDialog.CaptchaResultListener {

    /**
     * Set by the matching view injector; it is null before injection and after reset, and
     * getBannerUrl measures it to choose a banner size.
     */
    @InjectView(R.id.iv_banner)
    ImageView mBannerImageView;
    @InjectView(R.id.btn_share)
    AppCompatButton mShareButton;

    /**
     * Read from the BUNDLE_OFFER extra in onCreate; most methods here dereference it directly, so
     * the host intent has to carry it.
     */
    protected Offer offer;
    /**
     * Holds onCreate's bundle so that dialogs built after onCreate can be restored from the same
     * state.
     */
    private Bundle savedState;
    /**
     * Read from the intent for subclasses; this class only stores it.
     */
    protected String promoGroupId;
    /**
     * Title for every dialog built by showMessageDialog, showErrorDialog and showConfirmDialog,
     * chosen in onCreate from the offer kind.
     */
    protected String dialogTitle;
    protected OfferSyncManager redeemTracker;
    protected RedeemManager offerService;
    protected ProfileService2 userSession;
    /**
     * Passed to the screen tracking and share calls, and returned as the category for life-or-ads
     * offers in getOfferCategory.
     */
    protected String offerSource;
    protected String adsId;
    /**
     * One instance per fragment creation; showCaptchaDialog shows it again only when it is not
     * already added.
     */
    protected CaptchaFragmentDialog captchaDialog;

    /**
     * Built once in onCreate, so showProgress works at any point afterwards, including from
     * asynchronous callbacks.
     */
    protected DialogBuilder progressDialog;

    private BannerRepository bannerRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are set up in onCreate (the host activity is known since onAttach), so every
        // onViewCreated of this family finds them.
        redeemTracker = new OfferSyncManager(activity);
        offerService = new RedeemManager(activity);
        userSession = new ProfileService2(activity);
        bannerRepository = new BannerRepository(activity);

        Intent intent = activity.getIntent();
        if (intent != null) {
            offer = intent.getParcelableExtra("BUNDLE_OFFER");
            adsId = intent.getStringExtra("BUNDLE_OFFER_ADS");
            offerSource = intent.getStringExtra("BUNDLE_OFFER_SOURCE");
            // Title choice: a life offer that is also life-or-ads gets life_dialog_title, any
            // other life offer gets the life promo title, and gifts and all remaining offers get
            // their own titles; for example isLife true with isLifeOrAds false gives
            // dialog_promo_title_life.
            if (offer.isLife()) {
                dialogTitle = getString(offer.isLifeOrAds() ? R.string.life_dialog_title : R.string.dialog_promo_title_life);
            } else if (offer.isGift()) {
                dialogTitle = getString(R.string.dialog_promo_title_gift);
            } else {
                dialogTitle = getString(R.string.dialog_promo_title);
            }

            promoGroupId = intent.getStringExtra("BUNDLE_OFFER_PROMO_GROUP_ID");
        }
        // The listener is not attached here; showCaptchaDialog sets it after showing the dialog.
        captchaDialog = new CaptchaFragmentDialog();

        // Order matters: isLifeOrAds is tested before isLife, so an offer matching both is tracked
        // as news. An offer matching none leaves url unchanged, and onResume then falls
        // back to the generic fragment log.
        if (offer.isLifeOrAds()) {
            url = "life_news_detail_screen";
        } else if (offer.isLife()) {
            url = "life_offer_detail_screen";
        } else if (offer.isGift()) {
            url = "gift_offer_detail_screen";
        } else if (offer.isPrivilege()) {
            url = "privilege_offer_detail_screen";
        }

        // pageTitle (the offer id) and url (the screen name) are inherited fields that onResume
        // reads for tracking.
        pageTitle = offer.getOfferId();

        // The saved bundle is handed to the progress dialog builder before it is stored, so a
        // restored fragment builds its dialog from the same state.
        setupProgressDialog(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * The state this fragment was restored from (null on a first start); dialogs built later restore
     * from it.
     */
    protected Bundle getSavedState() {
        return savedState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(url)) {
            // Runs on every resume, not only the first show, so returning to the screen is
            // reported again with the screen name, offer id and source.
            AnalyticsTracker.trackOfferSource(activity, url, pageTitle, offerSource);
        } else {
            Analytics.getInstance(activity).logFragmentShow(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getThrottleInterval returns 1000 ms to the debouncing listener. A click logs the share,
        // then opens the share dialog with buildShareText's text and getBannerUrl's result, which
        // can be null when no banner matches.
        mShareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsTracker.trackSocialShare(getContext(), "share_dialog", offer.getOfferId(),
                        (String) null, offerSource, adsId);
                Navigator.openShareDialog(activity, buildShareText().toString(),
                        getBannerUrl(mBannerImageView), offer.getOfferId(),
                        offer.getName(), adsId, offerSource);
            }

            @Override
            public long getThrottleInterval() {
                return 1000;
            }
        });

        // Visibility is only ever raised here: an offer with SNS share text, or any privilege
        // offer, shows the button, while every other offer keeps the visibility its layout gave
        // it.
        if ((offer.getSns() != null && offer.getSns().hasShareText()) || offer.isPrivilege()) {
            mShareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the generic share string directly after the offer name with no separator, and
     * returns the builder itself so callers can extend it before calling toString.
     */
    public StringBuilder buildShareText() {
        return new StringBuilder()
                .append(offer.getName())
                .append(getString(R.string.generic_share_text));
    }


    /**
     * Checks run in order, and the first failing one shows its own toast or dialog and answers
     * false: connectivity, automatic time, login, child offer, codes left, scrolled to end, then
     * integrity. Only the integrity step is asynchronous; every earlier answer is given before
     * this method returns. For example, a logged-in user on a normal offer with zero codes left
     * gets the redeem count dialog, and scrolling is never checked.
     */
    protected void checkRedeemEligibility(ResultCallback<Boolean> callback) {
        if (!ConnectivityUtil.isConnected(activity)) {
            ToastHelper.show(activity, R.string.generic_error_no_connection, Toast.LENGTH_LONG);
            callback.onSuccess(false);
        } else if (!DeviceInfo2.isAutoTimeEnabled(activity)) {
            ToastHelper.show(activity, R.string.error_auto_time_update, Toast.LENGTH_LONG);
            callback.onSuccess(false);
        } else if (!userSession.isLoggedIn()) {
            // promoType is compared ignoring case, and any value other than LIFE or GIFT is logged
            // as a privilege redeem tap before the login screen opens.
            if (offer.getPromoType().equalsIgnoreCase("LIFE")) {
                AnalyticsTracker.logEvent(activity, "life_redeem_button");
            } else if (offer.getPromoType().equalsIgnoreCase("GIFT")) {
                AnalyticsTracker.logEvent(activity, "gift_redeem_button");
            } else {
                AnalyticsTracker.logEvent(activity, "privilege_redeem_button");
            }
            Navigator.openLogin(activity, true);
            callback.onSuccess(false);
        } else if (offer.isChild()) {
            showMessageDialog(R.string.error_redeem_invalid_category);
            callback.onSuccess(false);
        } else if (offer.getRedeemCodeLeft() < 1 && !offer.isGamification()) {
            showMessageDialog(R.string.error_redeem_count);
            callback.onSuccess(false);
        } else if (!isContentScrolledToEnd()) {
            ToastHelper.show(activity, getResources().getString(R.string.error_scroll_to_read), Toast.LENGTH_LONG);
            callback.onSuccess(false);
        } else if (offer.isIntegrityCheck() && !AppPreferences.getInstance(activity).isIntegrityValidated()) {
            showProgress(true);

            PlayIntegrityService integrityService = new PlayIntegrityService(activity);
            // Two steps: a nonce is fetched first, then passed together with
            // DefaultValues.DEFAULT_TIMEOUT_ID to the verdict check.
            integrityService.requestNonce(new ResultCallback<String>() {
                @Override
                public void onSuccess(String nonce) {
                    integrityService.checkPlayIntegrity(DefaultValues.DEFAULT_TIMEOUT_ID, nonce,
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean successVerdict) {
                                    // The raw verdict is logged before anything else happens, so
                                    // false verdicts are tracked as well.
                                    AnalyticsTracker.trackIntegrityVerdict(
                                            activity, "play_integrity_verdict_result", null, successVerdict, null, null);

                                    // Progress is hidden before the verdict is passed on; a false
                                    // verdict also shows a message dialog whose close button leads
                                    // to the dashboard.
                                    showProgress(false);
                                    callback.onSuccess(successVerdict);

                                    if (!successVerdict) {
                                        showMessageDialog(R.string.error_integrity_verdict_false);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    showProgress(false);

                                    // Integrity service errors do not reach callback.onError. Each
                                    // listed code logs its own response text and error tag, from
                                    // 4501 to 4507, then shows a dialog; any other throwable is
                                    // forwarded to the caller.
                                    if (throwable instanceof IntegrityServiceException) {
                                        // error codes reported by the Play Integrity API
                                        int errorCode = ((IntegrityServiceException) throwable).getErrorCode();

                                        if (errorCode == -1) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_api_not_available));
                                            AnalyticsTracker.recordError(throwable, "4501");
                                            showConfirmDialog(R.string.error_integrity_title, R.string.error_integrity_api_not_available);

                                        } else if (errorCode == -14) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_play_services));
                                            AnalyticsTracker.recordError(throwable, "4502");
                                            showConfirmDialog(R.string.error_integrity_title, R.string.error_integrity_play_services);

                                        } else if (errorCode == -9) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_app_not_installed));
                                            AnalyticsTracker.recordError(throwable, "4503");
                                            showConfirmDialog(R.string.error_integrity_title, R.string.error_integrity_app_not_installed);

                                        } else if (errorCode == -15) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_nonce_not_base64));
                                            AnalyticsTracker.recordError(throwable, "4504");
                                            showConfirmDialog(R.string.error_integrity_nonce_title, R.string.error_integrity_nonce_not_base64);

                                        } else if (errorCode == -2) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_cannot_bind_to_service));
                                            AnalyticsTracker.recordError(throwable, "4505");
                                            showErrorDialog(R.string.error_integrity_title_verdict, R.string.error_integrity_cannot_bind_to_service);

                                        } else if (errorCode == -6) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_play_store_account_not_found));
                                            AnalyticsTracker.recordError(throwable, "4506");
                                            showConfirmDialog(R.string.error_integrity_account_title, R.string.error_integrity_play_store_account_not_found);

                                        } else if (errorCode == -4) {
                                            AnalyticsTracker.trackIntegrityVerdict(
                                                    activity, "play_integrity_response",
                                                    null, null, String.valueOf(errorCode), activity.getString(R.string.error_integrity_network_error));
                                            AnalyticsTracker.recordError(throwable, "4507");
                                            showConfirmDialog(R.string.error_integrity_network_title, R.string.error_integrity_network_error);
                                        }
                                    } else {
                                        callback.onError(throwable);
                                    }
                                }
                            });
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failed nonce request ends the attempt before any verdict is asked for;
                    // progress is hidden and the error is forwarded.
                    showProgress(false);
                    callback.onError(throwable);
                }
            });
        } else {
            // Every local check passed and no integrity check is due, so the answer is given at
            // once.
            callback.onSuccess(true);
        }
    }

    /**
     * The dialog is cancelable and tagged, it is restored from the saved bundle and prepared
     * before getDialog is called, and its cancel hook dismisses the builder. The hook's own
     * dismiss does nothing.
     */
    private void setupProgressDialog(Bundle savedInstanceState) {
        progressDialog = DialogBuilder.create(activity);
        progressDialog.setBundle(savedInstanceState);
        progressDialog.setCancelable(true);
        progressDialog.setDialogTag("PLAY_STORE_ACCOUNT_NOT_FOUND");
        progressDialog.prepare();

        progressDialog.getDialog().onCancel(new DialogInterface() {
            @Override
            public void cancel() {
                progressDialog.dismiss();
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Does nothing while the fragment is detached or before the dialog exists, so late callbacks
     * from the eligibility chain or from a redeem do not touch it.
     */
    protected void showProgress(boolean show) {
        if (isAdded()) {
            if (progressDialog != null) {
                if (show) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * True when the camera may be used. Without the permission it is requested and false is
     * reported, so the scan starts on the next tap once granted.
     */
    protected void checkCameraPermission(ResultCallback<Boolean> callback) {
        if (PermissionUtils.arePermissionsGranted(activity, PermissionLists.cameraPermissions)) {
            callback.onSuccess(true);
        } else {
            Navigator.requestPermissions(activity, PermissionLists.cameraPermissions, null);
            callback.onSuccess(false);
        }
    }

    /**
     * The early return keeps repeated taps from showing the dialog twice. The arguments set
     * redeem_confirmation_message to true, and the listener is attached after show so that
     * isCorrect reaches this fragment.
     */
    protected void showCaptchaDialog() {
        if (captchaDialog.isAdded()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("redeem_confirmation_message", true);
        captchaDialog.setArguments(bundle);
        captchaDialog.show(fm, "TAG_DIALOG_CAPTCHA");
        captchaDialog.setListener(this);
    }

    /**
     * A correct answer logs the redeem with the offer id by kind, checking life first, then gift,
     * then gamification, which is logged as a privilege redeem; an offer of none of these kinds
     * logs nothing. The dialog is dismissed whether the answer is right or wrong.
     */
    @Override
    public void isCorrect(boolean correct) {
        if (correct) {
            if (offer.isLife()) {
                AnalyticsTracker.logOfferWithSource(activity, "life_redeem_button", offer.getOfferId(), null);
            } else if (offer.isGift()) {
                AnalyticsTracker.logOfferWithSource(activity, "gift_redeem_button", offer.getOfferId(), null);
            } else if (offer.isGamification()) {
                AnalyticsTracker.logOfferWithSource(activity, "privilege_redeem_button", offer.getOfferId(), null);

            }
        }
        captchaDialog.dismiss();
    }

    /**
     * Shows the string resource as the message; its close button leaves this screen for the
     * dashboard.
     */
    protected void showMessageDialog(int resId) {
        DialogBuilder.create(activity)
                .setTitle(dialogTitle)
                .setMessage(getString(resId))
                .setPositiveButton(getString(R.string.dialog_action_close))
                .setPositiveListener(this::onMessageDialogOk)
                .show();
    }

    private void onMessageDialogOk(View view) {
        Navigator.openDashboard(activity);
    }

    /**
     * msgId is a format string that takes the text of errorMsgId as its single argument, and the
     * result becomes the message.
     */
    protected void showErrorDialog(int msgId, int errorMsgId) {
        DialogBuilder.create(activity)
                .setTitle(dialogTitle)
                .setMessage(getString(msgId, getString(errorMsgId)))
                .setPositiveButton(getString(R.string.dialog_action_close))
                .setPositiveListener(this::onErrorDialogOk)
                .show();
    }

    private void onErrorDialogOk(View view) {
        Navigator.openDashboard(activity);
    }

    /**
     * Builds the same combined text as showErrorDialog, but places it in the secondary text.
     */
    protected void showConfirmDialog(int msgId, int errorMsgId) {
        DialogBuilder.create(activity)
                .setTitle(dialogTitle)
                .setSecondaryText(getString(msgId, getString(errorMsgId)))
                .setPositiveButton(getString(R.string.dialog_action_close))
                .setPositiveListener(this::onConfirmDialogOk)
                .show();
    }

    private void onConfirmDialogOk(View view) {
        Navigator.openDashboard(activity);
    }


    /**
     * Tells checkRedeemEligibility whether the terms were read to the end; while it returns false,
     * redeeming is refused with a scroll toast.
     */
    protected abstract boolean isContentScrolledToEnd();

    /**
     * Measures the banner at exactly the screen width with an unspecified height, then looks up a
     * banner by offer id and the measured width. For example, on a 1080-pixel-wide display the
     * lookup normally uses 1080. The result is null for a null view, a missing banner or an empty
     * url.
     */
    protected String getBannerUrl(ImageView bannerView) {
        if (bannerView != null) {
            bannerView.measure(View.MeasureSpec.makeMeasureSpec(bannerView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Banner banner = bannerRepository.findByName(offer.getOfferId(),
                    bannerView.getMeasuredWidth());
            if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
                return banner.getUrl();
            }
        }
        return null;
    }


    /**
     * Order decides the result: life-or-ads returns offerSource, which may be null, then life,
     * then privilege or gamification, then gift, and otherwise an empty string. For example, an
     * offer that is both gift and gamification yields privilege.
     */
    protected String getOfferCategory() {
        return offer.isLifeOrAds() ? offerSource :
                offer.isLife() ? "life" :
                        (offer.isPrivilege() || offer.isGamification()) ? "privilege" :
                                offer.isGift() ? "gift" : "";
    }
}
