/*
 * Finds the outlet code input by id inside the source view, casts it to the field's EditText type
 * and stores it on the presenter. Reset drops that reference so the view is no longer held.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailOfflineFragment$InputOutletCodePresenterModel$$ViewInjector<T extends VoucherDetailOfflineFragment.InputOutletCodePresenterModel> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.outletCodeInput, "field 'mOutletCodeInput'");
		target.mOutletCodeInput = finder.castView(view, R.id.outletCodeInput, "field 'mOutletCodeInput'");
	}

	@Override public void reset(T target) {

		target.mOutletCodeInput = null;
	}
}
