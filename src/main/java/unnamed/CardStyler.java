package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.dorbetec.indramayu.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

/**
 * Static helpers for image loading, date and text formatting, mail and dial intents, and view
 * styling; none of them keeps state between calls.
 */
public class CardStyler {

    /**
     * Loads a bitmap with the specified width and height from an image
     * @param activity The activity whose content resolver opens the image
     * @param uri The Uri pointing to the image resource
     * @param outPadding Output padding after decoding
     * @param reqWidth The requested width
     * @param reqHeight The requested height
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri, Rect outPadding, int reqWidth, int reqHeight) {

        // Declared outside the try so the finally block closes whichever stream is open when the
        // method leaves, including the first one if the bounds pass throws.
        InputStream input = null;

        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight. decodeStream returns null and
            // allocates no pixels.
            options.inJustDecodeBounds = true;

            input = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, outPadding, options);

            // Computed from the bounds pass; it must be set before inJustDecodeBounds is cleared
            // for the real decode.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;

            // Close the stream used for reading the bounds before opening a new one
            if (input != null) {
                input.close();
            }

            // The bounds pass has consumed the first stream, so the content is opened again from
            // the start for the pixel decode.
            input = activity.getContentResolver().openInputStream(uri);

            Bitmap result = BitmapFactory.decodeStream(input, outPadding, options);

            // If the path lookup gives no usable file, the constructor throws. The orientation
            // then stays normal and the unrotated bitmap is kept.
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try {
                ExifInterface exif = new ExifInterface(getRealPathFromUri(uri, activity));
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the three pure rotations are applied. Normal, mirrored and undefined
            // orientations leave the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // rotateBitmap returns the unrotated source on OutOfMemoryError.
                    result = rotateBitmap(result, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = rotateBitmap(result, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = rotateBitmap(result, 270);
                    break;
                default:
                    break;
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Returns the power of two by which the image is scaled down so that it still exceeds the requested size */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Expects non-negative requested sizes. Example: 4000x3000 requested as 1000x750 gives 2,
        // because halves 2000/1 > 1000 and 1500/1 > 750, but 2000/2 is not > 1000; the decode is
        // then 2000x1500.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubling stops as soon as either dimension would drop to the requested size or
            // below, so both decoded dimensions stay at least the requested ones.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;

            }
        }

        return inSampleSize;
    }

    /**
     * Rotates the bitmap to a certain degree clockwise
     * @param source The original bitmap
     * @param angle 90, 180, 270
     */
    private static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        // A positive angle turns clockwise on screen. For 90 and 270, the new bitmap has width and
        // height swapped.
        matrix.postRotate(angle);

        Bitmap result = source;

        try {
            // Builds a new bitmap with filtering; the source is not recycled, so both are held
            // until collected.
            result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        } catch (OutOfMemoryError e) {
            // Memory exhaustion is swallowed here and the unrotated source is returned instead.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Extracts the real path out of an Uri path string
     * @param contentUri The Uri path
     */
    public static String getRealPathFromUri(Uri contentUri, Activity activity) {

        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        // A null cursor yields an empty path, which the ExifInterface constructor above cannot
        // open.
        if (cursor == null) return "";

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The result of moveToFirst is not checked; on an empty cursor the getString call below
        // throws.
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    public static Locale getIndonesianLocale() {
        // "in" is the language code Java's Locale uses for Indonesian.
        return new Locale("in");
    }

    /**
     * Reformats a date string from a pattern to another pattern
     * @param dateStr The date string we want to process
     * @param sourcePattern The source date pattern
     * @param resultPattern The desired date pattern
     */
    public static String reformatDate(String dateStr, String sourcePattern, String resultPattern) {
        return reformatDateWithLocale(dateStr, sourcePattern, resultPattern, Locale.getDefault());
    }

    public static String reformatDateWithLocale(String dateStr, String sourcePattern, String resultPattern, Locale locale) {

        // Empty or null arguments give null rather than an exception.
        if (TextUtils.isEmpty(dateStr)) return null;
        if (TextUtils.isEmpty(sourcePattern)) return null;
        if (TextUtils.isEmpty(resultPattern)) return null;

        // Parsing always uses the default locale; the locale argument only affects the output. An
        // invalid source pattern throws here, outside the try.
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat(sourcePattern, Locale.getDefault());

        try {

            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text that does not match the pattern throws ParseException, which is caught
            // below.
            Date date = sourceDateFormat.parse(dateStr);
            if (date == null) return null;

            SimpleDateFormat resultDateFormat = new SimpleDateFormat(resultPattern, locale);
            return resultDateFormat.format(date);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends a mailto Intent to an email app
     * @param context The context used to start the chooser
     * @param emailTo The mailto: Uri string
     */
    public static void sendEmail(Context context, String emailTo) {
        // Every "mailto:" occurrence is removed, not just a leading scheme.
        emailTo = emailTo.replace("mailto:", "");

        // The raw string keeps the query so subject and body can be read. emailTo is then cut down
        // to the bare address.
        String uriRawString = emailTo;
        if (emailTo.contains("?")) {
            emailTo = emailTo.substring(0, emailTo.indexOf("?"));
        }

        // Without a scheme, this is a relative Uri, which Android treats as hierarchical, so
        // getQueryParameter works. A missing subject or body gives a null extra.
        Uri uri = Uri.parse(uriRawString);
        // SENDTO with bare "mailto:" data limits the chooser to email apps. The recipient travels
        // in EXTRA_EMAIL instead of the data Uri.
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // Add the parse mailTo Uri for the email app to operate
        intent.setData(Uri.parse("mailto:"));

        // Add the email address and subject and body from Uri
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                emailTo
        });

        intent.putExtra(Intent.EXTRA_SUBJECT, uri.getQueryParameter("subject"));
        intent.putExtra(Intent.EXTRA_TEXT, uri.getQueryParameter("body"));
        context.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * Sends a new DIAL Intent to the phone
     * @param context The activity in charge of processing the intents
     * @param phoneNumber The phone number in tel: format
     */
    public static void dialPhone(Context context, String phoneNumber) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        // phoneNumber must already carry the "tel:" scheme; it is parsed as given. DIAL only
        // prefills the dialer and needs no call permission.
        intent.setData(Uri.parse(phoneNumber));

        context.startActivity(intent);
    }

    /**
     * Removes all the non printable characters in a string
     *
     * @param s The string to be filtered
     * @return Returns a filtered version of the string with non printable characters replaced with a space " "
     */
    public static String stripNonPrintable(String s) {
        String result = s;

        // Remove all non-ascii characters from the string
        result = result.replaceAll("[^\\x00-\\x7F]", " ");

        // Remove all control characters from the string
        result = result.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", " ");

        // Remove all characters that are not printable from the string
        result = result.replaceAll("\\p{C}", " ");

        // Remove all leading and trailing whitespace from the string
        return result.trim();
    }

    /** Formats a timestamp with a specified pattern */
    public static String formatTimestamp(long time, String pattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // time is epoch milliseconds and is rendered in the device's default time zone and locale.
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    /** Converts a byte array to string base 16 */
    public static String toHexString(byte[] array, boolean upperCaseFormat) {

        String[] digits = null;
        if (upperCaseFormat) digits = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
        };
        else digits = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
        };

        StringBuilder builder = new StringBuilder();

        for (byte b : array) {

            String newDigit = "";

            // The byte sign-extends when shifted, so the mask keeps only the high nibble. For
            // (byte) 0xA5, which is -91, -91 >> 4 is -6, and -6 & 0xf is 10, giving "a5" in lower
            // case. The output is two characters per byte; an empty array gives "".
            newDigit += digits[(b >> 4) & 0xf];
            newDigit += digits[b & 0xf];

            builder.append(newDigit);
        }

        String results = builder.toString();
        return results;
    }

    /***
     * Truncates text to a certain length, keeping the whole words and only the first letter of the last one
     *
     * @param data The string to truncate
     * @param length The maximum length of the text
     */
    public static String truncateText(String data, int length) {

        if (data == null) return "";
        // Only strings longer than length are cut; a negative length makes substring throw.
        // Example: "hello big world" with 10 is cut to "hello big ", which splits to [hello, big]
        // and returns "hello b".
        if (data.length() > length) {

            data = data.substring(0, length);

            String[] words = data.split(" ");

            int lastWordIndex = words.length - 1;
            // A cut with no space left in it is returned as is, without reducing the word to its
            // first letter.
            if (lastWordIndex == 0) return data;

            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < lastWordIndex; i++) {
                buffer.append(words[i]).append(" ");
            }

            data = buffer.append(words[lastWordIndex].substring(0, 1)).toString();
        }

        return data;
    }

    /***
     * Shows a series of responses according to the Throwable
     */
    public static void showNetworkError(Activity activity, Throwable e) {

        // Branches test the cause, not e itself. SocketTimeoutException extends
        // InterruptedIOException, so its branch must stay ahead of the InterruptedIOException one.
        if (e.getCause() instanceof SSLHandshakeException) {
            AnalyticsTracker.recordErrorMessage((SSLHandshakeException) e.getCause(), "Failed to connect to server");
            ToastHelper.show(activity, R.string.error_config, Toast.LENGTH_LONG);

        } else if (e.getCause() instanceof SocketTimeoutException) {
            AnalyticsTracker.recordErrorMessage((SocketTimeoutException) e.getCause(), "Connection Unstable");
            ToastHelper.show(activity, R.string.error_timeout, Toast.LENGTH_LONG);

        } else if (e.getCause() instanceof InterruptedIOException) {
            AnalyticsTracker.recordErrorMessage((InterruptedIOException) e.getCause(), "Failed to connect to server");
            ToastHelper.show(activity, R.string.error_blank, Toast.LENGTH_LONG);

        } else if (e.getCause() instanceof UnknownHostException) {
            AnalyticsTracker.recordErrorMessage((UnknownHostException) e.getCause(), "Connection Unstable");
            ToastHelper.show(activity, R.string.error_unstable, Toast.LENGTH_LONG);

        } else {
            AnalyticsTracker.recordErrorMessage(e, "Connection Unstable");
            ToastHelper.show(activity, R.string.error_transfer, Toast.LENGTH_LONG);

        }
    }

    public static void reportError(Throwable e) {

        // The cause's message is preferred when there is one; the full throwable is attached
        // either way.
        if (e.getCause() == null) {
            FlurryAgent.onError("common_api_error", e.getMessage(), e);

        } else {
            FlurryAgent.onError("common_api_error", e.getCause().getMessage(), e);
        }
    }

    public static void setTabCustomView(TabLayout tabLayout) {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // Each tab has its own try, so a failure on one tab does not stop the remaining ones.
            try {

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.view_tab_header);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the ListView height to the total height of all its children so it can be scrolled and maintain
     * full content being visible
     */
    public static void setListViewHeightToContent(final ListView listView, boolean scrollableParent) {

        ViewTreeObserver vto = listView.getViewTreeObserver();
        // Waits for a layout pass so the list's measured width is known before items are measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // The listener is removed first because setLayoutParams below triggers another layout,
            // which would otherwise run this again.
            @Override
            public void onGlobalLayout() {

                // Update the height by getting the total height of every item of the list
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateHeight(listView.getMeasuredWidth());
            }

            private void updateHeight(int width) {

                ListAdapter mAdapter = listView.getAdapter();
                if (mAdapter == null) return;

                int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
                // getView gets a null convertView, so every item is built afresh just to be
                // measured.
                for (int i = 0; i < mAdapter.getCount(); i++) {

                    // Initialize the view
                    View listItem = mAdapter.getView(i, null, listView);

                    // Add wrap content to all the children
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    // Define the width measure spec according to parent scrolling status
                    if (scrollableParent) {
                        // A height spec of 0 means UNSPECIFIED with size 0, so items report their
                        // natural height. An UNSPECIFIED width lets items grow wider than the
                        // list, while EXACTLY forces the list width so text wraps.
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), 0);

                    } else {
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
                    }

                    totalHeight += listItem.getMeasuredHeight();
                }

                // Add the dividers between the items to the total height
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Example: three items of 100px, a 2px divider and no padding give 300 + 2 * 2 =
                // 304.
                params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
                listView.setLayoutParams(params);
            }
        });
    }

    /**
     * The following function will break up a string using hyphens at regular intervals
     * @param input The string to perform the operation
     * @param chunksize The size of the chunk
     */
    public static String insertHyphens(String input, int chunksize) {

        // Null or empty input gives null, not "".
        if (TextUtils.isEmpty(input)) return null;

        final int inputlen = input.length();

        // Example: "abcdefgh" with 3 gives "abc-def-gh". A chunk size that is 0 or less, or at
        // least the length, returns the input unchanged.
        if (chunksize <= 0 || chunksize >= inputlen) {
            return input;
        }

        // The capacity covers the input plus at most one hyphen per chunk.
        StringBuffer output = new StringBuffer(inputlen / chunksize + inputlen);
        for (int i = 0; i < inputlen;) {

            int next = i + chunksize;
            // The last chunk is appended without a hyphen, so "abcdef" with 3 gives "abc-def",
            // with no trailing hyphen.
            if (next >= inputlen) {
                output.append(input, i, inputlen);
                break;
            }

            output.append(input, i, next);
            if (next < inputlen) output.append("-");
            i = next;
        }

        return output.toString();
    }

    /** Allows or disallows force dark on a view where the API level supports it **/
    public static void setForceDark(View view, boolean resetDarkMode) {

        // setForceDarkAllowed exists from API 29; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= 29) {
            view.setForceDarkAllowed(resetDarkMode);
        }
    }

    /** Applies a specific stroke and background color according the theme **/
    public static void applyCardColors(Context context, MaterialCardView card) {

        // context must be an Activity or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        if (DisplayUtils.isDarkMode(activity)) {
            card.setCardBackgroundColor(context.getColor(R.color.colorCardDark));
            // In dark mode, the stroke uses the background color, so no border shows.
            card.setStrokeColor(context.getColor(R.color.colorCardDark));

        } else {
            card.setCardBackgroundColor(context.getColor(R.color.white));
            card.setStrokeColor(context.getColor(R.color.colorPrimaryLight));
        }
    }

}
