/*
 * An image view base that holds a replaceable placeholder drawable and picks, from the screen
 * density, which light or dark asset URL string resource to return. Both lookups test densityDpi
 * against the same three ceilings in rising order, then read the chosen string through the view's
 * context.
 */
package com.dorbetec.indramayu.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorbetec.indramayu.R;

public class GifImageView extends AppCompatImageView {

  private final Handler handler = new Handler();
  /**
   * Drawable resource id for the placeholder; subclasses can replace it through setPlaceHolder.
   */
  protected int placeHolder = R.drawable.rocket;

  public GifImageView(Context context) {
    super(context);
  }

  public GifImageView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public GifImageView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
  }

  protected void setPlaceHolder(int placeHolder) {
    this.placeHolder = placeHolder;
  }

  protected String getAssets() {
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    int assetsId;
    // The ceilings are inclusive and checked from the lowest up, so a 280 dpi screen passes the
    // first two tests and takes the xhigh URL; anything denser than xhigh gets xxhigh.
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
      assetsId = R.string.url_asset_default_light;
    } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      assetsId = R.string.url_asset_high_light;
    } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
      assetsId = R.string.url_asset_xhigh_light;
    } else {
      assetsId = R.string.url_asset_xxhigh_light;
    }
    return getContext().getString(assetsId);
  }

  protected String getDarkAssets() {
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    int assetsId;
    // These are the same cutoffs as getAssets, so the light and dark lookups fall into matching
    // density buckets.
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
      assetsId = R.string.url_asset_default_dark;
    } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      assetsId = R.string.url_asset_high_dark;
    } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
      assetsId = R.string.url_asset_xhigh_dark;
    } else {
      assetsId = R.string.url_asset_xxhigh_dark;
    }
    return getContext().getString(assetsId);
  }

}
