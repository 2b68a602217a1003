package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;

/**
 * Dialog base that binds views with ButterKnife, reports dismissal to an optional listener and
 * shows by adding itself under a tag.
 */
public class BaseDialogFragment extends BaseDialogFragment2 {

    public Context context;
    private DialogDismissListener dismissListener;

    public interface DialogDismissListener {
        void onDismissed(BaseDialogFragment fragment);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Kept for dismissIfUnauthenticated, which builds an AppSyncManager from it.
        this.context = context;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void o() {

        // Drop the dialog's dismiss message before the view is destroyed
        if (e() != null && L()) {
            e().setDismissMessage(null);
        }

        // The bindings are reset only after the superclass has run its own view teardown.
        super.o();
        ButterKnife.reset(this);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The superclass handles the dismissal before the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    @Override
    public void a(final FragmentManager manager, final String tag) {

        // Returns early only when a fragment already sits under this tag and one of its checks
        // holds; otherwise, this instance is added under the tag.
        Fragment fragment = manager.b(tag);
        if (fragment != null) {
            if (fragment.I()) return;
            if (fragment.E()) return;
            if (manager.b()) return;
        }

        FragmentTransactionHelper ft = manager.a();

        // Use the add function instead of super.show()
        ft.a(this, tag);
        ft.c();
        manager.b();
    }

    public void setListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    /***
     * Launches the incoming intent after performing a check on the profile
     */
    protected void launchAfterProfileCheck(Activity activity, Intent intent) {

        ProfileService2 profileService = new ProfileService2(activity);

        // For a logged-in user with an incomplete profile, the caller's intent is dropped. The
        // profile screen starts in a fresh task instead.
        if (profileService.isLoggedIn() && profileService.isProfileIncomplete()) {
            intent = new Intent(activity, OpeningProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra.BUNDLE_SHOW_TOAST", true);
        }

        activity.startActivity(intent);
        d();
    }

    /**
     * Configures the window according the dialog approach
     */
    protected void configureWindow() {
        // requestFeature must run before the dialog's content is set, or Android throws; call this
        // before content is created.
        e().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        e().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        e().setCanceledOnTouchOutside(false);
    }

    protected void dismissIfUnauthenticated() {

        AppSyncManager appSyncManager = new AppSyncManager(context);
        if (!appSyncManager.resetRequestClient()) {
            d();
        }
    }

}
