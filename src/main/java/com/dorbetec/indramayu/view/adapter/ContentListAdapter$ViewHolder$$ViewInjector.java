/*
 * Binds the six view fields of ContentListAdapter$ViewHolder from a row view and clears them
 * again. inject looks each id up in source through the ButterKnife Finder, and reset sets every
 * field back to null.
 */
package com.dorbetec.indramayu.view.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

public class ContentListAdapter$ViewHolder$$ViewInjector<T extends ContentListAdapter$ViewHolder> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    // Required lookups fail with the quoted field description when the id is absent from the row
    // layout; castView then casts the view to the field's declared type.
    target.voucherImage = finder.castView((View) finder.findRequiredView(source, R.id.imageView, "field 'voucherImage'"), R.id.imageView, "field 'voucherImage'");
    target.leftOne = finder.castView((View) finder.findRequiredView(source, R.id.list_date_voucher, "field 'leftOne'"), R.id.list_date_voucher, "field 'leftOne'");
    target.selectedItemIndicator = finder.castView((View) finder.findRequiredView(source, R.id.imageView_isSelected, "field 'selectedItemIndicator'"), R.id.imageView_isSelected, "field 'selectedItemIndicator'");
    target.voucherBorder = (View) finder.findRequiredView(source, R.id.voucher_border, "field 'voucherBorder'");
    // expired_banner is looked up as optional, so expiredBanner stays null on row layouts that
    // lack it.
    target.expiredBanner = (View) finder.findOptionalView(source, R.id.expired_banner, null);
    target.voucherHighLight = finder.castView((View) finder.findRequiredView(source, R.id.voucher_highlight, "field 'voucherHighLight'"), R.id.voucher_highlight, "field 'voucherHighLight'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void reset(T target) {
    target.voucherImage = null;
    target.leftOne = null;
    target.selectedItemIndicator = null;
    target.voucherBorder = null;
    target.expiredBanner = null;
    target.voucherHighLight = null;
  }
}
