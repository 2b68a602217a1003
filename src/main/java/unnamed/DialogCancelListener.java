package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Back on the force-update dialog: the app cannot go on without the update, so it closes. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    public DialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
