/*
 * Picasso hands transform the loaded bitmap. The centred square is cut out of it, then painted as
 * a circle through a shader onto a new bitmap of the same size. The intermediate bitmaps are
 * recycled, and only the circle is returned.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle (profile pictures); outside it is transparent.
 */
public class CircleCropTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets centre the square, e.g. a 300×200 image gives size 200, x 50, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the square covers it all (an already
        // square image), and recycling it then would destroy the bitmap still in use.
        if (squared != source) {
            source.recycle();
        }

        // getConfig can be null, so ARGB_8888 is the fallback and keeps the transparent corners.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap circle = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell cached results apart, so it must change if the output
        // changes.
        return "circle-crop";
    }
}
