/*
 * A rating bar that paints its own look instead of the default one. It draws a vector shape,
 * scaled to fit the view, into an offscreen layer, then tints the first progress segments from a
 * color ramp. SRC_IN keeps each tint only on pixels the shape already covers, and restore
 * composites the layer onto the view's canvas. Drawing objects are kept in fields, built on the
 * first draw and reused after that.
 */
package com.dorbetec.indramayu.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.dorbetec.indramayu.R;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class MerchantRatingBar extends AppCompatRatingBar {

  /**
   * This is a five-entry ramp for segment tints. Entries are picked in proportion to the segment
   * index, so any max spreads across all five.
   */
  private static int[] ratingColors = {
      Color.parseColor("#E9123D"),
      Color.parseColor("#F2672B"),
      Color.parseColor("#FFD415"),
      Color.parseColor("#D3E53B"),
      Color.parseColor("#3CCC67")
  };

  private Rect rect;
  private VectorDrawableCompat drawable;
  private Bitmap bitmap;
  private Paint paint;
  private Xfermode srcInXfermode;
  private Xfermode srcAtopXfermode;

  public MerchantRatingBar(Context context) {
    super(context);
  }

  public MerchantRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MerchantRatingBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected synchronized void onDraw(Canvas canvas) {

    int progress = getProgress();
    int max = getMax();
    int width = getWidth();
    int height = getHeight();
    // This is integer division, so a 203 px view with max 5 gives 40 px segments; max must be
    // nonzero here.
    int chunkWidth = width / max;

    if (srcInXfermode == null) {
      srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }
    if (srcAtopXfermode == null) {
      srcAtopXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }
    if (paint == null) {
      paint = new Paint();
    }
    if (rect == null) {
      rect = new Rect();
    }

    if (drawable == null) {
      drawable = VectorDrawableCompat.create(getResources(), R.drawable.avd_seasonal, null);
    }

    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    rect.set(0, 0, width, height);
    paint.setColor(Color.TRANSPARENT);
    paint.setXfermode(srcAtopXfermode);
    canvas.drawRect(rect, paint);
    paint.setColor(Color.parseColor("#FFFFFF"));
    // The offscreen layer isolates the shape, so the SRC_IN rects below blend only with it and not
    // with what lies behind the view.
    canvas.saveLayer(0, 0, width, height, paint);
    if (drawable != null) {
      float widthScale = width / (float) drawable.getIntrinsicWidth();
      float heightScale = height / (float) drawable.getIntrinsicHeight();
      // The smaller scale fits the shape inside the view and keeps its aspect ratio: a 100x20
      // shape in a 200x50 view scales by 2 to 200x40, with 5 px of padding above and below.
      float finalScale = widthScale < heightScale ? widthScale : heightScale;
      int scaledWidth = (int) (drawable.getIntrinsicWidth() * finalScale);
      int scaledHeight = (int) (drawable.getIntrinsicHeight() * finalScale);
      int padWidth = (width - scaledWidth) / 2;
      int padHeight = (height - scaledHeight) / 2;
      drawable.setBounds(padWidth, padHeight, padWidth + scaledWidth, padHeight + scaledHeight);
      drawable.draw(canvas);
    }
    // Tint each filled segment with its rating color, masked to the drawn shape
    for (int i = 0; i < progress; i++) {
      // With max 10, steps 0 and 1 use entry 0, and step 9 uses entry 4 (9*5/10).
      paint.setColor(ratingColors[i * ratingColors.length / max]);
      paint.setXfermode(srcInXfermode);
      rect.set(i * chunkWidth, 0, (i + 1) * chunkWidth, height);
      canvas.drawRect(rect, paint);
    }
    // Merges the tinted layer back onto the view canvas, pairing with the saveLayer above.
    canvas.restore();
  }
}
