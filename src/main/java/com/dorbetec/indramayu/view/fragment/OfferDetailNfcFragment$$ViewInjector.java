/*
 * Binds the NFC offer fragment's code-entry container, its code text field and the redeem button's
 * click handler, after the parent injector has set its own bindings. reset clears only the two
 * fields added here, after the parent clears its own.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;

import com.dorbetec.indramayu.R;

public class OfferDetailNfcFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.fragment.OfferDetailNfcFragment> extends com.dorbetec.indramayu.view.fragment.OfferDetailNormalFragment$$ViewInjector<T> {

  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout_nfc_code_container, "field 'mNfcCodeInputArea'");
    target.mNfcCodeInputArea = view;
    view = finder.findRequiredView(source, R.id.et_nfccode, "field 'mEtNfcInput'");
    // castView turns the found view into the EditText type of the field, reusing the same id and
    // description for its error text.
    target.mEtNfcInput = finder.castView(view, R.id.et_nfccode, "field 'mEtNfcInput'");
    view = finder.findRequiredView(source, R.id.btn_redeem_button, "method 'onRedeemButtonClicked'");
    // The debouncing listener ignores rapid repeat taps, so one press yields one call to the
    // fragment's onRedeemButtonClicked.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRedeemButtonClicked();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mNfcCodeInputArea = null;
    target.mEtNfcInput = null;
  }
}
