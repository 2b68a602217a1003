package com.dorbetec.indramayu.view.partner;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PartnerInfoDialogFragment$$ViewInjector<T extends PartnerInfoDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362470, "field 'mPartnerImage'");
    target.mPartnerImage = finder.castView(view, 2131362470, "field 'mPartnerImage'");
    view = finder.findRequiredView(source, 2131362475, "field 'mPartnerText'");
    target.mPartnerText = finder.castView(view, 2131362475, "field 'mPartnerText'");
    view = finder.findRequiredView(source, 2131362897, "field 'mDialogTopMargin'");
    target.mDialogTopMargin = view;
    view = finder.findRequiredView(source, 2131362022, "field 'mCloseButton' and method 'onCloseButtonClick'");
    target.mCloseButton = finder.castView(view, 2131362022, "field 'mCloseButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onCloseButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362419, "method 'onNextButtonClick'");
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
