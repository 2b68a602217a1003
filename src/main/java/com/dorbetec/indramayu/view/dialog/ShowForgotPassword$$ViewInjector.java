/*
 * Binds ShowForgotPassword's input field, send button and two layouts, and sends clicks on the
 * send button to resetButtonClicked. Every lookup is required and fails with the quoted
 * description when the id is missing. reset nulls the four fields but leaves the listener in
 * place.
 */
package com.dorbetec.indramayu.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

public class ShowForgotPassword$$ViewInjector<T extends ShowForgotPassword> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.mailpassword = finder.castView((View) finder.findRequiredView(source, R.id.et_forget_password, "field 'mailpassword'"), R.id.et_forget_password, "field 'mailpassword'");
    View view;
    // The send button is both a field and a click target, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.tv_send_button, "field 'submit' and method 'resetButtonClicked'");
    target.submit = (TextView) finder.castView(view, R.id.tv_send_button, "field 'submit'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.resetButtonClicked();
      }
    });
    target.editlayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_reset_edit, "field 'editlayout'"), R.id.ll_reset_edit, "field 'editlayout'");
    target.donelayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_reset_done, "field 'donelayout'"), R.id.ll_reset_done, "field 'donelayout'");
  }

  @Override public void reset(T target) {
    target.mailpassword = null;
    target.submit = null;
    target.editlayout = null;
    target.donelayout = null;
  }
}
