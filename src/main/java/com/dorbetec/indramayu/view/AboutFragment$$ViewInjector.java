/*
 * Binds the seven AboutFragment view fields to their views by resource id, casting each to the
 * field's type, and reset clears those same seven fields. Each lookup uses ButterKnife's
 * required-view finder, and its description string names the field in any failure message.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.RobotoTextView;

public class AboutFragment$$ViewInjector<T extends AboutFragment> implements Injector<T> {
  /**
   * findRequiredView fails when the id is missing from the source hierarchy, so every one of these
   * ids must exist in the inflated about layout.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    // The field tvAppDescription is bound to R.id.tv_phone_model, the same id its @InjectView
    // annotation names. AboutFragment writes the phone model into it.
    target.tvAppDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_phone_model, "field 'tvAppDescription'"), R.id.tv_phone_model, "field 'tvAppDescription'");
    target.tvUserEmail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_email, "field 'tvUserEmail'"), R.id.tv_email, "field 'tvUserEmail'");
    target.wvAbout = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.wvAbout, "field 'wvAbout'"), R.id.wvAbout, "field 'wvAbout'");
    target.btnOpenSourceLicense = (RobotoTextView) finder.castView((View) finder.findRequiredView(source, R.id.bt_opensource, "field 'btnOpenSourceLicense'"), R.id.bt_opensource, "field 'btnOpenSourceLicense'");
    target.btnServicePolicy = (RobotoTextView) finder.castView((View) finder.findRequiredView(source, R.id.bt_service, "field 'btnServicePolicy'"), R.id.bt_service, "field 'btnServicePolicy'");
    target.btnPrivacyPolicy = (RobotoTextView) finder.castView((View) finder.findRequiredView(source, R.id.bt_privacy, "field 'btnPrivacyPolicy'"), R.id.bt_privacy, "field 'btnPrivacyPolicy'");
    target.mVersionTextView = (RobotoTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_version, "field 'mVersionTextView'"), R.id.tv_version, "field 'mVersionTextView'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views from a hierarchy that has
   * been torn down. A field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.tvAppDescription = null;
    target.tvUserEmail = null;
    target.wvAbout = null;
    target.btnOpenSourceLicense = null;
    target.btnServicePolicy = null;
    target.btnPrivacyPolicy = null;
    target.mVersionTextView = null;
  }
}
