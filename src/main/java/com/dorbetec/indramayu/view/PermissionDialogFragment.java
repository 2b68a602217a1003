/*
 * Shows a dialog that lists permission rows and offers a next button and, in settings mode, a
 * later button. The caller calls configure and setListener before showing it. onViewCreated then
 * sets the texts for the mode, hides all six rows and reveals the row matching each configured
 * permission. Each button calls the listener, if one is set, and then dismisses the dialog;
 * setCancelable(false) leaves those buttons as the way to close it.
 */
package com.dorbetec.indramayu.view;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dorbetec.indramayu.R;

import butterknife.InjectView;
import butterknife.OnClick;

import unnamed.BaseDialogFragment;

public class PermissionDialogFragment extends BaseDialogFragment {
    @InjectView(R.id.rl_device_permission)
    RelativeLayout mDevicePermission;
    @InjectView(R.id.text_device_description)
    TextView mDeviceDescription;
    @InjectView(R.id.rl_storage_permission)
    RelativeLayout mStoragePermission;
    @InjectView(R.id.text_storage_description)
    TextView mStorageDescription;
    @InjectView(R.id.rl_location_permission)
    RelativeLayout mLocationPermission;
    @InjectView(R.id.text_location_description)
    TextView mLocationDescription;
    @InjectView(R.id.rl_camera_permission)
    RelativeLayout mCameraPermission;
    @InjectView(R.id.rl_contact_permission)
    RelativeLayout mContactPermission;
    @InjectView(R.id.rl_permission_notification)
    RelativeLayout mNotificationPermission;
    @InjectView(R.id.text_permission_header)
    TextView mPermissionHeaderText;
    @InjectView(R.id.text_permission_footer)
    TextView mPermissionFooterText;
    @InjectView(R.id.button_next)
    AppCompatButton mNextButton;
    @InjectView(R.id.text_button_later)
    TextView mLaterButton;

    /**
     * Listener and permissions live only in fields, not in the fragment arguments, so a fragment
     * recreated by the system has neither. The null checks then leave it showing no rows and
     * notifying nobody.
     */
    private PermissionDialogFragment.ActionListener listener;
    private String[] permissions;
    /**
     * True gives the settings wording: revoked header and footer, a visible later button and an
     * open-settings next button.
     */
    boolean backgroundMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(PermissionDialogFragment.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_information_permission, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        updateViews();

        // Several permissions can map to one row, and showing a row twice has no further effect; a
        // permission with no case gets no row.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                showPermissionRow(permission);
            }
        }
    }

    @OnClick(R.id.button_next)
    void onNextButtonClick() {
        // The listener runs first, then the dialog dismisses itself, so callers need not dismiss
        // it.
        if (listener != null) listener.onNextClicked();
        dismiss();
    }

    @OnClick(R.id.text_button_later)
    void onLaterButtonClick() {
        if (listener != null) listener.onLaterClicked();
        dismiss();
    }

    public interface ActionListener {
        void onNextClicked();

        void onLaterClicked();
    }

    /**
     * Must run before the view is created, since onViewCreated reads both values only once.
     */
    public void configure(String[] permissions, boolean isBackgroundMode) {
        this.permissions = permissions;
        this.backgroundMode = isBackgroundMode;
    }

    private void updateViews() {

        mDeviceDescription.setText(R.string.permission_phone_desc);
        mStorageDescription.setText(R.string.permission_storage_desc);
        mLocationDescription.setText(R.string.permission_location_desc);

        if (backgroundMode) {
            mPermissionHeaderText.setText(R.string.permission_header_revoked);
            mPermissionFooterText.setText(R.string.permission_footer_revoked);
            mLaterButton.setVisibility(View.VISIBLE);
            mNextButton.setText(R.string.open_setting);
        } else {
            mPermissionHeaderText.setText(R.string.permission_header);
            mPermissionFooterText.setText(R.string.permission_footer);
            mLaterButton.setVisibility(View.GONE);
            mNextButton.setText(R.string.ok);
        }

        // Every row starts hidden, and showPermissionRow then reveals only the matching ones.
        mDevicePermission.setVisibility(View.GONE);
        mStoragePermission.setVisibility(View.GONE);
        mLocationPermission.setVisibility(View.GONE);
        mCameraPermission.setVisibility(View.GONE);
        mContactPermission.setVisibility(View.GONE);
        mNotificationPermission.setVisibility(View.GONE);
    }

    private void showPermissionRow(String item) {
        switch (item) {

            case Manifest.permission.READ_PHONE_STATE:
                mDevicePermission.setVisibility(View.VISIBLE);
                break;

            // Read and write storage share one row.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                mStoragePermission.setVisibility(View.VISIBLE);
                break;

            case Manifest.permission.CAMERA:
                mCameraPermission.setVisibility(View.VISIBLE);
                break;

            // Only fine location has a row; coarse and background location show nothing here.
            case Manifest.permission.ACCESS_FINE_LOCATION:
                mLocationPermission.setVisibility(View.VISIBLE);
                break;

            case Manifest.permission.GET_ACCOUNTS:
                mContactPermission.setVisibility(View.VISIBLE);
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                mNotificationPermission.setVisibility(View.VISIBLE);
                break;
        }
    }
}
