/*
 * Offers two small helpers: a null-or-empty test for char sequences, and copying plain text to the
 * system clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static boolean isEmpty(CharSequence charSequence) {
        return (charSequence == null || charSequence.length() == 0);
    }

    /**
     * Returns false only when the clipboard service is unavailable; in that case nothing is
     * copied. The label is the description attached to the clip.
     */
    public static boolean copyToClipboard(Context context, CharSequence label, CharSequence text) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
        return (clipboard != null);
    }
}
