/*
 * Binds TermsFragment's confirm button, terms checkbox, checkbox text and notification-permission
 * row into its fields, and wires two listeners. Button clicks go through a debouncing listener to
 * onBtnConfirmClick, and any checked-state change on cb_terms goes to onCheckBoxChanged. reset
 * nulls the four view fields.
 */
package com.dorbetec.indramayu.view.terms;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class TermsFragment$$ViewInjector<T extends TermsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into ButterKnife's error if R.id.btn_confirm is missing from the
    // inflated layout, so a renamed id fails at inject time rather than later.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onBtnConfirmClick'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnConfirmClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cb_terms, "field 'mCbTerms' and method 'onCheckBoxChanged'");
    target.mCbTerms = finder.castView(view, R.id.cb_terms, "field 'mCbTerms'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // The new checked value p1 is dropped, so the target must read mCbTerms itself to learn
          // the state.
          target.onCheckBoxChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.cb_text, "field 'mCbText'");
    target.mCbText = finder.castView(view, R.id.cb_text, "field 'mCbText'");
    view = finder.findRequiredView(source, R.id.notification_permission, "field 'mNotificationPermission'");
    target.mNotificationPermission = finder.castView(view, R.id.notification_permission, "field 'mNotificationPermission'");
  }

  /**
   * Only the fields are cleared; the listeners set during inject remain on their views.
   */
  @Override public void reset(T target) {
    target.mBtnConfirm = null;
    target.mCbTerms = null;
    target.mCbText = null;
    target.mNotificationPermission = null;
  }
}
