/*
 * Applies bundled asset fonts to text in three ways: as an HTML page with an @font-face rule for
 * web content, as a Typeface set on views, or as a TypefaceSpan over a title. The font codes used
 * by applyFont and loadTypeface are indices into FontAssets.fontPaths.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

public class FontUtils {

    public static String buildStyledHtml(String text, String fontName) {
        // The %s in the src url takes the font path, relative to the assets folder.
        String template = "<html><head>" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: MyFont;"+
                "src: url(\"file:///android_asset/%s\")" +
                "}" +
                "body {" +
                "font-family: MyFont; " +
                "text-align: justify; " +
                "word-wrap: break-word;" +
                "}" +
                "</style></head><body>";
        return wrapHtml(text, fontName, template);
    }

    public static String wrapHtml(String content, String fontName, String styleTemplate) {
        return String.format(styleTemplate, fontName) + content + "</body></html>";
    }

    public static void applyFont(Context context, int fontCode, View ... views) {
        // Codes outside 0 to 5, or a null array, leave the views untouched, and null entries are
        // skipped below.
        if (fontCode < 0 || fontCode > 5 || views == null) return;
        Typeface typeface = loadTypeface(context, fontCode);
        for(View view: views) {
            if(view!=null) {
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                } else if (view instanceof AppCompatButton) {
                    ((AppCompatButton) view).setTypeface(typeface);
                } else if (view instanceof EditText) {
                    ((EditText) view).setTypeface(typeface);
                }
            }
        }
    }

    public static Typeface loadTypeface(Context context, int fontCode) {
        // Codes from 1 to the last index pick that path. Anything else, such as 0, -1 or 9, falls
        // back to the default at index 0. A new Typeface is created from assets on each call.
        if(fontCode > 0 && fontCode < FontAssets.fontPaths.length)
            return Typeface.createFromAsset(context.getAssets(), FontAssets.fontPaths[fontCode]);
        return Typeface.createFromAsset(context.getAssets(), FontAssets.fontPaths[0]);
    }

    /**
     * A title (action bar, dialog) drawn in the font at fontPath under assets; the older screens
     * name it getTitle / createTitle / applyFont.
     */
    public static CharSequence createTitle(Context context, int titleRes, String fontPath) {
        return createTitle(context, context.getString(titleRes), fontPath);
    }

    public static CharSequence createTitle(Context context, CharSequence title, String fontPath) {
        SpannableString styled = new SpannableString(title);
        // The span covers the whole title, so an empty title gives a zero-length span.
        styled.setSpan(new TypefaceSpan(Typeface.createFromAsset(context.getAssets(), fontPath)),
                0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** A title in the default font (font code 0). */
    public static CharSequence applyFont(Context context, CharSequence title) {
        return createTitle(context, title, FontAssets.fontPaths[0]);
    }

    public static final class FontAssets {
        /**
         * The array index is the font code, so reordering the array changes which font each caller
         * gets.
         */
        private static final String[] fontPaths = new String[]{
                "fonts/roboto/Roboto-Light.ttf",     //DEFAULT
                "fonts/roboto/Roboto-Black.ttf",     //ROBOTO-BLACK
                "fonts/roboto/Roboto-Bold.ttf",      //ROBOTO-BOLD
                "fonts/roboto/Roboto-Italic.ttf",    //ROBOTO-ITALIC
                "fonts/roboto/Roboto-Medium.ttf",    //ROBOTO-MEDIUM
                "fonts/roboto/Roboto-Regular.ttf",   //ROBOTO-REGULAR
                "fonts/roboto/Roboto-Thin.ttf"       //ROBOTO-THIN
        };
    }
}
