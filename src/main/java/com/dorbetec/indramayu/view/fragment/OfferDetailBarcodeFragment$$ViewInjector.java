/*
 * Wires the barcode fragment's views on top of the normal offer injector. inject binds the
 * manual-input area, its text field and two labels. It also attaches a debounced click listener on
 * btn_redeem_promo that calls onRedeemButtonClicked. reset nulls the four fields after the parent
 * reset.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class OfferDetailBarcodeFragment$$ViewInjector<T extends OfferDetailBarcodeFragment> extends OfferDetailNormalFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // No cast is needed because the field is typed as a plain View.
    target.mManualCodeInputArea = finder.findRequiredView(source, R.id.rl_manual_code_input, "field 'mManualCodeInputArea'");
    target.mEtManualInput = finder.castView(finder.findRequiredView(source, R.id.et_manual_input, "field 'mEtManualInput'"), R.id.et_manual_input, "field 'mEtManualInput'");
    target.mTvInputManualCodeTitle = finder.castView(finder.findRequiredView(source, R.id.tv_input_manual_code_title, "field 'mTvInputManualCodeTitle'"), R.id.tv_input_manual_code_title, "field 'mTvInputManualCodeTitle'");
    target.mTvInputManualCodeMessage = finder.castView(finder.findRequiredView(source, R.id.tv_input_manual_code_message, "field 'mTvInputManualCodeMessage'"), R.id.tv_input_manual_code_message, "field 'mTvInputManualCodeMessage'");
    View view = finder.findRequiredView(source, R.id.btn_redeem_promo, "method 'onRedeemButtonClicked'");
    // DebouncingOnClickListener ignores quick repeat clicks, so a double tap does not start two
    // permission checks or scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onRedeemButtonClicked();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the four field references are cleared here.
    target.mManualCodeInputArea = null;
    target.mEtManualInput = null;
    target.mTvInputManualCodeTitle = null;
    target.mTvInputManualCodeMessage = null;
  }
}
