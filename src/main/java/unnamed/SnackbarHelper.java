/*
 * Shows a snackbar on the activity's content view with enlarged message text and a resource-capped
 * number of action lines. showSnackbarRes resolves the string ids and delegates.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {
    public static void showSnackbar(Activity activity, String msg, int duration, String btn, View.OnClickListener action) {
        TextView actionButton = activity.findViewById(R.id.snackbar_action);
        // Returns early when an invisible snackbar action view in the activity already shows the
        // same text as msg, so the same snackbar is not shown again.
        if (actionButton != null &&
                actionButton.getVisibility() == View.INVISIBLE &&
                actionButton.getText().equals(msg)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, duration)
                .setAction(btn, action);

        final float scale = activity.getResources().getDisplayMetrics().density;

        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        // The size is given in pixels scaled by density, so 15 at density 2 becomes 30 px, the
        // same as 15dp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,15 * scale);

        TextView actionSnackbar = snackbar.getView().findViewById(R.id.snackbar_action);
        actionSnackbar.setMaxLines(activity.getResources().getInteger(R.integer.max_lines_snackbar_action));

        snackbar.show();
    }

    public static void showSnackbarRes(Activity activity, int msgId, int duration, int btnId, View.OnClickListener action) {
        String msg = activity.getString(msgId);
        String btn = activity.getString(btnId);

        showSnackbar(activity, msg, duration, btn, action);
    }

}
