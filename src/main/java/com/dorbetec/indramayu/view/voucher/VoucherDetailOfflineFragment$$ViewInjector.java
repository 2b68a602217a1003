/*
 * Binds the offline voucher fragment's scanner button and its two area views from the source view,
 * after the parent injector has bound the inherited fields. Reset clears the same references.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailOfflineFragment$$ViewInjector<T extends VoucherDetailOfflineFragment> extends VoucherDetailFragment$$ViewInjector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The parent binding runs first, so inherited fields are set before these three; reset
		// keeps the same order.
		super.inject(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.inputArea, "field 'mInputArea'");
		target.mInputArea = view;
		view = finder.findRequiredView(source, R.id.voucherCodeOfflineArea, "field 'mVoucherCodeOfflineArea'");
		target.mVoucherCodeOfflineArea = view;
		view = finder.findRequiredView(source, R.id.btnOutletCodeScanner, "field 'mBtnOutletCodeScanner'");
		// Only the scanner button is cast to its field type; the two area fields are declared as
		// plain View and take the found view as is.
		target.mBtnOutletCodeScanner = finder.castView(view, R.id.btnOutletCodeScanner, "field 'mBtnOutletCodeScanner'");
	}

	@Override public void reset(T target) {
		super.reset(target);

		target.mInputArea = null;
		target.mVoucherCodeOfflineArea = null;
		target.mBtnOutletCodeScanner = null;
	}
}
