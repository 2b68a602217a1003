/*
 * Binds the permission text and the next and later buttons into a
 * BackgroundPermissionDialogFragment and routes each button's clicks to its handler. Each button
 * is stored as a field and given its listener from the same lookup; reset clears the three fields
 * but leaves the listeners on the views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class BackgroundPermissionDialogFragment$$ViewInjector<T extends BackgroundPermissionDialogFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.permission_text, "field 'mPermissionText'");
        target.mPermissionText = finder.castView(view, R.id.permission_text, "field 'mPermissionText'");
        // A view bound to both a field and a method gets a description naming both, so an error
        // for a missing id reports each.
        view = finder.findRequiredView(source, R.id.button_next, "field 'mNextButton' and method 'onNextButtonClick'");
        target.mNextButton = finder.castView(view, R.id.button_next, "field 'mNextButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onNextButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.button_later, "field 'mLaterButton' and method 'onLaterButtonClick'");
        target.mLaterButton = finder.castView(view, R.id.button_later, "field 'mLaterButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onLaterButtonClick();
                    }
                });
    }

    @Override
    public void reset(T target) {
        target.mPermissionText = null;
        target.mNextButton = null;
        target.mLaterButton = null;
    }
}
