/*
 * Binds ReportFragment's views for ButterKnife. inject stores the preview container, add-picture
 * button, upload frame and preview image in the target's fields. It also attaches debounced click
 * listeners that call the target's add-image, close-preview, phone-number and submit handlers. The
 * close button, phone label and submit button are looked up only to receive listeners and are
 * never stored. reset nulls the four stored fields and leaves the listeners in place.
 */
package com.dorbetec.indramayu.view.report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class ReportFragment$$ViewInjector<T extends ReportFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_image_preview, "field 'mImageLayout'");
    target.mImageLayout = (RelativeLayout) finder.castView(view, R.id.container_image_preview, "field 'mImageLayout'");
    // The add-picture button is both kept as a field and given a click listener, so the same view
    // gets both.
    view = finder.findRequiredView(source, R.id.button_add_picture, "field 'mAddImageButton' and method 'onBtnAddImageClick'");
    target.mAddImageButton = (AppCompatButton) finder.castView(view, R.id.button_add_picture, "field 'mAddImageButton'");
    // Debouncing ignores a tap that comes right after another, so one quick double tap does not
    // open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.frame_upload_photo, "field 'mAddImageFrame'");
    target.mAddImageFrame = (FrameLayout) finder.castView(view, R.id.frame_upload_photo, "field 'mAddImageFrame'");
    view = finder.findRequiredView(source, R.id.image_preview, "field 'mAddImageView'");
    target.mAddImageView = (ImageView) finder.castView(view, R.id.image_preview, "field 'mAddImageView'");
    // findRequiredView fails when an id is absent from the source, so every id looked up here must
    // be present in the report layout.
    view = finder.findRequiredView(source, R.id.button_close_image_preview, "method 'onBtnCloseImageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.label_phone_number, "method 'onTvPhoneNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPhoneNumberClick();
      }
    });
    // Submit is debounced as well, so a quick double tap starts one upload rather than two.
    view = finder.findRequiredView(source, R.id.button_submit_report, "method 'onBtnSubmitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSubmitClick();
      }
    });
  }

  @Override
  public void reset(T target) {
    target.mImageLayout = null;
    target.mAddImageButton = null;
    target.mAddImageFrame = null;
    target.mAddImageView = null;
  }
}
