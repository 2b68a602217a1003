/*
 * Binds NormalDialogFragment's title, message, negative and positive text views from its layout.
 * Each is a required lookup that fails with the quoted field name when the id is absent. reset
 * clears all four so the fragment drops its view references. No click listeners are set here;
 * NormalDialogFragment attaches them in onViewCreated.
 */
package com.dorbetec.indramayu.view.dialog;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

public class NormalDialogFragment$$ViewInjector<T extends NormalDialogFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.mDialogTitle = finder.castView((View) finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'"), R.id.dialog_title, "field 'mDialogTitle'");
    target.mDialogMessage = finder.castView((View) finder.findRequiredView(source, R.id.dialog_message, "field 'mDialogMessage'"), R.id.dialog_message, "field 'mDialogMessage'");
    target.mDialogNegative = finder.castView((View) finder.findRequiredView(source, R.id.dialog_negative, "field 'mDialogNegative'"), R.id.dialog_negative, "field 'mDialogNegative'");
    target.mDialogPositive = finder.castView((View) finder.findRequiredView(source, R.id.dialog_positive, "field 'mDialogPositive'"), R.id.dialog_positive, "field 'mDialogPositive'");
  }

  @Override public void reset(T target) {
    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mDialogNegative = null;
    target.mDialogPositive = null;
  }
}
