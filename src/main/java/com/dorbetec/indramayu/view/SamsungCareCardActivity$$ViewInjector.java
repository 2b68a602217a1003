/*
 * Binds the care card screen's layouts, text views, card image and animated illustration onto the
 * activity's fields and clears them on reset. Base class views are bound first through
 * super.inject and cleared first through super.reset. Every view here is required and none gets a
 * click binding, so the card's tap handling is attached only by the activity itself.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.widget.GifImageView;

// Generated code from Butter Knife. Do not modify!
public class SamsungCareCardActivity$$ViewInjector<T extends SamsungCareCardActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Ids and field names differ for several views here, so the description string, not the id,
    // names the field in the error for a missing view.
    view = finder.findRequiredView(source, R.id.samsungCareCardLayout, "field 'mSCCardLayout'");
    target.mSCCardLayout = finder.castView(view, R.id.samsungCareCardLayout, "field 'mSCCardLayout'");
    view = finder.findRequiredView(source, R.id.samsungCareImageLayout, "field 'mSCImageLayout'");
    target.mSCImageLayout = finder.castView(view, R.id.samsungCareImageLayout, "field 'mSCImageLayout'");
    view = finder.findRequiredView(source, R.id.SCCardPeriodTextView, "field 'mSCCardPeriodTextView'");
    target.mSCCardPeriodTextView = finder.castView(view, R.id.SCCardPeriodTextView, "field 'mSCCardPeriodTextView'");
    view = finder.findRequiredView(source, R.id.SCCardIdTextView, "field 'mSCIdTextView'");
    target.mSCIdTextView = finder.castView(view, R.id.SCCardIdTextView, "field 'mSCIdTextView'");
    view = finder.findRequiredView(source, R.id.SCCardImageView, "field 'mSCCardImageView'");
    target.mSCCardImageView = finder.castView(view, R.id.SCCardImageView, "field 'mSCCardImageView'");
    view = finder.findRequiredView(source, R.id.SCCardTitleTextView, "field 'mSCCardTitleTextView'");
    target.mSCCardTitleTextView = finder.castView(view, R.id.SCCardTitleTextView, "field 'mSCCardTitleTextView'");
    view = finder.findRequiredView(source, R.id.SCCardTypeTextView, "field 'mSCCardTypeTextView'");
    target.mSCCardTypeTextView = finder.castView(view, R.id.SCCardTypeTextView, "field 'mSCCardTypeTextView'");
    // The illustration is cast to the GifImageView widget type, so the layout must declare that
    // class under this id.
    view = finder.findRequiredView(source, R.id.SCIllustrationImage, "field 'mSCIllustrationImage'");
    target.mSCIllustrationImage = finder.castView(view, R.id.SCIllustrationImage, "field 'mSCIllustrationImage'");
  }

  @Override public void reset(T target) {
    // Clears exactly the eight fields bound above, after the base reset.
    super.reset(target);

    target.mSCCardLayout = null;
    target.mSCImageLayout = null;
    target.mSCCardPeriodTextView = null;
    target.mSCIdTextView = null;
    target.mSCCardImageView = null;
    target.mSCCardTitleTextView = null;
    target.mSCCardTypeTextView = null;
    target.mSCIllustrationImage = null;
  }
}
