/*
 * Shows an online voucher's detail screen, adding a code panel to the base detail views that holds
 * the redeem code, a copy button and QR and barcode buttons. The claim button works in two stages.
 * A press while the panel is hidden goes to the base claim handling, and onClaimConfirmed then
 * fills the panel and switches to it. A press while the panel is shown completes the claim,
 * records it and opens a dialog whose button either opens the rating screen or finishes the
 * activity. The dialog is built in onCreate, so it exists before any press.
 */
package com.dorbetec.indramayu.view.voucher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.ClipboardUtils;
import unnamed.DeviceInfo2;
import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.SyncAlarmScheduler;
import unnamed.ToastHelper;

public class VoucherDetailOnlineFragment extends VoucherDetailFragment {

	@InjectView(R.id.voucher_online_area)
	View mVoucherCodeOnlineArea;

	private DialogBuilder claimDialog;

	protected OnlineVoucherCodePresenterModel onlinePresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initClaimDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_voucher_detail_online, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The panel is built from mVoucherCodeOnlineArea, so that field must already be injected
		// when this runs.
		onlinePresenter = new OnlineVoucherCodePresenterModel(mVoucherCodeOnlineArea);
		addPresenter(onlinePresenter);

		mBtnGunakan.setText(R.string.button_online_use);
	}

	@Override
	protected void onClaimButtonClicked() {
		// Once the code panel is showing, this press completes the claim instead of starting it
		// again.
		if (onlinePresenter.isVisible()) {
			dismissTncDialog();
		} else {
			super.onClaimButtonClicked();

			// A non-empty custom text from the voucher replaces the default label, and the terms
			// button is hidden in both cases.
			if (!ClipboardUtils.isEmpty(voucher.getCustomClaimButtonText())) {
				mBtnGunakan.setText(voucher.getCustomClaimButtonText());
			} else {
				mBtnGunakan.setText(R.string.button_bukti_kupon);
			}
			mBtnTnc.setVisibility(View.GONE);
		}
	}

	private void dismissTncDialog() {
		// The claim completes only when automatic time is on and the device has a SIM card or no
		// phone radio (the same rule as the base and the offline screen). Otherwise the user only sees a warning, and nothing is tracked or cancelled.
		if (DeviceInfo2.isAutoTimeEnabled(activity) && (DeviceInfo2.hasSimCard(activity) || DeviceInfo2.isPhoneTypeNone(activity))) {
			// Calls the tracker and the alarm scheduler with this voucher's offer id and redeem
			// code before the dialog appears.
			tracker.markVoucherUsed(voucher.getOfferId(), voucher.getRedeemCode(), null);
			SyncAlarmScheduler.getInstance(activity).cancelVoucherClaimExpiry(voucher.getOfferId(), voucher.getRedeemCode());
			claimDialog.show();
		} else {
			ToastHelper.show(activity, getString(R.string.message_warning_need_phone_state_permission), Toast.LENGTH_LONG);
		}

	}

	private void initClaimDialog(Bundle savedInstanceState) {
		claimDialog = DialogBuilder.create(activity)
				.setBundle(savedInstanceState)
				.setMessage(getString(R.string.err_message_voucher_absent))
				.setFooter(getString(R.string.alert_info_sms_tnc));
		// The positive button runs onTncDialogDismissed, and prepare() is called only after that
		// listener is set.
		claimDialog.setPositiveListener(this::onTncDialogDismissed)
				.prepare();
	}

	private void onTncDialogDismissed(View v) {
		claimDialog.dismiss();

		// An unavailable voucher leads to the rating screen, and in that branch the activity is
		// not finished here.
		if (voucher.isUnavailable()) {
			Navigator.openRating(activity, voucher, null);
		} else {
			activity.finish();
		}
	}

	@Override
	protected void onClaimConfirmed() {
		super.onClaimConfirmed();
		AnalyticsTracker.logOfferWithSource(activity, "coupon_online_detail_claim_button", voucher.getOfferId(), null);

		// The code text is set before the buttons are bound, because the copy, QR and barcode
		// actions all read it back from mVoucherCodeText when clicked.
		onlinePresenter.setCode(voucher.getRedeemCode());
		onlinePresenter.bindCopyButton(activity);
		onlinePresenter.bindShareButtons(activity);
		switchPresenter(onlinePresenter, false);
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		// Lets the base handle the press, then returns false whatever the base returned.
		return false;
	}

	/**
	 * Holds the code panel's views, which its ViewInjector sets. The bind methods attach click
	 * lambdas that capture the context passed in instead of storing it in a field.
	 */
	public static class OnlineVoucherCodePresenterModel extends PresenterModel {
		@InjectView(R.id.voucher_use_field)
		TextView mVoucherCodeText;
		@InjectView(R.id.btn_copy_voucher_code)
		ImageButton mCopyButton;
		@InjectView(R.id.qrcode_voucher)
		LinearLayout mVoucherQRcodeBtn;
		@InjectView(R.id.barcode_voucher)
		LinearLayout mVoucherBarcodeBtn;


		@InjectView(R.id.voucher_online_info)
		TextView mVoucherOnlineInfo;

		private OnlineVoucherCodePresenterModel(View rootView) {
			super(rootView);
		}

		public void setCode(String code) {
			mVoucherCodeText.setText(code);
		}

		public void setOnlineInfo(int msg) {
			mVoucherOnlineInfo.setText(msg);
		}

		public void bindCopyButton(Context context) {
			mCopyButton.setOnClickListener(v -> copyCode(context, v));
		}

		private void copyCode(Context context, View view) {
			// The success toast appears only when copyToClipboard returns true; otherwise nothing
			// is shown.
			if (ClipboardUtils.copyToClipboard(context, context.getString(R.string.clipboard_label_voucher_code), mVoucherCodeText.getText().toString())) {
				ToastHelper.show(context, R.string.message_copy_voucher_code_success, Toast.LENGTH_LONG);
			}
		}
		private void onQrClicked(Activity context, View view) {
			Navigator.openVoucherBarcode(context, mVoucherCodeText.getText().toString(), "VOUCHER_TYPE_QRCODE");
		}
		/**
		 * Both buttons open the same barcode screen with the current code text and differ only in
		 * the type string passed.
		 */
		public void bindShareButtons(Activity activity) {
			mVoucherQRcodeBtn.setOnClickListener(v -> onQrClicked(activity, v));
			mVoucherBarcodeBtn.setOnClickListener(v -> onBarcodeClicked(activity, v));
		}

		private void onBarcodeClicked(Activity context, View view) {
			Navigator.openVoucherBarcode(context, mVoucherCodeText.getText().toString(), "VOUCHER_TYPE_BARCODE");
		}
	}
}
