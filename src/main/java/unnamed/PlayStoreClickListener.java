/*
 * Opens this app's store listing, looked up by its own package name, so the link follows whatever
 * id the app is built with.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The force-update dialog's store button: opens this app's page in the Play Store (or the web). */
public class PlayStoreClickListener implements View.OnClickListener {

    private final Activity activity;

    public PlayStoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String packageName = activity.getPackageName();
        // The market: scheme is tried first; if no activity accepts it, ActivityNotFoundException
        // makes the handler open the web listing for the same package id instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
