/*
 * Extends the base injector to bind one more view for the NFC screen. inject binds the shared
 * fields through super first and then the required stub_nfc stub into nfcViewStub; reset clears
 * the base fields before nfcViewStub.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife.Finder;

import com.dorbetec.indramayu.R;

public class OfferDetailNfcFragment$$ViewInjector<T extends OfferDetailNfcFragment>
		extends OfferDetailFragment$$ViewInjector<T> {

	@Override
	public void inject(Finder finder, final T target, Object source) {
		super.inject(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.stub_nfc,
				"field 'nfcViewStub'");
		target.nfcViewStub = finder.castView(view, R.id.stub_nfc,
				"field 'nfcViewStub'");
	}

	@Override
	public void reset(T target) {
		super.reset(target);
		target.nfcViewStub = null;
	}
}
