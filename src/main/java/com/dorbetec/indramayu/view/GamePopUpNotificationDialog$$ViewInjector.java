/*
 * Binds GamePopUpNotificationDialog's layout views into its fields and wires its close and
 * see-promo buttons, as a ButterKnife Injector. inject finds each required id in source, casts the
 * view into the matching field and attaches debounced listeners that call onClose and
 * onButtonClick; reset nulls the six fields again. Ids and field names must match the dialog's
 * @InjectView and @OnClick annotations.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class GamePopUpNotificationDialog$$ViewInjector<T extends com.dorbetec.indramayu.view.GamePopUpNotificationDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'");
        target.mTitleTextView = finder.castView(view, R.id.title_text_view, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, R.id.content_text_view, "field 'mContentTextView'");
        target.mContentTextView = finder.castView(view, R.id.content_text_view, "field 'mContentTextView'");
        view = finder.findRequiredView(source, R.id.promo_icon, "field 'mContentImageView'");
        target.mContentImageView = finder.castView(view, R.id.promo_icon, "field 'mContentImageView'");
        view = finder.findRequiredView(source, R.id.title_promo, "field 'mTitlePromo'");
        target.mTitlePromo = finder.castView(view, R.id.title_promo, "field 'mTitlePromo'");
        // The close_button view is bound to both a field and a method, so its listener must be
        // attached before view is reused for see_promo_button.
        view = finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClose'");
        target.mCloseButton = finder.castView(view, R.id.close_button, "field 'mCloseButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClose();
                    }
                });
        view = finder.findRequiredView(source, R.id.see_promo_button, "field 'mSeePromoButton' and method 'onButtonClick'");
        target.mSeePromoButton = finder.castView(view, R.id.see_promo_button, "field 'mSeePromoButton'");
        // Debouncing stops a quick double tap from calling onButtonClick twice, which would open
        // the game screen and log the analytics events twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onButtonClick();
                    }
                });
    }

    /**
     * Only fields are cleared; the listeners set in inject remain on their views.
     */
    @Override public void reset(T target) {
        target.mTitleTextView = null;
        target.mContentTextView = null;
        target.mContentImageView = null;
        target.mTitlePromo = null;
        target.mCloseButton = null;
        target.mSeePromoButton = null;
    }
}
