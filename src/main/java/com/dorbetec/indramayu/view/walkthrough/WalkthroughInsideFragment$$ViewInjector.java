/*
 * Wires the optional close control on a walkthrough page. When the inflated layout contains
 * walkthrough_close, a debounced click on it calls the fragment's onCloseClick, and layouts
 * without it get no listener. No field is bound, so reset has nothing to clear.
 */
package com.dorbetec.indramayu.view.walkthrough;

import com.dorbetec.indramayu.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WalkthroughInsideFragment$$ViewInjector<T extends WalkthroughInsideFragment>
implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findOptionalView(source, R.id.walkthrough_close, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onCloseClick();
                }
            });
        }
    }

    @Override
    public void reset(T target) {
    }
}
