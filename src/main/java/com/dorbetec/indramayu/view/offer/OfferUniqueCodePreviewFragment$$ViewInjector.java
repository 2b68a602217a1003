/*
 * Binds the preview fragment's eight view fields to views found by id in the source, and clears
 * them again on reset. inject must run after the layout is inflated, and reset once those views
 * are no longer used.
 */
package com.dorbetec.indramayu.view.offer;

import com.dorbetec.indramayu.R;

import butterknife.ButterKnife;

public class OfferUniqueCodePreviewFragment$$ViewInjector<T extends OfferUniqueCodePreviewFragment> implements ButterKnife.Injector<T> {

	/**
	 * Each findRequiredView throws if its id is missing from the source, so one absent view fails
	 * the whole injection. castView converts the found view to the declared type of the field.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.mTnc = finder.castView(finder.findRequiredView(source, R.id.webview_tnc, "field 'mTnc'"), R.id.webview_tnc, "field 'mTnc'");
		target.mLvOffer = finder.castView(finder.findRequiredView(source, R.id.list_offer, "field 'mLvOffer'"), R.id.list_offer, "field 'mLvOffer'");
		target.mNextButt0n = finder.castView(finder.findRequiredView(source, R.id.button_preview_next, "field 'mNextButt0n'"), R.id.button_preview_next, "field 'mNextButt0n'");
		target.mCancelButton = finder.castView(finder.findRequiredView(source, R.id.button_preview_cancel, "field 'mCancelButton'"), R.id.button_preview_cancel, "field 'mCancelButton'");
		target.mLayoutSingle = finder.castView(finder.findRequiredView(source, R.id.layout_promo_single, "field 'mLayoutSingle'"), R.id.layout_promo_single, "field 'mLayoutSingle'");
		target.mLayoutMultiple = finder.castView(finder.findRequiredView(source, R.id.layout_promo_multiple, "field 'mLayoutMultiple'"), R.id.layout_promo_multiple, "field 'mLayoutMultiple'");
		target.mSinglePromoName = finder.castView(finder.findRequiredView(source, R.id.text_promo_name, "field 'mSinglePromoName'"), R.id.text_promo_name, "field 'mSinglePromoName'");
		target.mSinglePromoDesc = finder.castView(finder.findRequiredView(source, R.id.text_promo_description, "field 'mSinglePromoDesc'"), R.id.text_promo_description, "field 'mSinglePromoDesc'");
	}

	/**
	 * Setting every field to null drops the fragment's references to views of a layout that has
	 * been torn down.
	 */
	@Override public void reset(T target) {
		target.mTnc = null;
		target.mLvOffer = null;
		target.mNextButt0n = null;
		target.mCancelButton = null;
		target.mLayoutSingle = null;
		target.mLayoutMultiple = null;
		target.mSinglePromoName = null;
		target.mSinglePromoDesc = null;
	}
}
