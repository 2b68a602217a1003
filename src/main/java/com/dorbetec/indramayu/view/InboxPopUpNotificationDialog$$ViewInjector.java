/*
 * Binds the popup dialog's six view fields to views found by id in the given source, and wires the
 * close and see-promo buttons to the dialog's onClose and onButtonClick handlers. inject must run
 * once the dialog's layout exists, since each lookup is required and ButterKnife throws if an id
 * is missing. reset only nulls the field references; the click listeners stay on the views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class InboxPopUpNotificationDialog$$ViewInjector<T extends InboxPopUpNotificationDialog>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.tv_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContentTextView'");
    target.mContentTextView = finder.castView(view, R.id.tv_content, "field 'mContentTextView'");
    view = finder.findRequiredView(source, R.id.img_content, "field 'mContentImageView'");
    target.mContentImageView = finder.castView(view, R.id.img_content, "field 'mContentImageView'");
    view = finder.findRequiredView(source, R.id.tv_title_image, "field 'mTitlePromo'");
    target.mTitlePromo = finder.castView(view, R.id.tv_title_image, "field 'mTitlePromo'");
    // The same found view is both cast into mCloseButton and given the listener, so the field and
    // the click target are one object.
    view = finder.findRequiredView(source, R.id.account_close_button, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = finder.castView(view, R.id.account_close_button, "field 'mCloseButton'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap calls onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClose();
      }
    });
    // Same pattern as the close button: the cast field and the click target are one view, and the
    // listener calls onButtonClick.
    view = finder.findRequiredView(source, R.id.btn_see_promo, "field 'mSeePromoButton' and method 'onButtonClick'");
    target.mSeePromoButton = finder.castView(view, R.id.btn_see_promo, "field 'mSeePromoButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onButtonClick();
      }
    });
  }

  /**
   * Nulls only the six fields, not the listeners, so the views can be released after the dialog's
   * view is destroyed.
   */
  @Override
  public void reset(T target) {
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mContentImageView = null;
    target.mTitlePromo = null;
    target.mCloseButton = null;
    target.mSeePromoButton = null;
  }
}
