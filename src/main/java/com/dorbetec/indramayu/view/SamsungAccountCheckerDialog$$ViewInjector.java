/*
 * Binds the account checker dialog's email text and its two buttons onto the fragment's fields,
 * and routes each button's click to its handler: continue to onContinueButtonClicked, later to
 * onCancelButtonClicked. With no base injector, inject and reset cover only these three views;
 * reset nulls the fields but leaves the click listeners on the views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

// Generated code from Butter Knife. Do not modify!
public class SamsungAccountCheckerDialog$$ViewInjector<T extends SamsungAccountCheckerDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emailText, "field 'mEmailText'");
    target.mEmailText = finder.castView(view, R.id.emailText, "field 'mEmailText'");
    // This view serves both a field and a click binding, so one lookup feeds both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.continueButton, "field 'mContinueButton' and method 'onContinueButtonClicked'");
    target.mContinueButton = finder.castView(view, R.id.continueButton, "field 'mContinueButton'");
    // The debouncing listener guards against rapid repeat taps reaching the handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onContinueButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.laterButton, "field 'mLaterButton' and method 'onCancelButtonClicked'");
    target.mLaterButton = finder.castView(view, R.id.laterButton, "field 'mLaterButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelButtonClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.mEmailText = null;
    target.mContinueButton = null;
    target.mLaterButton = null;
  }
}
