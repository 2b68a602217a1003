/*
 * Binds the four buttons of the share popup's layout to their click handlers on the target dialog.
 * Each view is looked up as required, so a layout missing one of these ids fails during inject
 * instead of on a tap. Each listener debounces repeated taps and forwards to a package-private
 * handler.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SocmedSharePopupDialog$$ViewInjector<T extends SocmedSharePopupDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_share_facebook, "method 'onShareFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share_twitter, "method 'onShareTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareTwitter();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share_other, "method 'onShareOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareOther();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClose();
      }
    });
  }

  /**
   * Nothing to clear, because inject stores no views in fields of the target.
   */
  @Override public void reset(T target) {
  }
}
