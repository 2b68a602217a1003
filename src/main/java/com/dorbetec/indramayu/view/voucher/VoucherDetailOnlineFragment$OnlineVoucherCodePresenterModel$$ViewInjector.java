/*
 * Binds the views of the online code panel: the code text, the copy button, the QR and barcode
 * buttons and the info text. Each is looked up in the given source, then cast to the field's
 * widget type. The panel has no parent injector, so unlike the fragment injectors nothing is
 * chained to super.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailOnlineFragment$OnlineVoucherCodePresenterModel$$ViewInjector<T extends VoucherDetailOnlineFragment.OnlineVoucherCodePresenterModel> implements ButterKnife.Injector<T> {
  /**
   * A missing id or a view of the wrong type stops injection, and the message names the field it
   * was meant for.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voucher_use_field, "field 'mVoucherCodeText'");
    target.mVoucherCodeText = (TextView) finder.castView(view, R.id.voucher_use_field, "field 'mVoucherCodeText'");
    view = finder.findRequiredView(source, R.id.btn_copy_voucher_code, "field 'mCopyButton'");
    target.mCopyButton = (ImageButton) finder.castView(view, R.id.btn_copy_voucher_code, "field 'mCopyButton'");
    view = finder.findRequiredView(source, R.id.qrcode_voucher, "field 'mVoucherQRcodeBtn'");
    target.mVoucherQRcodeBtn = (LinearLayout) finder.castView(view, R.id.qrcode_voucher, "field 'mVoucherQRcodeBtn'");
    view = finder.findRequiredView(source, R.id.barcode_voucher, "field 'mVoucherBarcodeBtn'");
    target.mVoucherBarcodeBtn = (LinearLayout) finder.castView(view, R.id.barcode_voucher, "field 'mVoucherBarcodeBtn'");
    view = finder.findRequiredView(source, R.id.voucher_online_info, "field 'mVoucherOnlineInfo'");
    target.mVoucherOnlineInfo = (TextView) finder.castView(view, R.id.voucher_online_info, "field 'mVoucherOnlineInfo'");
  }

  /**
   * Clears every field that inject sets, so the panel holds no views after reset.
   */
  @Override public void reset(T target) {
    target.mVoucherCodeText = null;
    target.mCopyButton = null;
    target.mVoucherQRcodeBtn = null;
    target.mVoucherBarcodeBtn = null;
    target.mVoucherOnlineInfo = null;
  }
}
