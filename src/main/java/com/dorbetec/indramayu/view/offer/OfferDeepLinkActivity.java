/*
 * Redeems an offer opened from a link. onCreate sets up a full-screen window that can show over
 * the lock screen and creates the managers and a prepared progress dialog. handleIntent then
 * decodes the offer from the link's "sgidata" query parameter and shows a captcha confirmation
 * dialog, with this activity as its listener. The dialog's answer arrives in isCorrect, which
 * submits the redemption. Success shows a done dialog. An error is mapped by exception type to a
 * message, and unrecognised errors offer a retry that loops back through redeemOffer. Most
 * outcomes end by finishing the activity.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import unnamed.AnalyticsTracker;
import unnamed.ChildPairedWithOtherDeviceException;
import unnamed.DebouncedClickListener;
import unnamed.DialogBuilder;
import unnamed.OfferRedeemIneligibleException;
import unnamed.OfferRedeemNotEligibleException;
import unnamed.OfferSyncManager;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerMaintenanceException;

public class OfferDeepLinkActivity extends BaseActivity implements CaptchaFragmentDialog.CaptchaResultListener {

	private OfferSyncManager offerResolver;
	private RedeemManager redeemer;

	/**
	 * Set only in handleIntent. It stays null when the link cannot be read, and in that case the
	 * activity finishes before any dialog is shown.
	 */
	private Offer offer;

	private DialogBuilder progressDialog;
	private OfferDeepLinkFragmentDialog confirmDialog;
	private DialogBuilder errorDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which Android enforces. That is
		// why these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_captcha);

		offerResolver = new OfferSyncManager(this);
		redeemer = new RedeemManager(this);

		// Built once here and reused for every show and dismiss in showProgress.
		progressDialog = DialogBuilder.create(activity)
				.showLoading(true)
				.prepare();

		handleIntent(getIntent());
	}

	@Override
	public void isCorrect(boolean correct) {
		// A wrong answer, or a missing offer, closes the activity without redeeming anything.
		if (correct && offer != null) {
			redeemOffer(offer.getOfferId(), offer.getFirstProductId());
		} else {
			activity.finish();
		}
	}

	private void handleIntent(Intent intent) {
		// Expects the launch intent to carry a data URI. When readOffer returns null for the
		// parameter, the activity finishes.
		offer = offerResolver.readOffer(intent.getData().getQueryParameter("sgidata"));
		if (offer == null) {
			activity.finish();
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putParcelable("BUNDLE_OFFER", offer);
		bundle.putBoolean("redeem_confirmation_message", true);
		confirmDialog = new OfferDeepLinkFragmentDialog();
		// Registering the listener routes the captcha result back to isCorrect.
		confirmDialog.setListener(this);
		confirmDialog.setArguments(bundle);
		confirmDialog.show(getSupportFragmentManager(), "TAG");
	}

	private void showProgress(boolean require) {
		// Shows the dialog only if it is not already visible, so repeated calls do not stack. A
		// false argument dismisses it without checking.
		if (require && progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		} else if (!require && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void redeemOffer(String offerId, String productId) {
		// The confirmation dialog is closed before the progress dialog appears. A retry reaches
		// this line again.
		confirmDialog.dismiss();
		showProgress(true);
		redeemer.submitRedeem(offerId, productId, new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// Results that arrive after the activity has started finishing are dropped, so no
				// dialog is shown on a closing window.
				if (isFinishing()) {
					return;
				}
				showProgress(false);
				DialogBuilder d = DialogBuilder.create(activity);
				d.setTitle(getString(R.string.dialog_success_title))
						.setMessage(getString(R.string.submit_reward_success_message))
						.setFooter(getString(R.string.done))
						.setPositiveListener(new DebouncedClickListener() {
							@Override
							public void onDebouncedClick(View v) {
								d.dismiss();
								activity.finish();
							}
						}).show();
			}

			@Override
			public void onError(Throwable exception) {
				if (isFinishing()) {
					return;
				}
				showProgress(false);
				showRedeemError(exception, offerId, productId);
			}
		});
	}

	private void showRedeemError(Throwable exception, String offerId, String productId) {

		// The defaults here give a single Close button that finishes the activity. The branches
		// below only change the message and title, except the last one, which swaps in Retry and
		// Cancel.
		errorDialog = DialogBuilder.create(activity)
				.setTitle(null)
				.setHint(null)
				.setFooter(getString(R.string.close))
				.setPositiveListener(new DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View v) {
						errorDialog.dismiss();
						activity.finish();
					}
				});
		if (exception instanceof ChildPairedWithOtherDeviceException) {
			AnalyticsTracker.recordErrorMessage((ChildPairedWithOtherDeviceException) exception, "QR Code has been used on other device");
			errorDialog.setMessage(getString(R.string.error_child_paired_with_other_device));
		} else if (exception instanceof OfferRedeemNotEligibleException) {
			AnalyticsTracker.recordErrorMessage((OfferRedeemNotEligibleException) exception, "Offer Reedem is not eligible");
			errorDialog.setMessage(getString(R.string.check_redeem_not_eligible));
		} else if (exception instanceof OfferRedeemIneligibleException) {
			AnalyticsTracker.recordErrorMessage((OfferRedeemIneligibleException) exception, "Offer Reedem is not found");
			errorDialog.setMessage(getString(R.string.check_redeem_ineligible));
		} else if (exception instanceof ServerMaintenanceException) {
			AnalyticsTracker.recordErrorMessage((ServerMaintenanceException) exception, "Server maintenance");
			errorDialog.setMessage(getString(R.string.error_msg_preference_1)).setTitle(getString(R.string.warning_title));
		} else if (exception instanceof ServerInvalidSessionException) {
			// An invalid session is handed to the application, and the error dialog is never
			// shown.
			GlobalApplication.getInstance().handleInvalidSession(activity);
			return;
		} else {
			// For any unrecognised error, Retry sends the same offer and product ids through
			// redeemOffer again, and Cancel closes the activity.
			errorDialog.setMessage(getString(R.string.submit_reward_error_message))
					.setFooter(getString(R.string.retry))
					.setHint(getString(R.string.cancel))
					.setPositiveListener(v -> retryRedeem(offerId, productId, v))
					.setNegativeListener(v -> onAutoTimeCancel(v));
		}
		errorDialog.show();
	}

	/**
	 * redeemOffer shows the progress dialog again and starts a new submission with the same ids.
	 */
	private void retryRedeem(String offerId, String productId, View v) {
		errorDialog.dismiss();
		redeemOffer(offerId, productId);
	}

	private void onAutoTimeCancel(View v) {
		errorDialog.dismiss();
		activity.finish();
	}
}
