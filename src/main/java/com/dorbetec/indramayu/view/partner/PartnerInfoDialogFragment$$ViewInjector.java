/*
 * Binds the partner info dialog's views to the fragment's fields and wires its two buttons. inject
 * looks up each view in source, casts it where the field type needs it, and attaches debounced
 * click listeners that call onCloseButtonClick and onNextButtonClick. reset clears the four view
 * fields so the fragment drops its view references.
 */
package com.dorbetec.indramayu.view.partner;

import com.dorbetec.indramayu.R;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PartnerInfoDialogFragment$$ViewInjector<T extends PartnerInfoDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so each of these
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.partner_image, "field 'mPartnerImage'");
    target.mPartnerImage = finder.castView(view, R.id.partner_image, "field 'mPartnerImage'");
    view = finder.findRequiredView(source, R.id.partner_text, "field 'mPartnerText'");
    target.mPartnerText = finder.castView(view, R.id.partner_text, "field 'mPartnerText'");
    view = finder.findRequiredView(source, R.id.top_margin, "field 'mDialogTopMargin'");
    // mDialogTopMargin is a plain View, so it is assigned without a cast.
    target.mDialogTopMargin = view;
    view = finder.findRequiredView(source, R.id.dialog_close, "field 'mCloseButton' and method 'onCloseButtonClick'");
    target.mCloseButton = finder.castView(view, R.id.dialog_close, "field 'mCloseButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onCloseButtonClick();
        }
      });
    // The next button has no field, only its click handler, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.button_next, "method 'onNextButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onNextButtonClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mPartnerImage = null;
    target.mPartnerText = null;
    target.mDialogTopMargin = null;
    target.mCloseButton = null;
  }
}
