/*
 * Binds the barcode scanner screen's views to the activity's fields and clears them again. inject
 * first lets the base injector bind the toolbar, then looks up four views by id and stores them on
 * the target. reset calls the base reset and then nulls the same four fields, so none of them
 * keeps a view reference after a reset.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class BarcodeScannerActivity$$ViewInjector<T extends BarcodeScannerActivity>
		extends BaseActivity$$ViewInjector<T> {
	/**
	 * These lookups are required, unlike the base's optional toolbar lookup. The quoted text names
	 * the field a missing view was meant for.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		super.inject(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.compoundBarcodeView, "field 'mCompoundBarcodeView'");
		target.mCompoundBarcodeView = finder.castView(view, R.id.compoundBarcodeView, "field 'mCompoundBarcodeView'");
		// mBarcodeScannerView is declared as a plain View, so it is stored without castView.
		view = finder.findRequiredView(source, R.id.barcodeScannerView, "field 'mBarcodeScannerView'");
		target.mBarcodeScannerView = view;
		view = finder.findRequiredView(source, R.id.topMessageTV, "field 'mTopMessageTV'");
		target.mTopMessageTV = finder.castView(view, R.id.topMessageTV, "field 'mTopMessageTV'");
		view = finder.findRequiredView(source, R.id.bottomMessageTV, "field 'mBottomMessageTV'");
		target.mBottomMessageTV = finder.castView(view, R.id.bottomMessageTV, "field 'mBottomMessageTV'");
	}

	/**
	 * Calls the base reset so mToolbar is nulled along with this screen's fields.
	 */
	@Override public void reset(T target) {
		super.reset(target);

		target.mCompoundBarcodeView = null;
		target.mBarcodeScannerView = null;
		target.mTopMessageTV = null;
		target.mBottomMessageTV = null;
	}
}
