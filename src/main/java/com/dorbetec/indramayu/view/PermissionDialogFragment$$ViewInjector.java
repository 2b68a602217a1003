package com.dorbetec.indramayu.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds each field to its view by id and wires the two click handlers; field names and types must
 * match PermissionDialogFragment.
 */
public class PermissionDialogFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.PermissionDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the view is absent from the layout, so every bound view must
    // exist in it.
    view = finder.findRequiredView(source, 2131362521, "field 'mDevicePermission'");
    target.mDevicePermission = finder.castView(view, 2131362521, "field 'mDevicePermission'");
    view = finder.findRequiredView(source, 2131362066, "field 'mDeviceDescription'");
    target.mDeviceDescription = finder.castView(view, 2131362066, "field 'mDeviceDescription'");
    view = finder.findRequiredView(source, 2131362527, "field 'mStoragePermission'");
    target.mStoragePermission = finder.castView(view, 2131362527, "field 'mStoragePermission'");
    view = finder.findRequiredView(source, 2131362070, "field 'mStorageDescription'");
    target.mStorageDescription = finder.castView(view, 2131362070, "field 'mStorageDescription'");
    view = finder.findRequiredView(source, 2131362525, "field 'mLocationPermission'");
    target.mLocationPermission = finder.castView(view, 2131362525, "field 'mLocationPermission'");
    view = finder.findRequiredView(source, 2131362067, "field 'mLocationDescription'");
    target.mLocationDescription = finder.castView(view, 2131362067, "field 'mLocationDescription'");
    view = finder.findRequiredView(source, 2131362519, "field 'mCameraPermission'");
    target.mCameraPermission = finder.castView(view, 2131362519, "field 'mCameraPermission'");
    view = finder.findRequiredView(source, 2131362520, "field 'mContactPermission'");
    target.mContactPermission = finder.castView(view, 2131362520, "field 'mContactPermission'");
    view = finder.findRequiredView(source, 2131362526, "field 'mNotificationPermission'");
    target.mNotificationPermission = finder.castView(view, 2131362526, "field 'mNotificationPermission'");
    view = finder.findRequiredView(source, 2131362523, "field 'mPermissionHeaderText'");
    target.mPermissionHeaderText = finder.castView(view, 2131362523, "field 'mPermissionHeaderText'");
    view = finder.findRequiredView(source, 2131362522, "field 'mPermissionFooterText'");
    target.mPermissionFooterText = finder.castView(view, 2131362522, "field 'mPermissionFooterText'");
    view = finder.findRequiredView(source, 2131362419, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, 2131362419, "field 'mNextButton'");
    // The debouncing listener drops a repeated tap that arrives while the previous click is still
    // being handled, so a double tap does not call onNextClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNextButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362276, "field 'mLaterButton' and method 'onLaterButtonClick'");
    target.mLaterButton = finder.castView(view, 2131362276, "field 'mLaterButton'");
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
   * Clears every bound field so the fragment stops holding views it no longer shows.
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
