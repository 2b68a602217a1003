/*
 * Binds AboutFragment's views and click handlers from a view source. It fills three TextView
 * fields, wires three buttons to the fragment's click methods, and collects the same three buttons
 * into mButtons. reset clears the view fields so the fragment keeps no views, while the click
 * listeners stay attached to the views.
 */
package com.dorbetec.indramayu.view.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class AboutFragment$$ViewInjector<T extends AboutFragment> implements
    ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mTvVersionNumber = finder.castView(finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvVersionNumber'"), R.id.tv_app_version, "field 'mTvVersionNumber'");
    target.mTvAppDescription = finder.castView(finder.findRequiredView(source, R.id.tv_app_description, "field 'mTvAppDescription'"), R.id.tv_app_description, "field 'mTvAppDescription'");
    target.mTvUserEmail = finder.castView(finder.findRequiredView(source, R.id.tv_user_email, "field 'mTvUserEmail'"), R.id.tv_user_email, "field 'mTvUserEmail'");
    // findRequiredView throws if the id is absent and puts the method name in the message.
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one.
    view = finder.findRequiredView(source, R.id.button_open_source, "method 'onOpenSourceClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onOpenSourceClick();
          }
        });
    view = finder.findRequiredView(source, R.id.button_service, "method 'onServiceClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onServiceClick();
          }
        });
    view = finder.findRequiredView(source, R.id.button_privacy, "method 'onPrivacyClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onPrivacyClick();
          }
        });
    // The list order (open source, service, privacy) matches the @InjectViews order. These ids are
    // looked up again here, so the same button objects receive the listeners and fill mButtons.
    target.mButtons = ButterKnife.Finder.listOf(
        finder.<AppCompatButton>findRequiredView(source, R.id.button_open_source, "field 'mButtons'"),
        finder.<AppCompatButton>findRequiredView(source, R.id.button_service, "field 'mButtons'"),
        finder.<AppCompatButton>findRequiredView(source, R.id.button_privacy, "field 'mButtons'")
    );
  }

  @Override
  public void reset(T target) {
    target.mTvVersionNumber = null;
    target.mTvAppDescription = null;
    target.mTvUserEmail = null;
    target.mButtons = null;
  }
}
