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
import unnamed.BackPressCallback;
import unnamed.BaseDialogFragment;
import unnamed.DeviceInfo2;
import unnamed.Navigator;

/**
 * Update prompt. setUpdate must be called before the fragment is created, because update is read
 * in b, onViewCreated and every click.
 */
public class UpdaterDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.close_button) AppCompatButton mCloseButton;

    private String updateSource;
    private AppUpdate update;
    private LaterListener listener;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // The installed version name, sent as the update source with each analytics event.
        updateSource = DeviceInfo2.getVersionName(mContext);

        // Back follows the update kind. A forced update calls d() and then finishes w(). An
        // optional one reports onLater before d().
        BackPressCallback callback = new BackPressCallback(true) {
            @Override
            public void c() {
                if (update.isForceUpdate()) {
                    UpdaterDialogFragment.this.d();
                    UpdaterDialogFragment.this.w().finish();
                } else {
                    // A non-forced update needs a listener set before back is pressed. This path
                    // calls it directly.
                    listener.onLater();
                    UpdaterDialogFragment.this.d();
                }
            }
        };

        x().e().a(this, callback);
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
        setupDialogWindow();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.trackUpdateDialog(mContext, updateSource, update.getAppVersion());
        // A forced update hides the close button, so only updating or back, which then finishes
        // w(), leaves the prompt.
        if (update.isForceUpdate()) mCloseButton.setVisibility(View.GONE);
        else mCloseButton.setVisibility(View.VISIBLE);

        // Cancel is forwarded to onBackPressed, so it follows the same forced or optional rule as
        // the back callback.
        e().setOnCancelListener(this::handleCancel);
    }

    private void handleCancel(DialogInterface dialog) {
        x().onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (w() != null) AnalyticsTracker.trackScreenClosed(mContext, "update_dialog");
    }

    @OnClick(R.id.button_perbarui)
    void onButtonClick() {
        AnalyticsTracker.trackUpdateButton(mContext, "update_perbarui_button",updateSource, update.getAppVersion());
        // This does not call d(). The prompt stays up while the splash is opened.
        Navigator.openSplash(mContext);
    }

    @OnClick(R.id.close_button)
    void onClose() {
        AnalyticsTracker.trackUpdateButton(mContext, "update_nanti_button", updateSource, update.getAppVersion());
        if (listener != null) listener.onLater();
        d();
    }

    public interface LaterListener {

        void onLater();
    }
}
