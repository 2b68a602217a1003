/*
 * Binds the online code area of the voucher detail layout on top of the parent injector's
 * bindings, and clears it again on reset after the parent clears its own.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailOnlineFragment$$ViewInjector<T extends VoucherDetailOnlineFragment> extends VoucherDetailFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // ButterKnife's findRequiredView stops injection when the layout has no such id; the string
    // only names the field in that failure message.
    view = finder.findRequiredView(source, R.id.voucher_online_area, "field 'mVoucherCodeOnlineArea'");
    target.mVoucherCodeOnlineArea = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mVoucherCodeOnlineArea = null;
  }
}
