/*
 * Binds the profile card screen's views from the layout onto the activity's fields and wires the
 * copy icon's click to the activity, then clears those fields again on reset. inject runs the base
 * class binding first, then looks up each required view by id, casts it to the field's type and
 * stores it. reset mirrors this by calling the base reset and nulling the same fields, so both
 * methods must list the same views.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbetec.indramayu.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileCardActivity$$ViewInjector<T extends ProfileCardActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup is required: the description string names the field, so a missing id fails with
    // a message pointing at that field, and castView then checks the view against the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.pageLayout, "field 'mPageLayout'");
    target.mPageLayout = finder.castView(view, R.id.pageLayout, "field 'mPageLayout'");
    view = finder.findRequiredView(source, R.id.privilegeCardLayout, "field 'mPrivilegeCardLayout'");
    target.mPrivilegeCardLayout = finder.castView(view, R.id.privilegeCardLayout, "field 'mPrivilegeCardLayout'");
    view = finder.findRequiredView(source, R.id.privilegeImageLayout, "field 'mPrivilegeImageLayout'");
    target.mPrivilegeImageLayout = finder.castView(view, R.id.privilegeImageLayout, "field 'mPrivilegeImageLayout'");
    view = finder.findRequiredView(source, R.id.privilegeCardNameTextView, "field 'mPrivilegeCardNameTextView'");
    target.mPrivilegeCardNameTextView = finder.castView(view, R.id.privilegeCardNameTextView, "field 'mPrivilegeCardNameTextView'");
    view = finder.findRequiredView(source, R.id.privilegeCardIdTextView, "field 'mPrivilegeCardIdTextView'");
    target.mPrivilegeCardIdTextView = finder.castView(view, R.id.privilegeCardIdTextView, "field 'mPrivilegeCardIdTextView'");
    view = finder.findRequiredView(source, R.id.privilegeCardImageView, "field 'mPrivilegeCardImageView'");
    target.mPrivilegeCardImageView = finder.castView(view, R.id.privilegeCardImageView, "field 'mPrivilegeCardImageView'");
    view = finder.findRequiredView(source, R.id.privilegeCardBarcodeImageView, "field 'mPrivilegeCardBarcodeImageView'");
    target.mPrivilegeCardBarcodeImageView = finder.castView(view, R.id.privilegeCardBarcodeImageView, "field 'mPrivilegeCardBarcodeImageView'");
    view = finder.findRequiredView(source, R.id.privilegeIllustrationImage, "field 'mPrivilegeIllustrationImage'");
    target.mPrivilegeIllustrationImage = finder.castView(view, R.id.privilegeIllustrationImage, "field 'mPrivilegeIllustrationImage'");
    view = finder.findRequiredView(source, R.id.privilegeIllustrationImageLottie, "field 'mPrivilegeIllustrationImageLottie'");
    target.mPrivilegeIllustrationImageLottie = finder.castView(view, R.id.privilegeIllustrationImageLottie, "field 'mPrivilegeIllustrationImageLottie'");
    // The copy icon is looked up only for its click and kept in no field, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.privilegeCopyImageView, "method 'onPrivilegeCopyClick'");
    // Butter Knife's debouncing listener guards against rapid repeat taps reaching
    // onPrivilegeCopyClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPrivilegeCopyClick();
        }
      });
  }

  @Override public void reset(T target) {
    // Base views are cleared first, mirroring the order of inject; only the field references are
    // dropped, and the copy icon keeps its click listener on the view.
    super.reset(target);

    target.mPageLayout = null;
    target.mPrivilegeCardLayout = null;
    target.mPrivilegeImageLayout = null;
    target.mPrivilegeCardNameTextView = null;
    target.mPrivilegeCardIdTextView = null;
    target.mPrivilegeCardImageView = null;
    target.mPrivilegeCardBarcodeImageView = null;
    target.mPrivilegeIllustrationImage = null;
    target.mPrivilegeIllustrationImageLottie = null;
  }
}
