/*
 * Binds the dialog's title and content text views and its close and view buttons by id. It also
 * attaches click listeners built from this injector and the target to the two buttons. reset
 * clears the four bound fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

import unnamed.CloseButtonClickListener;
import unnamed.PromoButtonClickListener;

public class AlarmNotificationDialog$$ViewInjector<T extends AlarmNotificationDialog> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.mTitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'"), R.id.title_text_view, "field 'mTitleTextView'");
    target.mContentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_text_view, "field 'mContentTextView'"), R.id.content_text_view, "field 'mContentTextView'");
    // One View variable is reused per button, so each button is looked up once and then both cast
    // into its field and given its listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = (Button) finder.castView(view, R.id.close_button, "field 'mCloseButton'");
    view.setOnClickListener(new CloseButtonClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.view_button, "field 'mSeePromoButton' and method 'onPromoDetail'");
    target.mSeePromoButton = (Button) finder.castView(view, R.id.view_button, "field 'mSeePromoButton'");
    view.setOnClickListener(new PromoButtonClickListener(this, target));
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the views themselves.
   */
  @Override public void reset(T target) {
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mCloseButton = null;
    target.mSeePromoButton = null;
  }
}
