package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;

/**
 * Dialog base that binds views with ButterKnife, reports dismissal to an optional listener and
 * shows by adding itself under a tag.
 */
public class BaseDialogFragment extends DialogFragment {

    public Context context;
    private DialogDismissListener dismissListener;

    public interface DialogDismissListener {
        void onDismissed(BaseDialogFragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dismissIfUnauthenticated, which builds an AppSyncManager from it.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {

        // Drop the dialog's dismiss message before the view is destroyed
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        // The bindings are reset only after the superclass has run its own view teardown.
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
    public void show(final FragmentManager manager, final String tag) {

        // Returns early only when a fragment already sits under this tag and one of its checks
        // holds; otherwise, this instance is added under the tag.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isVisible()) return;
            if (fragment.isAdded()) return;
            if (manager.isStateSaved()) return;
        }

        FragmentTransaction ft = manager.beginTransaction();

        // Use the add function instead of super.show(); allowing state loss, a dialog asked for
        // while the host saves its state is still added (it is not restored afterwards).
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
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
        dismiss();
    }

    /**
     * Configures the window according the dialog approach
     */
    protected void configureWindow() {
        // requestFeature must run before the dialog's content is set, or Android throws; call this
        // before content is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Called by BaseActivity when the fold state or the configuration (e.g. dark mode) changes
     * while this dialog is open: a dialog sized to a share of the screen width takes the same
     * share of the new width (70% on tablets, 90% on phones, as the dialogs size themselves in
     * onResume). Full-width dialogs follow the screen by themselves.
     */
    public void refreshLayout() {
        if (getDialog() == null || getDialog().getWindow() == null || getActivity() == null) return;
        Window window = getDialog().getWindow();
        if (window.getAttributes().width == ViewGroup.LayoutParams.MATCH_PARENT) return;
        int percent = DisplayUtils.isTablet(getActivity()) ? 70 : 90;
        window.setLayout(DisplayUtils.getScreenWidth(getActivity()) * percent / 100,
                window.getAttributes().height);
    }

    protected void dismissIfUnauthenticated() {

        AppSyncManager appSyncManager = new AppSyncManager(context);
        if (!appSyncManager.resetRequestClient()) {
            dismiss();
        }
    }

}
