/*
 * Renders a CAPTCHA-style image: a white bitmap of the requested size, with each character of a
 * text string drawn in black. The characters are spaced evenly across the width, and each gets a
 * random horizontal skew and vertical jitter. The text comes from setText, or, when it is null or
 * empty, from a random string of digits and ASCII letters chosen with SecureRandom; refresh clears
 * it so a new one is generated. Each setText or refresh replaces both text and bitmap together,
 * and both getters return null until one of those has been called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

public class CaptchaGenerator {
    private Bitmap bitmap;

    /**
     * Sets both the length of generated text and the divisor that caps the text size; nothing
     * shown changes it from 4.
     */
    private int charCount = 4;
    private int width, height;
    private String text;

    private SecureRandom random;

    public CaptchaGenerator(int width, int height) {
        this.height = height;
        this.width = width;
        random = new SecureRandom();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String input) {
        this.text = input;
        // renderBitmap replaces a null or empty input with random text, so after setText("")
        // getText returns the generated string.
        this.bitmap = renderBitmap();
    }

    public void refresh() {
        this.text = null;
        this.bitmap = renderBitmap();
    }

    private Bitmap renderBitmap() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(Color.WHITE);

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fill bitmap with solid color.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        Paint p = new Paint();
        p.setDither(true);
        p.setTextSize(computeTextSize());

        // Skew and jitter use this time-seeded Random; only the characters themselves come from
        // the SecureRandom field.
        Random rnd = new Random(System.currentTimeMillis());

        if (TextUtils.isEmpty(text)) {
            this.text = generateRandomText(charCount);
        }

        // Example for 200x80 with four characters: ybase 60, xbase 20, gridWidth 160, gridDraw 40,
        // gb = 100 - 80 = 20, so the letters start at x 20, 60, 100 and 140.
        int ybase = height * 3 / 4;
        int xpadPercent = 10;
        int xbase = width / xpadPercent;
        int gridWidth = getWidth() - (xbase * 2);
        int gridDraw = gridWidth / text.length();
        int gb = (width / 2) - ((text.length() * gridDraw) / 2);

        for (int i = 0; i < text.length(); i++) {
            // Every Canvas wraps the same bitmap, so the letters accumulate on one image.
            Canvas c = new Canvas(bitmap);
            // The difference of two values in [0,1) gives a skew in (-1,1), leaning either way.
            float skew = rnd.nextFloat() - rnd.nextFloat();
            p.setTextSkewX(skew);
            int letterColor = Color.BLACK;
            p.setColor(letterColor);

            int yskew = 10;
            if (i > 0) {
                gb += gridDraw;
            }

            // Raises the baseline by 0 to height/10 - 1 pixels, which is up to 7 for height 80. A
            // height below 10 gives nextInt a zero bound, and it throws IllegalArgumentException.
            int y = ybase - Math.abs(rnd.nextInt(getHeight() / yskew));

            c.drawText(text.toCharArray(), i, 1, gb, y, p);

            // Resets the skew so the shared Paint starts each letter unskewed.
            p.setTextSkewX(0f);
        }
        return bitmap;
    }

    private float computeTextSize() {
        // Text size is the smaller side, capped at width/charCount; for 200x80 that is min(80, 50)
        // = 50.
        int minSize = height > width ? width : height;
        if ((minSize) > (width / charCount)) {
            int max = width / charCount;
            minSize = max;
        }
        return minSize;
    }

    private String generateRandomText(int length) {
        // The pool has 62 characters, each drawn with equal probability.
        final String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char a = chars.charAt(random.nextInt(chars.length()));
            sb.append(a);
        }
        return sb.toString();
    }
}
