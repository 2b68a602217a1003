/*
 * Extends the normal offer detail injector. After the parent binds its views, it binds the
 * recycler view and gives btn_redeem a debouncing click listener that calls the target's
 * onRedeemButtonClicked, so the gamification override runs. reset clears the parent's fields and
 * the recycler view but leaves the click listener on the button.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class OfferDetailGamificationFragment$$ViewInjector<T extends OfferDetailGamificationFragment> extends OfferDetailNormalFragment$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_redeem, "method 'onRedeemButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRedeemButtonClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mRecyclerView = null;
    }
}
