/*
 * Binds the barcode screen's layout, image and code-text fields after the base activity injector
 * binds its own, and clears them on reset in the same order. Each view is required, so a layout
 * missing one of these ids fails injection with the field named in the message.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity$$ViewInjector;

public class VoucherBarcodeActivity$$ViewInjector<T extends VoucherBarcodeActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.view_layout_barcode, "field 'mVoucherBarcodeLayout'");
        target.mVoucherBarcodeLayout = finder.castView(view, R.id.view_layout_barcode, "field 'mVoucherBarcodeLayout'");
        view = finder.findRequiredView(source, R.id.img_barcode, "field 'mVoucherBarcodeImage'");
        target.mVoucherBarcodeImage = finder.castView(view, R.id.img_barcode, "field 'mVoucherBarcodeImage'");
        view = finder.findRequiredView(source, R.id.txt_voucher_code, "field 'mVoucherBarcodeText'");
        target.mVoucherBarcodeText = finder.castView(view, R.id.txt_voucher_code, "field 'mVoucherBarcodeText'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Clearing drops this activity's references to the views; the base injector has already
        // cleared its own.
        target.mVoucherBarcodeLayout = null;
        target.mVoucherBarcodeImage = null;
        target.mVoucherBarcodeText = null;
    }
}
