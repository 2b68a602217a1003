/*
 * Takes an offer delivered by a deeplink, validates it against the server for a logged-in user
 * with a complete profile, then routes to the offer's in-app web view, the system browser or the
 * offer detail screen, and finishes. onCreate builds the two managers and hands the launching
 * intent to handleIntent. handleIntent either uses a parcelled offer directly or resolves a
 * comma-separated id list, first from the local cache and then from the server. validateOffer
 * calls requestOffer: success navigates, and failure goes to handleValidationError, which maps
 * each known exception type to a log line, a recorded error code and an error dialog, then
 * refreshes the offer list through loadOffers. The progress and error dialogs are fields shared
 * across these steps, and fromDeeplinkId records which entry path was taken so analytics can
 * report it.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.OfferSyncManager;
import unnamed.ProfileService2;
import unnamed.AnalyticsTracker;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.ScRegistrationDeviceAlreadyRegisteredException;
import unnamed.ScValidationCantGetEulaException;
import unnamed.ScValidationCantValidateException;
import unnamed.ScValidationDeviceAlreadyRegisteredException;
import unnamed.ScValidationDeviceInvalidException;
import unnamed.ScValidationEulaLimitReachedException;
import unnamed.ScRegistrationFailToValidateException;
import unnamed.ScRegistrationNoActivePolicyException;
import unnamed.ScValidationNoEulaException;
import unnamed.ScRegistrationNotFoundInReportingException;
import unnamed.ScRegistrationNotValidForExtendException;
import unnamed.ScValidationOfferMismatchException;
import unnamed.ScValidationOfferNotFoundException;
import unnamed.ScRegistrationOrderUniqueCodeMismatchException;
import unnamed.ScValidationPageNotAccessibleException;
import unnamed.ScRegistrationProductNotExtendableException;
import unnamed.ScValidationProductNotFoundException;
import unnamed.ScRegistrationLinkAlreadyUsedException;
import unnamed.ScRegistrationTimeExpiredException;
import unnamed.ScRegistrationUniqueCodeInvalidException;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerSessionExpiredException;
import unnamed.ToastHelper;
import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.Logger2;

public class OfferValidationActivity extends BaseActivity {

    /**
     * Set only when the offer arrives as a parcelable extra; the id path and the server fetch pass
     * their offer straight to validateOffer without storing it here.
     */
    private Offer offer;
    private OfferSyncManager offerManager;
    private ProfileService2 careManager;
    /**
     * Null whenever no progress dialog is showing; dismissProgress resets it so that showProgress
     * can build a fresh dialog with a new message.
     */
    private DialogBuilder progressDialog;
    /**
     * Rebuilt by showErrorDialog for each failure; the dialog click handlers dismiss whatever this
     * field holds, so it must be set before they run.
     */
    private DialogBuilder errorDialog;
    /**
     * Plus-separated offer types passed to refreshOffers; loadOffers appends PRIVILEGE to this
     * field for logged-in users.
     */
    private String offerFilter = "GIFT+LIFE+ADS+PORTAL";
    /**
     * True when the screen was opened with a deeplink id list rather than a ready offer; the
     * browser-click analytics use it to report deeplink instead of promo_tab as the source.
     */
    private boolean fromDeeplinkId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_validation);

        // Both managers must exist before handleIntent runs, because the id path reads the offer
        // cache and validateOffer checks login state.
        offerManager = new OfferSyncManager(activity);
        careManager = new ProfileService2(activity);
        fromDeeplinkId = false;

        handleIntent(getIntent());
    }

    /**
     * Closes any visible progress dialog, which clears the field, so the null check below then
     * builds and shows a new dialog with the given message.
     */
    private void showProgress(String message) {
        dismissProgress();

        if (progressDialog == null) {
            progressDialog = DialogBuilder.create(activity)
                    .showLoading(true)
                    .setPositiveButton(getString(R.string.text_cancel))
                    .setProgressMessage(message)
                    .setLoadingEnabled(false)
                    .prepare();
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so callers can invoke it before navigating or
     * showing an error without checking first.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void handleIntent(Intent intent) {
        // Shown first so that it covers both the cached lookup and the server fetch.
        showProgress(getString(R.string.validation_gcm));
        // A parcelled offer takes priority over an id list; with neither extra, no request starts
        // and the progress dialog stays up.
        if (intent.hasExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER")) {
            offer = intent.getParcelableExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER");
            validateOffer(offer);
        } else if (intent.hasExtra("EXTRA_MULTIPLE_DEEPLINK_ID")) {
            fromDeeplinkId = true;
            //analytics for deeplink id
            AnalyticsTracker.trackOrder(this.activity, "scplus_deeplink", null, null, null, null, null);
            loadOffersById(intent.getStringExtra("EXTRA_MULTIPLE_DEEPLINK_ID"));
        }
    }

    /**
     * Validates the first id found in the local offer cache and stops there. Example: for "12,34"
     * with only 34 cached, offer 34 is validated; with neither cached, both ids go to
     * fetchOnDemandOfferGcm and its single returned offer is validated.
     */
    private void loadOffersById(String multipleDeeplinkId) {
        List<String> offersDeeplink = new ArrayList<>(Arrays.asList(multipleDeeplinkId.split(",")));
        boolean gotOffer = false;

        for (String offerId : offersDeeplink) {
            Offer offer = offerManager.getOfferById(offerId);
            if (offer != null) {
                gotOffer = true;
                validateOffer(offer);
                break;
            }
        }

        // Reached only when no id was found in the cache; the server is asked for all the ids in
        // one request.
        if (!gotOffer) {
            offerManager.fetchOnDemandOfferGcm(offersDeeplink, new ResultCallback<Offer>() {
                @Override
                public void onSuccess(Offer offer) {
                    // A null success result is handled like an error: a toast, then finish, so the
                    // user is not left on the progress dialog.
                    if (offer != null) {
                        Logger2.log("gcm::Success retrieve on-demand offer, offerId: %s", offer.getOfferId());
                        validateOffer(offer);
                    } else {
                        Logger2.log("gcm::Failed to retrieve on-demand offer from server");
                        dismissProgress();
                        ToastHelper.show(activity, R.string.error_data_not_found_title, Toast.LENGTH_LONG);
                        activity.finish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // A failed request ends the same way as a null result: progress dismissed, a
                    // toast, and finish.
                    Logger2.log("sync::Offer onDemand get list from API failure", error);
                    dismissProgress();
                    ToastHelper.show(activity, R.string.error_data_not_found_title, Toast.LENGTH_LONG);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Requires a logged-in user with a complete profile; otherwise a dialog offers login instead.
     * On success the route depends on the view properties: in-app web view, external browser, or
     * offer detail when the properties are null or neither flag is set.
     */
    private void validateOffer(final Offer offer) {

        if (careManager.isLoggedIn() && !careManager.isProfileIncomplete()) {
            // Replaces the intent-handling message with the validation message.
            showProgress(getString(R.string.validation_offer));
            offerManager.requestOffer(offer, new ResultCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    Logger2.log("sync::Success to validate Acme Shield to server");
                    // Success and failure both log scplus_validate_eula with the offer id, and
                    // differ only in the status value.
                    AnalyticsTracker.trackOrder(activity, "scplus_validate_eula",
                            null, "success", offer.getOfferId(), null, null);
                    dismissProgress();

                    if (offer.getViewProperties() != null && offer.getViewProperties().isInAppView()) {
                        String webUrl = offer.getViewProperties().getWebView().getUrl();
                        Intent currentIntent = getIntent();
                        // Period and day are forwarded only when both extras exist; otherwise
                        // empty strings are passed in their place.
                        if(currentIntent.hasExtra("EXTRA_SC_DEEPLINK_PERIOD") && currentIntent.hasExtra("EXTRA_SC_DEEPLINK_DAY")) {
                            String period = currentIntent.getStringExtra("EXTRA_SC_DEEPLINK_PERIOD");
                            String day = currentIntent.getStringExtra("EXTRA_SC_DEEPLINK_DAY");
                            Navigator.openOfferWebView(activity, webUrl, offer.getName(), offer.getOfferId(), offer.getPromoType(),
                                    period, day);
                        } else {
                            Navigator.openOfferWebView(activity, webUrl, offer.getName(), offer.getOfferId(), offer.getPromoType(),
                                    "", "");
                        }
                    } else {
                        if (offer.getViewProperties() != null && offer.getViewProperties().isBrowserView()) {
                            // The reported source depends on the entry path, deeplink for an id
                            // list and promo_tab otherwise, before the URL is handed to the system
                            // browser.
                            AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing",
                                    (fromDeeplinkId) ? "deeplink" : "promo_tab",
                                    offer.getOfferId(), offer.getViewProperties().getWebView().getUrl());
                            Navigator.openUriInBrowser(activity, Uri.parse(offer.getViewProperties().getWebView().getUrl()));
                        } else {
                            // Fallback when the view properties are absent or mark neither in-app
                            // nor browser view.
                            Navigator.openOfferDetail(activity, offer, "", "deeplink", null);
                        }                    }

                    // Every success branch ends here, so this screen leaves the back stack once
                    // navigation has started.
                    activity.finish();
                }

                @Override
                public void onError(Throwable error) {
                    AnalyticsTracker.trackOrder(activity, "scplus_validate_eula",
                            null, "failed", offer.getOfferId(), null, null);
                    // Progress is closed before the error is handled so that only the error dialog
                    // remains on screen.
                    dismissProgress();
                    handleValidationError(error);
                }
            });
        } else {
            // Covers both a logged-out user and a user with an incomplete profile; both get the
            // same login prompt.
            dismissProgress();
            DialogBuilder.create(activity)
                    .setTitle(activity.getString(R.string.dialog_title_failed))
                    .setMessage(activity.getString(R.string.validation_offer_need_login))
                    .setFooter(activity.getString(R.string.text_login_now))
                    .setLoadingEnabled(false)
                    .setPositiveListener(this::onExitClicked)
                    .show();
        }
    }

    /**
     * Closes this screen and opens the login screen, passing true through to Navigator.
     */
    private void onExitClicked(View view) {
        this.activity.finish();
        Navigator.openLogin(this.activity, true);
    }


    /**
     * Types are tested in order, each known type with its own log line, error code and dialog
     * message. Any other error goes to the shared showError with no dialog here. Every path then
     * calls loadOffers.
     */
    private void handleValidationError(Throwable error) {
        // Only the fallback branch changes these. For every known type both stay false, so
        // loadOffers(false) refreshes without finishing and the dialog buttons close the screen
        // instead.
        boolean finish = false;
        boolean login = false;

        if (error instanceof ScValidationDeviceInvalidException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationDeviceInvalidException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationDeviceInvalidException) error, "4470");
            // true adds the call and close buttons; the three already-registered and
            // page-not-accessible cases pass false and show only the confirm footer.
            showErrorDialog(getResources().getString(R.string.validation_error_device_invalid), true);
            // showErrorDialog only prepares the dialog, so each branch has to show it itself.
            errorDialog.show();
        } else if (error instanceof ScValidationDeviceAlreadyRegisteredException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationDeviceAlreadyRegisteredException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationDeviceAlreadyRegisteredException) error, "4471");
            showErrorDialog(getResources().getString(R.string.validation_error_device_already_registered), false);
            errorDialog.show();
        } else if (error instanceof ScValidationOfferNotFoundException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationOfferNotFoundException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationOfferNotFoundException) error, "4472");
            showErrorDialog(getResources().getString(R.string.validation_error_offer_not_found), true);
            errorDialog.show();
        } else if (error instanceof ScValidationOfferMismatchException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationOfferMismatchException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationOfferMismatchException) error, "4473");
            showErrorDialog(getResources().getString(R.string.validation_error_offer_mismatched), true);
            errorDialog.show();
        } else if (error instanceof ScValidationCantGetEulaException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationCantGetEulaException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationCantGetEulaException) error, "4474");
            showErrorDialog(getResources().getString(R.string.validation_error_cant_get_eula), true);
            errorDialog.show();
        } else if (error instanceof ScValidationNoEulaException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationNoEulaException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationNoEulaException) error, "4475");
            showErrorDialog(getResources().getString(R.string.validation_error_no_eula), true);
            errorDialog.show();
        } else if (error instanceof ScValidationEulaLimitReachedException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationEulaLimitReachedException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationEulaLimitReachedException) error, "4476");
            showErrorDialog(getResources().getString(R.string.validation_error_eula_limit_reached), true);
            errorDialog.show();
        } else if (error instanceof ScValidationProductNotFoundException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationProductNotFoundException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationProductNotFoundException) error, "4488");
            showErrorDialog(getResources().getString(R.string.validation_error_product_not_found), true);
            errorDialog.show();
        } else if (error instanceof ScValidationPageNotAccessibleException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationPageNotAccessibleException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationPageNotAccessibleException) error, "4487");
            showErrorDialog(getResources().getString(R.string.validation_error_page_not_accessible), false);
            errorDialog.show();
        } else if (error instanceof ScRegistrationDeviceAlreadyRegisteredException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationDeviceAlreadyRegisteredException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationDeviceAlreadyRegisteredException) error, "4480");
            showErrorDialog(getResources().getString(R.string.registration_error_device_already_registered), false);
            errorDialog.show();
        } else if (error instanceof ScRegistrationLinkAlreadyUsedException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationLinkAlreadyUsedException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationLinkAlreadyUsedException) error, "4481");
            showErrorDialog(getResources().getString(R.string.registration_error_link_already_used), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationUniqueCodeInvalidException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationUniqueCodeInvalidException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationUniqueCodeInvalidException) error, "4482");
            showErrorDialog(getResources().getString(R.string.registration_error_unique_code_invalid), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationNotFoundInReportingException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationNotFoundInReportingException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationNotFoundInReportingException) error, "4483");
            showErrorDialog(getResources().getString(R.string.registration_error_not_found_in_reporting), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationOrderUniqueCodeMismatchException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationOrderUniqueCodeMismatchException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationOrderUniqueCodeMismatchException) error, "4484");
            showErrorDialog(getResources().getString(R.string.registration_error_unique_code_mismatch), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationFailToValidateException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationFailToValidateException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationFailToValidateException) error, "4485");
            showErrorDialog(getResources().getString(R.string.registration_error_fail_to_validate), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationTimeExpiredException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationTimeExpiredException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationTimeExpiredException) error, "4486");
            showErrorDialog(getResources().getString(R.string.registration_error_time_expired), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationNoActivePolicyException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationNoActivePolicyException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationNoActivePolicyException) error, "4489");
            showErrorDialog(getResources().getString(R.string.registration_error_no_active_policy), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationProductNotExtendableException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationProductNotExtendableException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationProductNotExtendableException) error, "4490");
            showErrorDialog(getResources().getString(R.string.registration_error_not_extendable), true);
            errorDialog.show();
        } else if (error instanceof ScRegistrationNotValidForExtendException) {
            Logger2.log("sync::Fail to register Acme Shield to server, %s", ((ScRegistrationNotValidForExtendException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScRegistrationNotValidForExtendException) error, "4491");
            showErrorDialog(getResources().getString(R.string.registration_error_not_valid_for_extend), true);
            errorDialog.show();
        } else if (error instanceof ScValidationCantValidateException) {
            Logger2.log("sync::Fail to validate Acme Shield to server, %s", ((ScValidationCantValidateException) error).getErrorMessage());
            AnalyticsTracker.recordError((ScValidationCantValidateException) error, "4492");
            showErrorDialog(getResources().getString(R.string.validation_error_cant_validate), true);
            errorDialog.show();
        } else {
            // Unknown errors, including the two session errors, are shown through the shared
            // showError.
            Logger2.log("sync::Fail to register Acme Shield to server, %s", error.getMessage());
            showError(activity, error);
            // Example: a ServerSessionExpiredException gives finish=true and login=true, so
            // loadOffers(false) refreshes without closing the screen; any other unknown error
            // gives loadOffers(true), which finishes once the refresh answers.
            finish = (error instanceof ServerInvalidSessionException) || (error instanceof ServerSessionExpiredException);
            login = true;
        }

        loadOffers(login && !finish);
    }


    /**
     * Builds a new error dialog into the field without showing it. The footer button dismisses it
     * and finishes; with showCallButton the dialog also gets secondary and tertiary labels, and
     * its neutral listener dials the number below.
     */
    private void showErrorDialog(String message, boolean showCallButton) {
        errorDialog = DialogBuilder.create(activity);
        errorDialog.setTitle(getResources().getString(R.string.text_cancel))
                .setMessage(message)
                .setFooter(getResources().getString(R.string.text_okay_understood))
                .setLoadingEnabled(false)
                .setPositiveListener(this::onAutoTimeConfirm);

        if (showCallButton) {
            errorDialog.setSecondaryText(getResources().getString(R.string.text_call_support))
                    .setTertiaryText(getResources().getString(R.string.text_close))
                    .setLoadingEnabled(false)
                    .setNeutralListener(this::onAutoTimeCancel);
        }

        errorDialog.prepare();
    }

    /**
     * Confirm handler: closes the error dialog and finishes, which ends the flow after any error
     * dialog.
     */
    private void onAutoTimeConfirm(View view) {
        errorDialog.dismiss();
        activity.finish();
    }

    /**
     * ACTION_DIAL only opens the dialer with the fixed tel: number filled in, which needs no call
     * permission; this screen then finishes.
     */
    private void onAutoTimeCancel(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:08000000000"));
        startActivity(intent);
        activity.finish();
    }

    /**
     * The refreshed list itself is not used here; the parameter only decides whether this screen
     * finishes once the request answers, on success or failure alike.
     */
    private void loadOffers(boolean finish) {
        if (careManager.isLoggedIn()) {
            offerFilter = offerFilter + "+PRIVILEGE";
        }

        offerManager.refreshOffers(offerFilter, new ResultCallback<List<Offer>>() {
            @Override
            public void onSuccess(List<Offer> offers) {
                if (finish) {
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (finish) {
                    activity.finish();
                }
            }
        });
    }
}
