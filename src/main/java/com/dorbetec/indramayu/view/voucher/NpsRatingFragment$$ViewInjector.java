/*
 * Binds the NPS rating fragment's six view fields to views found by id in the inflated layout, and
 * clears them again on reset. Both methods call the parent injector first, so RatingFragment's
 * result container is bound before these fields and cleared before them too. Each lookup uses
 * findRequiredView, so a layout that lacks any of these ids makes injection fail with a message
 * naming the field instead of leaving it null.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class NpsRatingFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.voucher.NpsRatingFragment>
    extends com.dorbetec.indramayu.view.voucher.RatingFragment$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.imgHeader, "field 'mHeaderImage'");
        // castView casts the found view to the field's declared type, so the view with each id
        // must match that type in the layout.
        target.mHeaderImage = finder.castView(view, R.id.imgHeader, "field 'mHeaderImage'");
        view = finder.findRequiredView(source, R.id.mainLayout, "field 'mMainLayout'");
        target.mMainLayout = finder.castView(view, R.id.mainLayout, "field 'mMainLayout'");
        view = finder.findRequiredView(source, R.id.seekBar, "field 'mCustomSeekbar'");
        target.mCustomSeekbar = finder.castView(view, R.id.seekBar, "field 'mCustomSeekbar'");
        view = finder.findRequiredView(source, R.id.seekBarPosition, "field 'mSeekbarPosition'");
        target.mSeekbarPosition = finder.castView(view, R.id.seekBarPosition, "field 'mSeekbarPosition'");
        view = finder.findRequiredView(source, R.id.buttonSubmit, "field 'mSubmitButton'");
        target.mSubmitButton = finder.castView(view, R.id.buttonSubmit, "field 'mSubmitButton'");
        view = finder.findRequiredView(source, R.id.close, "field 'mCloseButton'");
        target.mCloseButton = finder.castView(view, R.id.close, "field 'mCloseButton'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Nulling the fields drops the fragment's references to views that are no longer shown;
        // any later read of these fields sees null.
        target.mHeaderImage = null;
        target.mMainLayout = null;
        target.mCustomSeekbar = null;
        target.mSeekbarPosition = null;
        target.mSubmitButton = null;
        target.mCloseButton = null;
    }
}
