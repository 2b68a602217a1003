/*
 * Turns partner-binding outcomes into user-facing UI. onPartnerClick gates on login and a complete
 * profile. It then either opens the partner's web page or first syncs the partner status through
 * PartnerService and shows an info dialog or an error. openPartnerById fetches a partner and hands
 * it to the same flow. Bind errors become modal dialogs, built in the static dialog field and
 * shown by handleBindError, while sync errors become long toasts; error types outside the listed
 * exception classes produce no UI from either handler.
 */
package unnamed;

import com.dorbetec.indramayu.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.partner.PartnerInfoDialogFragment;

public class PartnerDialogHelper {


    /**
     * Holds the most recently built error dialog. dismissDialog reads it when OK is pressed rather
     * than capturing the builder, so each new error dialog replaces the one this field refers to.
     */
    private static DialogBuilder dialog;

    /**
     * Only configures the builder. Callers follow it with dialog.show().
     */
    private static void showPartnerErrorDialog(String text, boolean isVisibleCall, Activity activity, String partnerName) {
        dialog = DialogBuilder.create(activity);
        dialog.setDialogTag("partner_error_dialog")
                .setTitle(partnerName)
                .setMessage(text)
                .setPositiveButton(activity.getResources().getString(R.string.lbl_ok_text))
                .setCancelable(false)
                .setPositiveListener(view -> dismissDialog(view));
        // Call-enabled dialogs add the call label as secondary text, a cancel button, and a
        // neutral listener that opens the dialer.
        if (isVisibleCall) {
            dialog.setSecondaryText(activity.getResources().getString(R.string.lbl_call))
                    .setNegativeButton(activity.getResources().getString(R.string.lbl_cancel_text))
                    .setCancelable(false)
                    .setNeutralListener(view -> callSupport(activity, view));
        }
        dialog.prepare();
    }

    private static void dismissDialog(View v) {
        dialog.dismiss();
    }

    private static void callSupport(Activity activity, View v) {
        Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the number in the dialer and waits for the user, so no call
        // permission is required.
        dialIntent.setData(Uri.parse("tel:08005550100"));
        activity.startActivity(dialIntent);
    }

    public static void handleBindError(Throwable error, Activity activity, String partnerName) {
        // The checks run in order and stop at the first match. The three conflict cases and the
        // invalid-user case offer a call to support, while not-found, connection and bad-request
        // errors show only OK. Any other Throwable shows nothing.
        if (error instanceof PartnerConflictSgiIdException) {
            Logger2.log("sync::Fail to bind to partner, %s", ((PartnerConflictSgiIdException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_profile_error_partner),
                    true, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerConflictPhoneNumberException) {
            Logger2.log("sync::Fail to bind to partner, %s", ((PartnerConflictPhoneNumberException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_profile_error_partner_phone),
                    true, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerConflictEmailException) {
            Logger2.log("sync::Fail to bind to partner, %s", ((PartnerConflictEmailException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_profile_error_partner_email),
                    true, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerInvalidUserException) {
            Logger2.log("sync::Fail to unbind to partner, %s", ((PartnerInvalidUserException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_profile_error_partner_unbind),
                    true, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerNotFoundException) {
            Logger2.log("sync::Fail partner not found, %s", ((PartnerNotFoundException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_partner_not_available),
                    false, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerConnectionFailedException) {
            Logger2.log("sync::Fail to connect to partner, %s", ((PartnerConnectionFailedException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_partner_synchronized_error),
                    false, activity, partnerName);
            dialog.show();
        } else if (error instanceof PartnerBadRequestException) {
            Logger2.log("sync::Fail wrong request parameter, %s", ((PartnerBadRequestException) error).getErrorMessage());
            showPartnerErrorDialog(activity.getResources().getString(R.string.lbl_profile_error_partner_binding),
                    false, activity, partnerName);
            dialog.show();
        }
    }

    public static void handleSyncError(Throwable error, Activity activity) {
        // Uses the same mapping as the last three bind cases, but as long toasts with no call
        // option; other errors are ignored.
        if (error instanceof PartnerNotFoundException) {
            Logger2.log("sync::Fail partner not found, %s", ((PartnerNotFoundException) error).getErrorMessage());
            ToastHelper.show(activity, activity.getResources().getString(R.string.lbl_partner_not_available), Toast.LENGTH_LONG);
        } else if (error instanceof PartnerConnectionFailedException) {
            Logger2.log("sync::Fail to connect to partner, %s", ((PartnerConnectionFailedException) error).getErrorMessage());
            ToastHelper.show(activity, activity.getResources().getString(R.string.lbl_partner_synchronized_error), Toast.LENGTH_LONG);
        } else if (error instanceof PartnerBadRequestException) {
            Logger2.log("sync::Fail wrong request parameter, %s", ((PartnerBadRequestException) error).getErrorMessage());
            ToastHelper.show(activity, activity.getResources().getString(R.string.lbl_profile_error_partner_binding), Toast.LENGTH_LONG);
        }
    }

    public static void onPartnerClick(Activity activity, Partner partner) {
        // A new ProfileService2 is created per click to read the login and profile state.
        ProfileService2 profileService = new ProfileService2(activity);
        // Continues only when logged in with a complete profile. Otherwise the login dialog below
        // is shown.
        boolean proceed = profileService.isLoggedIn() && !profileService.isProfileIncomplete();
        // The login dialog is built on every call but only shown when proceed is false. Its OK
        // button dismisses it and opens login.
        DialogBuilder dialogLogin = DialogBuilder.create(activity)
                .setTitle("")
                .setMessage(activity.getResources().getString(R.string.lbl_please_sign_in_to_continue))
                .setPositiveButton(activity.getResources().getString(R.string.lbl_dialog_ok))
                .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                .setCancelable(false);
        dialogLogin.setPositiveListener(view -> dismissAndOpenLogin(dialogLogin, activity, view));
        if (!proceed) {
            dialogLogin.show();
            return;
        }

        // The click is tracked only after the login gate passes.
        AnalyticsTracker.trackPartnerBind(activity, "partner_click", partner.getName(), partner.getStatus());

        // Partners already in BIND status skip the sync and open the web page at once. getStatus()
        // must not be null here.
        if (!(partner.getStatus().equals("BIND"))) {
            new PartnerService(activity)
                    .syncPartnerStatus(partner.getPartnerId(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String status) {
                            // An UNBIND result from the sync shows the partner info dialog, and
                            // any other status opens the partner web page with the stored profile
                            // id.
                            if (status.equals("UNBIND")) {
                                PartnerInfoDialogFragment dialog = PartnerInfoDialogFragment.newInstance(partner);
                                // The activity must be an AppCompatActivity, or this cast throws.
                                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "THIRD_PARTY_INFO_DIALOG_TAG");
                            } else {
                                Profile profile = AppPreferences.getInstance(activity).getProfile();
                                Navigator.openPartnerWeb(activity, partner.getPartnerId(), String.valueOf(profile.getId()), null);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // BaseRetrofitException errors go through handleBindError, which stays
                            // silent for subtypes it does not list. Everything else uses the
                            // activity's generic error display.
                            if (error instanceof BaseRetrofitException) {
                                handleBindError(error, activity, partner.getName());
                            } else {
                                BaseActivity.showError(activity, error);
                            }
                        }
                    });
        } else {
            Profile profile = AppPreferences.getInstance(activity).getProfile();
            Navigator.openPartnerWeb(activity, partner.getPartnerId(), String.valueOf(profile.getId()), null);
        }
    }

    private static void dismissAndOpenLogin(DialogBuilder dialog, Activity activity, View view) {
        // The dialog is dismissed before navigating so it does not stay over the activity when the
        // user returns.
        dialog.dismiss();
        Navigator.openLogin(activity, true);
    }

    public static void openPartnerById(Activity activity, String partnerId) {
        PartnerService partnerService = new PartnerService(activity);
        // Long.parseLong throws NumberFormatException for a non-numeric id before any request is
        // made. A successful fetch continues through onPartnerClick's login gate, and any failure
        // shows a short toast.
        partnerService.getPartner(Long.parseLong(partnerId), new ResultCallback<Partner>() {
            @Override
            public void onSuccess(Partner partner) {
                PartnerDialogHelper.onPartnerClick(activity, partner);
            }

            @Override
            public void onError(Throwable error) {
                ToastHelper.show(activity, R.string.error_partner_fetch, Toast.LENGTH_SHORT);
            }
        });
    }
}
