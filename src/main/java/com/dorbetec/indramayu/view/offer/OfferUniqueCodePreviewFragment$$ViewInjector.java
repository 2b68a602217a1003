package com.dorbetec.indramayu.view.offer;

import butterknife.ButterKnife;

public class OfferUniqueCodePreviewFragment$$ViewInjector<T extends OfferUniqueCodePreviewFragment> implements ButterKnife.Injector<T> {

	/**
	 * Every field is required, so a layout lacking any of these ids fails here instead of leaving
	 * a null field. The ids must stay in step with the R.id names in the fragment's annotations.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.mTnc = finder.castView(finder.findRequiredView(source, 2131362999, "field 'mTnc'"), 2131362999, "field 'mTnc'");
		target.mLvOffer = finder.castView(finder.findRequiredView(source, 2131362338, "field 'mLvOffer'"), 2131362338, "field 'mLvOffer'");
		target.mNextButt0n = finder.castView(finder.findRequiredView(source, 2131361960, "field 'mNextButt0n'"), 2131361960, "field 'mNextButt0n'");
		target.mCancelButton = finder.castView(finder.findRequiredView(source, 2131361952, "field 'mCancelButton'"), 2131361952, "field 'mCancelButton'");
		target.mLayoutSingle = finder.castView(finder.findRequiredView(source, 2131362329, "field 'mLayoutSingle'"), 2131362329, "field 'mLayoutSingle'");
		target.mLayoutMultiple = finder.castView(finder.findRequiredView(source, 2131362326, "field 'mLayoutMultiple'"), 2131362326, "field 'mLayoutMultiple'");
		target.mSinglePromoName = finder.castView(finder.findRequiredView(source, 2131362923, "field 'mSinglePromoName'"), 2131362923, "field 'mSinglePromoName'");
		target.mSinglePromoDesc = finder.castView(finder.findRequiredView(source, 2131362922, "field 'mSinglePromoDesc'"), 2131362922, "field 'mSinglePromoDesc'");
	}

	/**
	 * Clears every view field so the fragment holds no views once its view is gone. The fields
	 * must not be read again until inject runs.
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
