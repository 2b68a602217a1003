/*
 * Copies views out of a ButterKnife source into the fields of the normal offer-detail fragment and
 * clears them again. inject first lets the parent injector bind the inherited fields, then looks
 * up each id with findRequiredView and, for fields of a narrower type, passes the result through
 * castView. reset runs the parent reset and then nulls the same fields. The two methods stay
 * paired: every field assigned in inject is nulled in reset, so a field added to one belongs in
 * the other as well.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.ScrollViewExt;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class OfferDetailNormalFragment$$ViewInjector<T extends OfferDetailNormalFragment> extends OfferDetailBaseFragment$$ViewInjector<T>  {
  /**
   * The finder decides how ids are searched inside source, such as the fragment's inflated root
   * view; the description string in each call names the field, so a missing or wrongly typed view
   * is reported against that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the inherited fields are bound before this subclass's own ones.
    super.inject(finder, target, source);
    // Fields declared as plain View skip castView, since findRequiredView already returns a View.
    target.mContentArea = (View) finder.findRequiredView(source, R.id.content_area, "field 'mContentArea'");
    target.mTvPromoTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_promo_title, "field 'mTvPromoTitle'"), R.id.tv_promo_title, "field 'mTvPromoTitle'");
    target.mTvPromoDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_promo_date, "field 'mTvPromoDate'"), R.id.tv_promo_date, "field 'mTvPromoDate'");
    target.mTvPromoAvailability = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_promo_availibility, "field 'mTvPromoAvailability'"), R.id.tv_promo_availibility, "field 'mTvPromoAvailability'");
    target.mTvPromoTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_promo_time, "field 'mTvPromoTime'"), R.id.tv_promo_time, "field 'mTvPromoTime'");
    target.mTvProductDescription = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_description, "field 'mTvProductDescription'"), R.id.tv_product_description, "field 'mTvProductDescription'");
    target.mTvTermsCondition = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terms_condition, "field 'mTvTermsCondition'"), R.id.tv_terms_condition, "field 'mTvTermsCondition'");
    target.mBtnGunakan = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_gunakan, "field 'mBtnGunakan'"), R.id.btn_gunakan, "field 'mBtnGunakan'");
    target.mTcArea = (ScrollViewExt) finder.castView((View) finder.findRequiredView(source, R.id.tc_area, "field 'mTcArea'"), R.id.tc_area, "field 'mTcArea'");
    target.mDescAndTnc = (View) finder.findRequiredView(source, R.id.desc_and_tnc, "field 'mDescAndTnc'");
    target.mBtnShare = (View) finder.findRequiredView(source, R.id.btn_share, "field 'mBtnShare'");
    target.mIvGeoIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon_geo, "field 'mIvGeoIcon'"), R.id.iv_icon_geo, "field 'mIvGeoIcon'");
    target.mIvMicroIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon_micro_geo, "field 'mIvMicroIcon'"), R.id.iv_icon_micro_geo, "field 'mIvMicroIcon'");
    target.mIvNfcIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon_nfc, "field 'mIvNfcIcon'"), R.id.iv_icon_nfc, "field 'mIvNfcIcon'");
    target.mIvQrCodeIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon_qr, "field 'mIvQrCodeIcon'"), R.id.iv_icon_qr, "field 'mIvQrCodeIcon'");
    target.mProgressBarContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar_container, "field 'mProgressBarContainer'"), R.id.progress_bar_container, "field 'mProgressBarContainer'");
    target.mProgressBar = (SmoothProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    target.mTnc = (View) finder.findRequiredView(source, R.id.tnc, "field 'mTnc'");
  }

  /**
   * Nulls every field that inject assigned, after the parent has cleared its own, so the fragment
   * keeps no references to a view hierarchy that is gone.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.mContentArea = null;
    target.mTvPromoTitle = null;
    target.mTvPromoDate = null;
    target.mTvPromoAvailability = null;
    target.mTvPromoTime = null;
    target.mTvProductDescription = null;
    target.mTvTermsCondition = null;
    target.mBtnGunakan = null;
    target.mTcArea = null;
    target.mDescAndTnc = null;
    target.mBtnShare = null;
    target.mIvGeoIcon = null;
    target.mIvMicroIcon = null;
    target.mIvNfcIcon = null;
    target.mIvQrCodeIcon = null;
    target.mProgressBarContainer = null;
    target.mProgressBar = null;
    target.mTnc = null;
  }
}
