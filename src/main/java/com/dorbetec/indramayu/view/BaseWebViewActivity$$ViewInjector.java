/*
 * Binds the view fields of BaseWebViewActivity from its layout. inject first lets the BaseActivity
 * injector fill the inherited fields, then looks up the progress bar, app bar, web view and frame
 * layout by id, casts each one and stores it on the target. reset clears them in the same layered
 * way.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.dorbetec.indramayu.R;

public class BaseWebViewActivity$$ViewInjector<T extends BaseWebViewActivity> extends BaseActivity$$ViewInjector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails and reports the quoted field name when an id is absent, so all four
    // ids must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = (View) finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.disruptiveLayout, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.disruptiveLayout, "field 'mFrameLayout'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    // These are nulled after the parent reset, which mirrors the order used in inject.
    target.mProgressBar = null;
    target.mAppBarLayout = null;
    target.mWebView = null;
    target.mFrameLayout = null;
  }
}
