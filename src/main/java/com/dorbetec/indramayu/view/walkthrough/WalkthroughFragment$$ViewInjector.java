package com.dorbetec.indramayu.view.walkthrough;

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
        // findRequiredView throws when a view is missing, so the layout must contain every one of
        // these views.
        target.mButtonLogin = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, 2131361961, "field 'mButtonLogin'"), 2131361961, "field 'mButtonLogin'");
        target.mButtonSkip = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, 2131361968, "field 'mButtonSkip'"), 2131361968, "field 'mButtonSkip'");
        target.mCbText = (TextView) finder.castView((View) finder.findRequiredView(source, 2131362000, "field 'mCbText'"), 2131362000, "field 'mCbText'");
        target.mProgressLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, 2131362288, "field 'mProgressLayout'"), 2131362288, "field 'mProgressLayout'");
        target.mViewPager = (WalkthroughCustomViewPager) finder.castView((View) finder.findRequiredView(source, 2131362458, "field 'mViewPager'"), 2131362458, "field 'mViewPager'");
        target.mLeftTouch = (FrameLayout) finder.castView((View) finder.findRequiredView(source, 2131362308, "field 'mLeftTouch'"), 2131362308, "field 'mLeftTouch'");
        target.mRightTouch = (FrameLayout) finder.castView((View) finder.findRequiredView(source, 2131362610, "field 'mRightTouch'"), 2131362610, "field 'mRightTouch'");
        target.mBottomLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, 2131361938, "field 'mBottomLayout'"), 2131361938, "field 'mBottomLayout'");
        target.mSegmentedProgressBar = (SegmentedProgressBar) finder.castView((View) finder.findRequiredView(source, 2131362757, "field 'mSegmentedProgressBar'"), 2131362757, "field 'mSegmentedProgressBar'");
    }

    /**
     * Clears every bound view so the fragment keeps no view references. The fields stay null until
     * inject runs again.
     */
    @Override
    public void reset(T target) {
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
