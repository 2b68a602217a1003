/*
 * Binds RatingFragment's result container, the FrameLayout that showResult swaps the result scene
 * into, and clears it on reset. Subclass injectors call these methods first. The lookup fails with
 * a message naming the field when the layout lacks the id.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class RatingFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.voucher.RatingFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.result_container, "field 'mSceneContainer'");
        target.mSceneContainer = finder.castView(view, R.id.result_container, "field 'mSceneContainer'");
    }

    @Override
    public void reset(T target) {

        target.mSceneContainer = null;
    }
}
