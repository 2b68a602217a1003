/*
 * Binds the three extra views that OfferCategoryFragment needs, after the base list injector has
 * bound its own views, and clears them again on reset. Each lookup passes the field name, so a
 * missing id can be reported against the field that needed it.
 */
package com.dorbetec.indramayu.view.offer;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

@SuppressWarnings({"unchecked", "rawtypes"})
public class OfferCategoryFragment$$ViewInjector<T extends OfferCategoryFragment>
		extends BaseOfferListFragment$$ViewInjector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// The superclass binds its fields first, so the base list views are set before this
		// fragment's own views.
		super.inject(finder, target, source);

		target.mFilterQuantitySwitchButton = (SwitchCompat)
				finder.castView(finder.findRequiredView(source, R.id.switch_available_offer, "field 'mFilterQuantitySwitchButton'"), R.id.switch_available_offer, "field 'mFilterQuantitySwitchButton'");
		target.mLlShowAvailable = (LinearLayout)
				finder.castView(finder.findRequiredView(source, R.id.ll_show_available, "field 'mLlShowAvailable'"), R.id.ll_show_available, "field 'mLlShowAvailable'");
		target.mFragmentLayout = (LinearLayout)
				finder.castView(finder.findRequiredView(source, R.id.fragment_layout, "field 'mFragmentLayout'"), R.id.fragment_layout, "field 'mFragmentLayout'");
	}

	@Override
	public void reset(T target) {
		// The base class releases its references first. This class then nulls its own three
		// fields, so the fragment holds no views from a hierarchy that is gone.
		super.reset(target);

		target.mFilterQuantitySwitchButton = null;
		target.mLlShowAvailable = null;
		target.mFragmentLayout = null;
	}
}
