/*
 * Binds the offer popup dialog's six view fields to views found in the source by resource id, and
 * wires its two buttons to the dialog's onClose and onPromoDetail handlers; reset clears the
 * fields again. findRequiredView fails with the given description when an id is missing, so the
 * layout must contain all six ids.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class OfferPopUpNotificationDialog$$ViewInjector<T extends OfferPopUpNotificationDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.detail_title, "field 'mTitleTextView'"), R.id.detail_title, "field 'mTitleTextView'");
        target.mContentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.detail_text, "field 'mContentTextView'"), R.id.detail_text, "field 'mContentTextView'");
        target.mContentImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.detail_image, "field 'mContentImageView'"), R.id.detail_image, "field 'mContentImageView'");
        target.mTitlePromo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.promo_title, "field 'mTitlePromo'"), R.id.promo_title, "field 'mTitlePromo'");
        // The dismiss button is looked up once, and that view serves both the field cast and the
        // click listener. The description names both the field and the method, so a missing id
        // reports both.
        View view = (View) finder.findRequiredView(source, R.id.dismiss_button, "field 'mCloseButton' and method 'onClose'");
        target.mCloseButton = (AppCompatButton) finder.castView(view, R.id.dismiss_button, "field 'mCloseButton'");
        // DebouncingOnClickListener suppresses a click that arrives before it re-enables itself,
        // so a rapid double tap runs onClose only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        // Reuses the local for the second button with the same pattern, routing its clicks to
        // onPromoDetail.
        view = (View) finder.findRequiredView(source, R.id.see_our_promo_button, "field 'mSeePromoButton' and method 'onPromoDetail'");
        target.mSeePromoButton = (AppCompatButton) finder.castView(view, R.id.see_our_promo_button, "field 'mSeePromoButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPromoDetail();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Nulls every injected reference so the dialog keeps no views after its layout goes away;
        // the click listeners set in inject stay attached to the views themselves.
        target.mTitleTextView = null;
        target.mContentTextView = null;
        target.mContentImageView = null;
        target.mTitlePromo = null;
        target.mCloseButton = null;
        target.mSeePromoButton = null;
    }
}
