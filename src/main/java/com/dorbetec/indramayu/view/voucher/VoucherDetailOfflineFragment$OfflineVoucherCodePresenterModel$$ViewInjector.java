/*
 * Fills the offline code presenter's ten view fields: the outlet and voucher code texts, the
 * countdown label and text, the claimed warning, the counter hint, the copy button and the QR and
 * barcode buttons. Each one is looked up by id inside the source view and cast to its field's
 * declared type. Reset nulls every field again.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailOfflineFragment$OfflineVoucherCodePresenterModel$$ViewInjector<T extends VoucherDetailOfflineFragment.OfflineVoucherCodePresenterModel> implements ButterKnife.Injector<T> {
	/**
	 * Every lookup is required, so the description string names the field in ButterKnife's error
	 * if an id is missing from the layout or the view has the wrong type, and binding stops at
	 * that field.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.outletCodeText, "field 'mOutletCodeText'");
		target.mOutletCodeText = finder.castView(view, R.id.outletCodeText, "field 'mOutletCodeText'");
		view = finder.findRequiredView(source, R.id.voucherCodeText, "field 'mVoucherCodeText'");
		target.mVoucherCodeText = finder.castView(view, R.id.voucherCodeText, "field 'mVoucherCodeText'");
		view = finder.findRequiredView(source, R.id.voucherCodeLabel, "field 'mVoucherCodeLabel'");
		target.mVoucherCodeLabel = finder.castView(view, R.id.voucherCodeLabel, "field 'mVoucherCodeLabel'");
		view = finder.findRequiredView(source, R.id.timeCounterLabel, "field 'mTimeCounterLabel'");
		target.mTimeCounterLabel = finder.castView(view, R.id.timeCounterLabel, "field 'mTimeCounterLabel'");
		view = finder.findRequiredView(source, R.id.timeCounterText, "field 'mTimeCounterText'");
		target.mTimeCounterText = finder.castView(view, R.id.timeCounterText, "field 'mTimeCounterText'");
		view = finder.findRequiredView(source, R.id.textViewAlreadyClaimedWarning, "field 'mTextViewAlreadyClaimedWarning'");
		target.mTextViewAlreadyClaimedWarning = finder.castView(view, R.id.textViewAlreadyClaimedWarning, "field 'mTextViewAlreadyClaimedWarning'");
		view = finder.findRequiredView(source, R.id.showCodeToCounter, "field 'mShowCodeToCounter'");
		target.mShowCodeToCounter = finder.castView(view, R.id.showCodeToCounter, "field 'mShowCodeToCounter'");
		view = finder.findRequiredView(source, R.id.copy_button, "field 'mCopyButton'");
		// The copy button is cast to ImageButton, while the QR and barcode entries below are cast
		// to LinearLayout to match their fields.
		target.mCopyButton = finder.castView(view, R.id.copy_button, "field 'mCopyButton'");
		view = finder.findRequiredView(source, R.id.voucherQrCodeBtn, "field 'mVoucherQRcodeBtn'");
		target.mVoucherQRcodeBtn = finder.castView(view, R.id.voucherQrCodeBtn, "field 'mVoucherQRcodeBtn'");
		view = finder.findRequiredView(source, R.id.voucherBarcodeBtn, "field 'mVoucherBarcodeBtn'");
		target.mVoucherBarcodeBtn = finder.castView(view, R.id.voucherBarcodeBtn, "field 'mVoucherBarcodeBtn'");
	}

	/**
	 * Clears each field bound in inject, so after reset none of the panel's views are referenced
	 * through the presenter.
	 */
	@Override public void reset(T target) {

		target.mOutletCodeText = null;
		target.mVoucherCodeText = null;
		target.mVoucherCodeLabel = null;
		target.mTimeCounterLabel = null;
		target.mTimeCounterText = null;
		target.mTextViewAlreadyClaimedWarning = null;
		target.mShowCodeToCounter = null;
		target.mCopyButton = null;
		target.mVoucherQRcodeBtn = null;
		target.mVoucherBarcodeBtn = null;
	}
}
