/*
 * Binds the header, title and button text views of BottomDialogFragment by id onto the target
 * fragment. All three lookups are required, so each id must exist in the layout. reset nulls the
 * same three fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class BottomDialogFragment$$ViewInjector<T extends BottomDialogFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.dialog_header, "field 'mDialogHeaderText'");
    target.mDialogHeaderText = finder.castView(view, R.id.dialog_header, "field 'mDialogHeaderText'");
    view = (View) finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'");
    target.mDialogTitle = finder.castView(view, R.id.dialog_title, "field 'mDialogTitle'");
    view = (View) finder.findRequiredView(source, R.id.dialog_btn, "field 'mDialogBtnText'");
    target.mDialogBtnText = finder.castView(view, R.id.dialog_btn, "field 'mDialogBtnText'");
  }

  @Override
  public void reset(T target) {
    target.mDialogHeaderText = null;
    target.mDialogTitle = null;
    target.mDialogBtnText = null;
  }
}
