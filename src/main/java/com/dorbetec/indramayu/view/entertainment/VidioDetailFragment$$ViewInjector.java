/*
 * Binds the views of VidioDetailFragment's layout to its fields and clears them again. inject
 * looks up each id in source through the finder, casts the found view to the field's type and
 * assigns it. reset sets the same eleven fields back to null, so the fragment stops holding those
 * views. inject must run after the layout exists, because every lookup here is required.
 */
package com.dorbetec.indramayu.view.entertainment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.VideoEnabledWebView;
import com.todkars.shimmer.ShimmerRecyclerView;

public class VidioDetailFragment$$ViewInjector<T extends VidioDetailFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for all eleven lookups. Each pair of lines finds a view by id and
        // then casts it; the quoted field name only labels error messages.
        View view;
        // findRequiredView raises an error naming the field instead of returning null when source
        // has no view with this id. So once inject returns, every field it sets is non-null.
        view = finder.findRequiredView(source, R.id.image, "field 'mBanner'");
        target.mBanner = (ImageView) finder.castView(view, R.id.image, "field 'mBanner'");
        view = finder.findRequiredView(source, R.id.layoutContent, "field 'mFrameLayout'");
        target.mFrameLayout = (FrameLayout) finder.castView(view, R.id.layoutContent, "field 'mFrameLayout'");
        // The web view sits under the generic id view. castView fails unless that view is a
        // VideoEnabledWebView.
        view = finder.findRequiredView(source, R.id.view, "field 'mWebView'");
        target.mWebView = (VideoEnabledWebView) finder.castView(view, R.id.view, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.progressBarWebView, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBarWebView, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.vidio_title, "field 'mTitle'");
        target.mTitle = (TextView) finder.castView(view, R.id.vidio_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.vidio_genre, "field 'mGenre'");
        target.mGenre = (TextView) finder.castView(view, R.id.vidio_genre, "field 'mGenre'");
        // Typed as ShimmerRecyclerView so the fragment can show and hide a loading placeholder on
        // the package list.
        view = finder.findRequiredView(source, R.id.vidio_package, "field 'mVidioPackageRecyclerView'");
        target.mVidioPackageRecyclerView = (ShimmerRecyclerView) finder.castView(view, R.id.vidio_package, "field 'mVidioPackageRecyclerView'");
        view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
        target.mButton = (AppCompatButton) finder.castView(view, R.id.button, "field 'mButton'");
        view = finder.findRequiredView(source, R.id.vidio_directors, "field 'mDirectors'");
        target.mDirectors = (TextView) finder.castView(view, R.id.vidio_directors, "field 'mDirectors'");
        view = finder.findRequiredView(source, R.id.vidio_description, "field 'mDescription'");
        target.mDescription = (TextView) finder.castView(view, R.id.vidio_description, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.scroll, "field 'mScrollView'");
        target.mScrollView = (NestedScrollView) finder.castView(view, R.id.scroll, "field 'mScrollView'");
    }

    /**
     * Clears exactly the fields inject assigns. A field added to inject needs a matching line
     * here, or the fragment keeps a reference to that view.
     */
    @Override public void reset(T target) {
        target.mBanner = null;
        target.mFrameLayout = null;
        target.mWebView = null;
        target.mProgressBar = null;
        target.mTitle = null;
        target.mGenre = null;
        target.mVidioPackageRecyclerView = null;
        target.mButton = null;
        target.mDirectors = null;
        target.mDescription = null;
        target.mScrollView = null;
    }
}
