/*
 * Binds NewsListFragment's views. After the BaseOfferListFragment binder runs, inject looks up the
 * web view, its scroll container, the error image and the progress bar by id, casting each to its
 * field type and failing if any id is missing. reset clears the inherited bindings and then these
 * four fields, so the fragment keeps no view references after its views are destroyed.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class NewsListFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.NewsListFragment>
        extends com.dorbetec.indramayu.view.offer.BaseOfferListFragment$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        target.mWebView = (WebView) finder.castView(
                (View) finder.findRequiredView(source, R.id.wvNewsView, "field 'mWebView'"),
                R.id.wvNewsView,
                "field 'mWebView'");
        target.mScrollView = (ScrollView) finder.castView(
                (View) finder.findRequiredView(source, R.id.scv_news_view, "field 'mScrollView'"),
                R.id.scv_news_view,
                "field 'mScrollView'");
        target.mErrorImage = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.imgv_error, "field 'mErrorImage'"),
                R.id.imgv_error,
                "field 'mErrorImage'");
        target.mProgressBar = (ProgressBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.pb_progress, "field 'mProgressBar'"),
                R.id.pb_progress,
                "field 'mProgressBar'");
    }

    /**
     * The parent reset runs first, mirroring inject, so the fields of both levels end up null.
     */
    @Override
    public void reset(T target) {
        super.reset(target);
        target.mWebView = null;
        target.mScrollView = null;
        target.mErrorImage = null;
        target.mProgressBar = null;
    }
}
