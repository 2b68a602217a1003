package com.dorbetec.indramayu.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.AppUpdate;

import unnamed.AnalyticsTracker;
import androidx.activity.OnBackPressedCallback;
import unnamed.BaseDialogFragment;
import unnamed.DeviceInfo2;
import unnamed.Navigator;

/**
 * Update prompt. setUpdate must be called before the fragment is created, because update is read
 * in onCreate, onViewCreated and every click; a copy the system recreates without it dismisses
 * itself.
 */
public class UpdaterDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.close_button) AppCompatButton mCloseButton;

    private String updateSource;
    private AppUpdate update;
    private LaterListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without setUpdate: the owner asks again, so this copy goes.
        if (update == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The installed version name, sent as the update source with each analytics event.
        updateSource = DeviceInfo2.getVersionName(context);

        // Back follows the update kind. A forced update dismisses and then finishes the activity.
        // An optional one reports onLater before dismissing.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (update.isForceUpdate()) {
                    UpdaterDialogFragment.this.dismiss();
                    UpdaterDialogFragment.this.getActivity().finish();
                } else {
                    // A non-forced update needs a listener set before back is pressed. This path
                    // calls it directly.
                    listener.onLater();
                    UpdaterDialogFragment.this.dismiss();
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public void setUpdate(AppUpdate update) {
        this.update = update;
    }

    public void setListener(LaterListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup mContainer,
            Bundle mSavedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_updater, mContainer);
        configureWindow();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (update == null) return;
        AnalyticsTracker.trackUpdateDialog(context, updateSource, update.getAppVersion());
        // A forced update hides the close button, so only updating or back, which then finishes
        // the activity, leaves the prompt.
        if (update.isForceUpdate()) mCloseButton.setVisibility(View.GONE);
        else mCloseButton.setVisibility(View.VISIBLE);

        // Cancel is forwarded to onBackPressed, so it follows the same forced or optional rule as
        // the back callback.
        getDialog().setOnCancelListener(this::handleCancel);
    }

    private void handleCancel(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) AnalyticsTracker.trackEventLegacy(context, "update_dialog");
    }

    @OnClick(R.id.button_perbarui)
    void onButtonClick() {
        AnalyticsTracker.trackUpdateEvent(context, "update_perbarui_button",updateSource, update.getAppVersion());
        // This does not dismiss. The prompt stays up while the app's store page is opened.
        Navigator.openAppRating(getActivity());
    }

    @OnClick(R.id.close_button)
    void onClose() {
        AnalyticsTracker.trackUpdateEvent(context, "update_nanti_button", updateSource, update.getAppVersion());
        if (listener != null) listener.onLater();
        dismiss();
    }

    public interface LaterListener {

        void onLater();
    }
}
