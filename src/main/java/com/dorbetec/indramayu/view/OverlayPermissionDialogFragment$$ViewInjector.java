/*
 * Binds the overlay permission dialog's text, next button, animation and image fields by resource
 * id, and routes clicks on the next button to onNextButtonClick; reset clears all four fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbetec.indramayu.R;

public class OverlayPermissionDialogFragment$$ViewInjector<T extends OverlayPermissionDialogFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mPermissionText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.permission_text, "field 'mPermissionText'"), R.id.permission_text, "field 'mPermissionText'");
        // The button's view is kept in a local so that one lookup serves both the field cast and
        // the click listener. The description names the field and the method, so a missing id
        // reports both.
        View view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'mNextButton' and method 'onNextButtonClick'");
        target.mNextButton = (AppCompatButton) finder.castView(view, R.id.btn_next, "field 'mNextButton'");
        // The debouncing listener keeps a rapid double tap from running onNextButtonClick, and so
        // onConfirm and dismiss, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClick();
            }
        });
        target.mLottieAimation = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.image_animation, "field 'mLottieAimation'"), R.id.image_animation, "field 'mLottieAimation'");
        target.mImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'mImageView'"), R.id.img, "field 'mImageView'");
    }

    @Override
    public void reset(T target) {
        // After reset all four fields are null, so the fragment holds no views once its layout is
        // gone.
        target.mPermissionText = null;
        target.mNextButton = null;
        target.mLottieAimation = null;
        target.mImageView = null;
    }
}
