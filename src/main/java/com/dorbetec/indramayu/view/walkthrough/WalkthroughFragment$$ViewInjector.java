/*
 * Binds the walkthrough fragment's nine views by id and clears them again, in the ButterKnife
 * Injector form. inject looks each id up under source and writes the cast view straight into the
 * matching package-private field of the target. reset sets the same fields back to null. The
 * fields must keep at least package access, or these direct assignments stop compiling.
 */
package com.dorbetec.indramayu.view.walkthrough;

import com.dorbetec.indramayu.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.view.ui.WalkthroughCustomViewPager;

import pt.tornelas.segmentedprogressbar.SegmentedProgressBar;

public class WalkthroughFragment$$ViewInjector<T extends WalkthroughFragment>
implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent, and
        // castView fails the same way when the view is not of the field's type. A layout change
        // therefore surfaces here, not later as a null or cast error.
        target.mButtonLogin = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_login, "field 'mButtonLogin'"), R.id.btn_login, "field 'mButtonLogin'");
        target.mButtonSkip = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_skip, "field 'mButtonSkip'"), R.id.btn_skip, "field 'mButtonSkip'");
        target.mCbText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cb, "field 'mCbText'"), R.id.tv_cb, "field 'mCbText'");
        target.mProgressLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photoguide_progress_layout, "field 'mProgressLayout'"), R.id.photoguide_progress_layout, "field 'mProgressLayout'");
        target.mViewPager = (WalkthroughCustomViewPager) finder.castView((View) finder.findRequiredView(source, R.id.walkthrough_view_pager, "field 'mViewPager'"), R.id.walkthrough_view_pager, "field 'mViewPager'");
        target.mLeftTouch = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.left_touch_area, "field 'mLeftTouch'"), R.id.left_touch_area, "field 'mLeftTouch'");
        target.mRightTouch = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.right_touch_area, "field 'mRightTouch'"), R.id.right_touch_area, "field 'mRightTouch'");
        target.mBottomLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.walkthrough_bottom_layout, "field 'mBottomLayout'"), R.id.walkthrough_bottom_layout, "field 'mBottomLayout'");
        target.mSegmentedProgressBar = (SegmentedProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.segmentedProgressBar, "field 'mSegmentedProgressBar'"), R.id.segmentedProgressBar, "field 'mSegmentedProgressBar'");
    }

    @Override
    public void reset(T target) {
        // Drops every view reference so the fragment keeps none from a view hierarchy that has
        // been torn down. The fields stay null until the next inject.
        target.mButtonLogin = null;
        target.mButtonSkip = null;
        target.mCbText = null;
        target.mProgressLayout = null;
        target.mViewPager = null;
        target.mLeftTouch = null;
        target.mRightTouch = null;
        target.mBottomLayout = null;
        target.mSegmentedProgressBar = null;
    }
}
