/*
 * Binds the offer-name text view of OfferDeepLinkFragmentDialog, on top of the captcha dialog
 * views bound by the parent injector, and clears it on reset.
 */
package com.dorbetec.indramayu.view.offer;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog$$ViewInjector;

@SuppressWarnings({"unchecked", "rawtypes"})
public class OfferDeepLinkFragmentDialog$$ViewInjector<T extends OfferDeepLinkFragmentDialog>
		extends CaptchaFragmentDialog$$ViewInjector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		super.inject(finder, target, source);

		target.mOfferNameTextView = (TextView)
				finder.castView(finder.findRequiredView(source, R.id.offer_name, "field 'mOfferNameTextView'"), R.id.offer_name, "field 'mOfferNameTextView'");
	}

	@Override
	public void reset(T target) {
		super.reset(target);

		// Dropping the reference on reset means the dialog keeps no view from a destroyed
		// hierarchy.
		target.mOfferNameTextView = null;
	}
}
