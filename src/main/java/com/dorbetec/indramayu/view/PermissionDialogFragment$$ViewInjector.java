/*
 * Binds each view field of PermissionDialogFragment from the given source and wires its two
 * buttons, and reset clears all of those fields again. Each field is looked up by its resource id
 * and then cast to the field's type. The next and later buttons call the fragment's
 * onNextButtonClick and onLaterButtonClick handlers.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PermissionDialogFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.PermissionDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife's findRequiredView throws when the id is absent from the source; the quoted text
   * names the field, and for the buttons the handler as well, in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_device_permission, "field 'mDevicePermission'");
    target.mDevicePermission = finder.castView(view, R.id.rl_device_permission, "field 'mDevicePermission'");
    view = finder.findRequiredView(source, R.id.text_device_description, "field 'mDeviceDescription'");
    target.mDeviceDescription = finder.castView(view, R.id.text_device_description, "field 'mDeviceDescription'");
    view = finder.findRequiredView(source, R.id.rl_storage_permission, "field 'mStoragePermission'");
    target.mStoragePermission = finder.castView(view, R.id.rl_storage_permission, "field 'mStoragePermission'");
    view = finder.findRequiredView(source, R.id.text_storage_description, "field 'mStorageDescription'");
    target.mStorageDescription = finder.castView(view, R.id.text_storage_description, "field 'mStorageDescription'");
    view = finder.findRequiredView(source, R.id.rl_location_permission, "field 'mLocationPermission'");
    target.mLocationPermission = finder.castView(view, R.id.rl_location_permission, "field 'mLocationPermission'");
    view = finder.findRequiredView(source, R.id.text_location_description, "field 'mLocationDescription'");
    target.mLocationDescription = finder.castView(view, R.id.text_location_description, "field 'mLocationDescription'");
    view = finder.findRequiredView(source, R.id.rl_camera_permission, "field 'mCameraPermission'");
    target.mCameraPermission = finder.castView(view, R.id.rl_camera_permission, "field 'mCameraPermission'");
    view = finder.findRequiredView(source, R.id.rl_contact_permission, "field 'mContactPermission'");
    target.mContactPermission = finder.castView(view, R.id.rl_contact_permission, "field 'mContactPermission'");
    view = finder.findRequiredView(source, R.id.rl_permission_notification, "field 'mNotificationPermission'");
    target.mNotificationPermission = finder.castView(view, R.id.rl_permission_notification, "field 'mNotificationPermission'");
    view = finder.findRequiredView(source, R.id.text_permission_header, "field 'mPermissionHeaderText'");
    target.mPermissionHeaderText = finder.castView(view, R.id.text_permission_header, "field 'mPermissionHeaderText'");
    view = finder.findRequiredView(source, R.id.text_permission_footer, "field 'mPermissionFooterText'");
    target.mPermissionFooterText = finder.castView(view, R.id.text_permission_footer, "field 'mPermissionFooterText'");
    view = finder.findRequiredView(source, R.id.button_next, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, R.id.button_next, "field 'mNextButton'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not call onNextButtonClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNextButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.text_button_later, "field 'mLaterButton' and method 'onLaterButtonClick'");
    target.mLaterButton = finder.castView(view, R.id.text_button_later, "field 'mLaterButton'");
    // The later button gets the same debounced wiring; PermissionDialogFragment hides it unless
    // the dialog is in settings mode.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLaterButtonClick();
        }
      });
  }
  /**
   * Nulls every bound field so the fragment no longer holds its views; the click listeners set in
   * inject are not removed from the views.
   */
  @Override public void reset(T target) {
    target.mDevicePermission = null;
    target.mDeviceDescription = null;
    target.mStoragePermission = null;
    target.mStorageDescription = null;
    target.mLocationPermission = null;
    target.mLocationDescription = null;
    target.mCameraPermission = null;
    target.mContactPermission = null;
    target.mNotificationPermission = null;
    target.mPermissionHeaderText = null;
    target.mPermissionFooterText = null;
    target.mNextButton = null;
    target.mLaterButton = null;
  }
}
