/*
 * Binds CaptchaDialogFragment's text, image and input fields to its layout and routes three click
 * targets to its methods. Each id is required, so inject stops with the quoted description when
 * the layout lacks one. The click listeners hold the final target and call its method directly.
 * reset clears only the fields and leaves the listeners on the views.
 */
package com.dorbetec.indramayu.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

public class CaptchaDialogFragment$$ViewInjector<T extends CaptchaDialogFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the showAlertDialogNegative field and the negative click, so the
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.show_alert_dialog_negative, "field 'showAlertDialogNegative' and method 'onNegativeButtonClicked'");
    target.showAlertDialogNegative = (TextView) finder.castView(view, R.id.show_alert_dialog_negative, "field 'showAlertDialogNegative'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onNegativeButtonClicked();
      }
    });
    target.showAlertDialogTitle = finder.castView((View) finder.findRequiredView(source, R.id.show_alert_dialog_title, "field 'showAlertDialogTitle'"), R.id.show_alert_dialog_title, "field 'showAlertDialogTitle'");
    target.mCaptchaImageView = finder.castView((View) finder.findRequiredView(source, R.id.captcha_image_view, "field 'mCaptchaImageView'"), R.id.captcha_image_view, "field 'mCaptchaImageView'");
    target.mInputCaptchaEditText = finder.castView((View) finder.findRequiredView(source, R.id.et_captcha, "field 'mInputCaptchaEditText'"), R.id.et_captcha, "field 'mInputCaptchaEditText'");
    target.showAlertTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_captcha_title, "field 'showAlertTitle'"), R.id.tv_captcha_title, "field 'showAlertTitle'");
    // The refresh and positive views have no field; only their click listeners are set.
    view = (View) finder.findRequiredView(source, R.id.captcha_image_refresh, "method 'refreshCaptcha'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.refreshCaptcha();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.show_alert_dialog_positive, "method 'onPositiveButtonClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onPositiveButtonClicked();
      }
    });
  }

  @Override public void reset(T target) {
    target.showAlertDialogNegative = null;
    target.showAlertDialogTitle = null;
    target.mCaptchaImageView = null;
    target.mInputCaptchaEditText = null;
    target.showAlertTitle = null;
  }
}
