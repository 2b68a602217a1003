/*
 * Wires six views of the news info layout to NewsInfoFragment: three phone-number views and three
 * web views. Each gets a DebouncingOnClickListener that calls the matching public handler. No
 * fields are injected, which is why reset has nothing to clear.
 */
package com.dorbetec.indramayu.view.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class NewsInfoFragment$$ViewInjector<T extends NewsInfoFragment> implements
    ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so a layout missing any of these six ids fails here, with
    // the method name in the error, rather than leaving a handler unwired.
    view = finder.findRequiredView(source, R.id.tv_kly_phone_number, "method 'onKlyPhoneNumberClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onKlyPhoneNumberClick();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_detik_phone_number, "method 'onDetikPhoneNumberClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onDetikPhoneNumberClick();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_newsroom_phone_number, "method 'onNewsroomPhoneNumberClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onNewsroomPhoneNumberClick();
          }
        });
    // The web views follow the same pattern as the phone views; only the target method differs.
    view = finder.findRequiredView(source, R.id.tv_kly_web, "method 'onKlyWebClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onKlyWebClick();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_detik_web, "method 'onDetikWebClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onDetikWebClick();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_newsroom_web, "method 'onNewsroomWebClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onNewsroomWebClick();
          }
        });
  }

  /**
   * Empty because inject stores nothing on the target; the listeners remain on the views
   * themselves.
   */
  @Override
  public void reset(T target) {
  }
}
