/*
 * Binds the text views, containers and buttons of BindAccountDialogFragment by id onto the target,
 * and wires three clicks to its handlers. The Google and Facebook buttons are stored as fields and
 * also forward clicks. The cancel view only forwards its click. reset nulls the seven field
 * references and leaves the click listeners on the views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class BindAccountDialogFragment$$ViewInjector<T extends BindAccountDialogFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the layout must contain all eight ids, including cancel_action;
    // a missing one fails and reports the quoted description.
    view = (View) finder.findRequiredView(source, R.id.email_message, "field 'mEmailMessage'");
    target.mEmailMessage = finder.castView(view, R.id.email_message, "field 'mEmailMessage'");
    view = (View) finder.findRequiredView(source, R.id.facebook_container, "field 'mFacebookLayout'");
    target.mFacebookLayout = finder.castView(view, R.id.facebook_container, "field 'mFacebookLayout'");
    view = (View) finder.findRequiredView(source, R.id.registered_facebook, "field 'mRegisteredFacebook'");
    target.mRegisteredFacebook = finder.castView(view, R.id.registered_facebook, "field 'mRegisteredFacebook'");
    view = (View) finder.findRequiredView(source, R.id.google_container, "field 'mGoogleLayout'");
    target.mGoogleLayout = finder.castView(view, R.id.google_container, "field 'mGoogleLayout'");
    view = (View) finder.findRequiredView(source, R.id.registered_google, "field 'mRegisteredGoogle'");
    target.mRegisteredGoogle = finder.castView(view, R.id.registered_google, "field 'mRegisteredGoogle'");
    view = (View) finder.findRequiredView(source, R.id.connect_with_google, "field 'mGoogleButton' and method 'onBindGoogleAccountClicked'");
    target.mGoogleButton = finder.castView(view, R.id.connect_with_google, "field 'mGoogleButton'");
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    // Each one calls the handler on the captured final target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onBindGoogleAccountClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.connect_with_facebook, "field 'mFacebookButton' and method 'onBindFacebookAccountClicked'");
    target.mFacebookButton = finder.castView(view, R.id.connect_with_facebook, "field 'mFacebookButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onBindFacebookAccountClicked();
      }
    });
    // No field is stored for the cancel view, so reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.cancel_action, "method 'onCancelBindAccountClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onCancelBindAccountClicked();
      }
    });
  }

  @Override
  public void reset(T target) {
    target.mEmailMessage = null;
    target.mFacebookLayout = null;
    target.mRegisteredFacebook = null;
    target.mGoogleLayout = null;
    target.mRegisteredGoogle = null;
    target.mGoogleButton = null;
    target.mFacebookButton = null;
  }
}
