/*
 * Builds and shows an alert dialog in one call and returns the shown dialog, so the caller can
 * dismiss it later. The three overloads differ only in their buttons and in whether back or an
 * outside touch may dismiss the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Plain alert dialogs of the older screens. */
public class DialogHelper {

    /** A message with an OK button. */
    public static AlertDialog showDialog(Activity activity, String title, String message) {
        // This overload sets no cancelable flag, so the builder's default applies. The null
        // listener means a tap on OK only dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A message with one button, whose click goes to listener. */
    public static AlertDialog showDialog(Activity activity, String title, String message, int buttonRes,
                                         boolean cancelable, DialogInterface.OnClickListener listener) {
        // With cancelable false, back and outside touches no longer dismiss the dialog, so the
        // buttons are the only way out.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonRes, listener)
                .show();
    }

    /** A question with a positive and a negative button. */
    public static AlertDialog showDialog(Activity activity, String title, String message, int positiveRes,
                                         int negativeRes, boolean cancelable,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveRes, positive)
                .setNegativeButton(negativeRes, negative)
                .show();
    }
}
