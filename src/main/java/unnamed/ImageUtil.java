/*
 * Static bitmap helpers used by image views and notifications. getImageBounds reads the view's
 * image matrix to find where the drawable lands. getCachedBitmap and loadBitmapOrFallback fetch
 * through Picasso synchronously, trying the local cache before the network. encodeQrBitmap turns a
 * ZXing bit matrix into a black-and-white bitmap, and drawableToBitmap rasterizes any drawable.
 * None of the methods keep state between calls.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageUtil {

    // Returns {left, top, width, height} of the scaled image, assuming it is centered in the view
    public static int[] getImageBounds(ImageView imageView) {
        // All four entries stay 0 when the view or its drawable is null.
        int[] bounds = new  int[4];
        if (imageView != null && imageView.getDrawable() != null) {
            final float[] values = new float[9];
            final Matrix m = imageView.getImageMatrix();
            m.getValues(values);

            final float sx = values[Matrix.MSCALE_X];
            final float sy = values[Matrix.MSCALE_Y];

            final Drawable d = imageView.getDrawable();
            final int origW = d.getIntrinsicWidth();
            final int origH = d.getIntrinsicHeight();

            // Only the matrix scale is applied; translation is ignored. Example: a 100x50 drawable
            // at scale 2 gives 200x100, and in a 300x300 view left is (300-200)/2 = 50 and top is
            // (300-100)/2 = 100. An image wider than the view yields a negative left.
            final int actW = Math.round(origW * sx);
            final int actH = Math.round(origH * sy);
            bounds[2] = actW;
            bounds[3] = actH;
            int leftBound = (imageView.getWidth() - actW) / 2;
            int topBound = (imageView.getHeight() - actH) / 2;
            bounds[0] = leftBound;
            bounds[1] = topBound;
        }
        return bounds;
    }

    public static Bitmap getCachedBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            // OFFLINE makes Picasso answer from its caches only, and get() blocks the calling
            // thread. A cache miss surfaces as an exception, which is turned into a null return.
            bitmap = Picasso.get()
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .get();
            Logger2.log("utility:: ImageUtil : image found in cache, url : %s", url);
        } catch (Exception ex) {
            Logger2.log("utility:: ImageUtil : image not found in cache, url : %s", url);
        }
        return bitmap;
    }

    public static Bitmap loadBitmapOrFallback(Context context, String imageUrl,
                                              String failEvent, String offerId) {
        // A cache hit skips the network request and the failure reporting entirely.
        Bitmap bitmap = getCachedBitmap(context, imageUrl);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            bitmap = Picasso.get()
                    .load(imageUrl)
                    .get();
        } catch (Exception ex) {
            // Returns null after a network failure, and the analytics event is sent only when the
            // caller supplied a non-empty event name.
            Logger2.log("utility::%s",ex.toString());
            if (!TextUtils.isEmpty(failEvent)) {
                AnalyticsTracker.logOfferWithSource(context, failEvent, offerId, null);
            }

        }
        return bitmap;
    }

    public static Bitmap encodeQrBitmap(Context context, BarcodeFormat method, String content, int width, int height) throws WriterException {
        BitMatrix result;

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // An IllegalArgumentException from the writer is mapped to a null result, while a
            // WriterException reaches the caller.
            result = writer.encode(content, method, width, height, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 3, the module at x=2, y=1 is stored at index 1*3+2
            // = 5.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? context.getResources().getColor(R.color.black)
                        :context.getResources().getColor(R.color.white);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own Bitmap without drawing. The drawable must not be
        // null, since the next lines call methods on it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Drawables without an intrinsic size report -1, so the max with 1 keeps createBitmap
        // valid by producing a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

}
