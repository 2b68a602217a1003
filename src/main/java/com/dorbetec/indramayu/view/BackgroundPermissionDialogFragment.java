/*
 * Asks the user about background location permission, with a message and next-button text chosen
 * from two flags, then reports the choice to a listener and closes. Callers set the flags with
 * setPermissionState and the listener before showing; onViewCreated makes the dialog
 * non-cancelable and fills the text. Each button calls its listener method, when a listener is
 * set, before dismissing.
 */
package com.dorbetec.indramayu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class BackgroundPermissionDialogFragment extends BaseDialogFragment {
    /**
     * Both default to false, which selects the plain request text with the confirm button.
     */
    boolean shouldShowRationale = false;
    boolean isSettingsRequired = false;
    @InjectView(R.id.permission_text)
    TextView mPermissionText;
    @InjectView(R.id.button_next)
    AppCompatButton mNextButton;
    @InjectView(R.id.button_later)
    TextView mLaterButton;
    private PermissionListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_background_permission, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable, so back presses and outside taps do not close it and the choice goes
        // through a button and its listener.
        setCancelable(false);
        updatePermissionText();
    }

    /**
     * The listener runs before dismiss; with no listener the button still closes the dialog.
     */
    @OnClick(R.id.button_next)
    void onNextButtonClick() {
        if (listener != null) {
            listener.onNext();
        }
        dismiss();
    }

    @OnClick(R.id.button_later)
    void onLaterButtonClick() {
        if (listener != null) {
            listener.onLater();
        }
        dismiss();
    }

    /**
     * Read only in onViewCreated, so this must be called before the view is created.
     */
    public void setPermissionState(boolean shouldShowRationale, boolean isSettingsRequired) {
        this.shouldShowRationale = shouldShowRationale;
        this.isSettingsRequired = isSettingsRequired;
    }

    private void updatePermissionText() {
        // isSettingsRequired wins over shouldShowRationale: with both true, the settings text and
        // the go-to-settings button are shown.
        if (isSettingsRequired) {
            mPermissionText.setText(R.string.location_tracker_background_permission_required_without_ask);
            mNextButton.setText(R.string.location_tracker_button_go_to_setting);
        } else {
            if (shouldShowRationale) {
                mPermissionText.setText(R.string.location_tracker_background_permission_required_with_reason);
                mNextButton.setText(R.string.confirm);
            } else {
                mPermissionText.setText(R.string.location_tracker_background_permission_required);
                mNextButton.setText(R.string.confirm);
            }
        }
    }

    public interface PermissionListener {
        void onNext();

        void onLater();
    }
}
