/*
 * Binds the views of an OfferDetailFragment layout into the fragment's fields and clears them
 * again. inject looks up each view by id in source through the ButterKnife Finder and casts it to
 * the field's type. reset sets the same seven fields back to null, so it pairs with inject when
 * the view hierarchy goes away.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.CustomRelativeLayout;

public class OfferDetailFragment$$ViewInjector<T extends OfferDetailFragment>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(Finder finder, final T target, Object source) {
		// One local is reused for every lookup; each pair of calls finds a view by id and then
		// casts it, and the quoted field name goes into the error text if the view is missing or
		// has the wrong type.
		View view;
		view = finder.findRequiredView(source, R.id.img_promo,
				"field 'offerImage'");
		target.offerImage = finder
				.castView(view, R.id.img_promo, "field 'offerImage'");
		view = finder.findRequiredView(source, R.id.tv_promo_image_title,
				"field 'offerTitleText'");
		target.offerTitleText = finder.castView(view,
				R.id.tv_promo_image_title, "field 'offerTitleText'");
		view = finder.findRequiredView(source, R.id.iv_header_icon,
				"field 'offerHeaderIcon'");
		target.offerHeaderIcon = finder
				.castView(view, R.id.iv_header_icon, "field 'offerHeaderIcon'");
		view = finder.findRequiredView(source, R.id.tv_promo_image_footer,
				"field 'offerBottomText'");
		target.offerBottomText = finder.castView(view,
				R.id.tv_promo_image_footer, "field 'offerBottomText'");
		view = finder.findRequiredView(source, R.id.tv_get_promo,
				"field 'redeemButton'");
		target.redeemButton = finder
				.castView(view, R.id.tv_get_promo, "field 'redeemButton'");
		view = finder.findRequiredView(source, R.id.rl_childofscroll,
				"field 'mChildScrollRelativeLayout'");
		target.mChildScrollRelativeLayout = finder.castView(view,
				R.id.rl_childofscroll, "field 'mChildScrollRelativeLayout'");
		// The promo stub is looked up as optional, matching @Optional on promoViewStub, so a
		// layout without stub_promodetail leaves the field null instead of failing.
		view = finder.findOptionalView(source,
				R.id.stub_promodetail, null);
		target.promoViewStub = finder.castView(view, R.id.stub_promodetail,
				"field 'promoViewStub'");
	}

	@Override
	public void reset(T target) {
		// Dropping the references lets the fragment outlive its view hierarchy without holding the
		// old views.
		target.offerImage = null;
		target.offerTitleText = null;
		target.offerHeaderIcon = null;
		target.offerBottomText = null;
		target.redeemButton = null;
		target.mChildScrollRelativeLayout = null;
		target.promoViewStub = null;
	}
}
