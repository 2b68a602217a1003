package com.dorbetec.indramayu.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds only click handlers and no fields, so reset has nothing to clear.
 */
public class SocmedSharePopupDialog$$ViewInjector<T extends SocmedSharePopupDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the inflated layout. The string names this
    // binding in that error.
    view = finder.findRequiredView(source, 2131362736, "method 'onShareFacebook'");
    // Debouncing drops further clicks until the next frame, so a quick double tap gives one
    // onShare call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareFacebook();
      }
    });
    view = finder.findRequiredView(source, 2131362737, "method 'onShareTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareTwitter();
      }
    });
    view = finder.findRequiredView(source, 2131362738, "method 'onShareOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareOther();
      }
    });
    view = finder.findRequiredView(source, 2131362023, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
