/*
 * Binds the voucher list's empty-state layout, image and text, the progress bar and the login
 * button after the parent injector binds the base list views. It also attaches a click listener
 * that calls onLoginButtonClicked on the target. Reset clears the same fields after the parent's
 * reset has run.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.offer.BaseOfferListFragment$$ViewInjector;

public class VoucherListFragment$$ViewInjector<T extends VoucherListFragment> extends BaseOfferListFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.empty_voucher_recommended, "field 'mEmptyLayout'");
    target.mEmptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_voucher_recommended, "field 'mEmptyLayout'");
    view = finder.findRequiredView(source, R.id.progress_circular, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_circular, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.empty_voucher_image, "field 'mBlankImage'");
    target.mBlankImage = (ImageView) finder.castView(view, R.id.empty_voucher_image, "field 'mBlankImage'");
    view = finder.findRequiredView(source, R.id.empty_voucher_text, "field 'mBlankText'");
    target.mBlankText = (TextView) finder.castView(view, R.id.empty_voucher_text, "field 'mBlankText'");
    // The message names both the field and the click method, because a missing button would leave
    // both of them unbound.
    view = finder.findRequiredView(source, R.id.button_login, "field 'mLoginButton' and method 'onLoginButtonClicked'");
    target.mLoginButton = (MaterialCardView) finder.castView(view, R.id.button_login, "field 'mLoginButton'");
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself, so
    // quick repeated taps call onLoginButtonClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onLoginButtonClicked();
        }
      });
  }

  /**
   * Only the fields are cleared here, and the click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mEmptyLayout = null;
    target.mProgressBar = null;
    target.mBlankImage = null;
    target.mBlankText = null;
    target.mLoginButton = null;
  }
}
