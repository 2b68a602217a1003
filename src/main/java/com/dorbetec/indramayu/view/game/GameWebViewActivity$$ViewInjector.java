/*
 * Binds the game activity's web view field after the base injector binds its own views, and nulls
 * it on reset.
 */
package com.dorbetec.indramayu.view.game;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity$$ViewInjector;

public class GameWebViewActivity$$ViewInjector<T extends GameWebViewActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Parent bindings come first. The field is looked up as a required view, so a layout
        // without this id fails injection.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mWebView = null;
    }
}
