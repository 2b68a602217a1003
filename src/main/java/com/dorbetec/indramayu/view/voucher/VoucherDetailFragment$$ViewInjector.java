/*
 * Binds VoucherDetailFragment's view fields to layout views by id through ButterKnife's Finder and
 * attaches the two button click handlers. Each quoted string names the field, and the method where
 * there is one, for ButterKnife's error when a required view is missing. inject must run before
 * the fragment reads any of these fields, and reset clears them again.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class VoucherDetailFragment$$ViewInjector<T extends VoucherDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_area, "field 'mContentArea'");
    target.mContentArea = (View) view;
    view = finder.findRequiredView(source, R.id.voucher_img, "field 'mImg'");
    target.mImg = (ImageView) finder.castView(view, R.id.voucher_img, "field 'mImg'");
    view = finder.findRequiredView(source, R.id.button_1, "field 'mBtnGunakan' and method 'onClaimButtonClicked'");
    target.mBtnGunakan = (AppCompatButton) finder.castView(view, R.id.button_1, "field 'mBtnGunakan'");
    // The debounced listener forwards taps on button_1 to onClaimButtonClicked, which only claims
    // while the counter presenter is showing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClaimButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.date_expired, "field 'mDateExpired'");
    target.mDateExpired = (TextView) finder.castView(view, R.id.date_expired, "field 'mDateExpired'");
    view = finder.findRequiredView(source, R.id.counter_area, "field 'mCounterArea'");
    target.mCounterArea = (View) view;
    view = finder.findRequiredView(source, R.id.warning_area, "field 'mWarningArea'");
    target.mWarningArea = (View) view;
    view = finder.findRequiredView(source, R.id.button_2, "field 'mBtnTnc' and method 'onTncButtonClicked'");
    target.mBtnTnc = (AppCompatButton) finder.castView(view, R.id.button_2, "field 'mBtnTnc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTncButtonClicked();
      }
    });
    // No click binding for button_3 here, because the fragment installs its own throttled share
    // listener in onViewCreated.
    view = finder.findRequiredView(source, R.id.button_3, "field 'mShareButton'");
    target.mShareButton = (AppCompatButton) finder.castView(view, R.id.button_3, "field 'mShareButton'");
  }

  /**
   * Clears exactly the nine fields that inject sets, so the fragment stops holding the views.
   */
  @Override public void reset(T target) {
    target.mContentArea = null;
    target.mImg = null;
    target.mBtnGunakan = null;
    target.mTitle = null;
    target.mDateExpired = null;
    target.mCounterArea = null;
    target.mWarningArea = null;
    target.mBtnTnc = null;
    target.mShareButton = null;
  }
}
