/*
 * Wires LoginActivity's login buttons to the activity: inject looks up each button by id in the
 * given source, stores three of them in the activity's fields and gives each a click listener that
 * calls the matching handler, while reset clears those fields. The base class is injected and
 * reset first, so BaseActivity's own bindings are in place before these.
 */
package com.dorbetec.indramayu.view;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every button bound here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.sa_button, "field 'SAButton' and method 'onSamsungAccountButtonClicked'");
    target.SAButton = finder.castView(view, R.id.sa_button, "field 'SAButton'");
    // DebouncingOnClickListener collapses rapid repeat clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSamsungAccountButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.facebook_button, "field 'facebookButton' and method 'onFacebookButtonClicked'");
    target.facebookButton = finder.castView(view, R.id.facebook_button, "field 'facebookButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onFacebookButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.googleplus_button, "field 'googleButton' and method 'onGooglePlusButtonClicked'");
    target.googleButton = finder.castView(view, R.id.googleplus_button, "field 'googleButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onGooglePlusButtonClicked();
        }
      });
    // The anonymous button gets only a listener and no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.anonymous_button, "method 'onAnonymousButtonClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onAnonymousButtonClicked();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.SAButton = null;
    target.facebookButton = null;
    target.googleButton = null;
  }
}
