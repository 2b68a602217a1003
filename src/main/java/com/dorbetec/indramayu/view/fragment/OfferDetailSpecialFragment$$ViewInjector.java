/*
 * Binds the special offer fragment's extra views and click handlers after the parent injector has
 * bound its own, and clears them again on reset. inject looks up each required view by id through
 * the finder and casts it to the field's type. It wires debounced click listeners that call back
 * into the target. reset runs the parent's reset first, then nulls the same five fields, so the
 * target keeps no references to these views.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class OfferDetailSpecialFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.fragment.OfferDetailSpecialFragment> extends com.dorbetec.indramayu.view.fragment.OfferDetailNormalFragment$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound first; the fields below are added on top of them.
    super.inject(finder, target, source);
    View view;
    // The description string names the field in the finder's report when the id is not found in
    // the layout.
    view = finder.findRequiredView(source, R.id.manual_code_input_area, "field 'mManualCodeInputArea'");
    // No cast is needed here because the field is declared as a plain View.
    target.mManualCodeInputArea = view;
    view = finder.findRequiredView(source, R.id.et_manual_input, "field 'mEtManualInput'");
    target.mEtManualInput = finder.castView(view, R.id.et_manual_input, "field 'mEtManualInput'");
    view = finder.findRequiredView(source, R.id.tv_input_manual_code_title, "field 'mTvInputManualCodeTitle'");
    target.mTvInputManualCodeTitle = finder.castView(view, R.id.tv_input_manual_code_title, "field 'mTvInputManualCodeTitle'");
    view = finder.findRequiredView(source, R.id.tv_input_manual_code_message, "field 'mTvInputManualCodeMessage'");
    target.mTvInputManualCodeMessage = finder.castView(view, R.id.tv_input_manual_code_message, "field 'mTvInputManualCodeMessage'");
    // This view is both a field and a click target, so the same lookup is reused for the listener.
    view = finder.findRequiredView(source, R.id.tv_input_ssn_message, "field 'mTvInputSsnMessage' and method 'onHelpMessageClicked'");
    target.mTvInputSsnMessage = finder.castView(view, R.id.tv_input_ssn_message, "field 'mTvInputSsnMessage'");
    // The debouncing listener drops clicks that follow too quickly after one already handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onHelpMessageClicked();
        }
      });
    // The redeem button is bound only to a method, so no field is stored for it.
    view = finder.findRequiredView(source, R.id.btn_redeem, "method 'onRedeemButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onRedeemButtonClicked();
        }
      });
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    target.mManualCodeInputArea = null;
    target.mEtManualInput = null;
    target.mTvInputManualCodeTitle = null;
    target.mTvInputManualCodeMessage = null;
    target.mTvInputSsnMessage = null;
  }
}
