/*
 * Binds the banner image and the main button into an AppsBannerDialogFragment and routes clicks on
 * the later button to its onLaterButtonClick. The later button is looked up only to receive its
 * listener and is not stored, so reset clears just the two fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.button.MaterialButton;
import com.dorbetec.indramayu.R;

public class AppsBannerDialogFragment$$ViewInjector<T extends AppsBannerDialogFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.apps_banner_image, "field 'mAppsBannerImage'");
        target.mAppsBannerImage = finder.castView(view, R.id.apps_banner_image, "field 'mAppsBannerImage'");
        view = finder.findRequiredView(source, R.id.apps_banner_button, "field 'mAppsBannerButton'");
        target.mAppsBannerButton = finder.castView(view, R.id.apps_banner_button, "field 'mAppsBannerButton'");
        view = finder.findRequiredView(source, R.id.apps_banner_later_button, "method 'onLaterButtonClick'");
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
        target.mAppsBannerImage = null;
        target.mAppsBannerButton = null;
    }
}
