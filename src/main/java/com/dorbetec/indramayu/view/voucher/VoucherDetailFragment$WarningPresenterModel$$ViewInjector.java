/*
 * Binds the warning presenter's single text field by id inside the warning area view. showWarning
 * writes all warning messages into this field.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailFragment$WarningPresenterModel$$ViewInjector<T extends VoucherDetailFragment.WarningPresenterModel> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.warning_text, "field 'mWarningTextView'");
    target.mWarningTextView = (TextView) finder.castView(view, R.id.warning_text, "field 'mWarningTextView'");
  }

  /**
   * Clears the one field that inject sets.
   */
  @Override public void reset(T target) {
    target.mWarningTextView = null;
  }
}
