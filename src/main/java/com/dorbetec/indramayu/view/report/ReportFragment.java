/*
 * Lets the user send a problem report. An optional image is picked from the gallery, scaled into
 * imageBitmap and previewed, and the submit button uploads the log together with that bitmap
 * through LogReporter. The preview container and the upload frame swap visibility, and closing the
 * preview clears the bitmap so a later submit passes null. The upload result ends in a success
 * dialog that goes back, a session handler, or an error toast.
 */
package com.dorbetec.indramayu.view.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.CardStyler;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.LogReporter;
import unnamed.ResultCallback;
import unnamed.ServerInvalidSessionException;
import unnamed.ToastHelper;

/**
 * halaman pelaporan kendala
 * - tampilkan form
 * - pilih gambar dari galeri
 * - tampilkan preview
 * - laporkan masalah ke server
 */

public class ReportFragment extends BaseFragment {
  /**
   * Request code that onActivityResult compares against to recognise the gallery result.
   */
  private static final int REQUEST_PICK_IMAGE = 1;

  /**
   * Image sent with the report. It is null until an image is picked, and null again after the
   * preview is closed.
   */
  private Bitmap imageBitmap;
  private LogReporter reporter;

  @InjectView(R.id.button_add_picture)
  AppCompatButton mAddImageButton;
  @InjectView(R.id.frame_upload_photo)
  FrameLayout mAddImageFrame;
  @InjectView(R.id.image_preview)
  ImageView mAddImageView;
  @InjectView(R.id.container_image_preview)
  RelativeLayout mImageLayout;

  public ReportFragment(){};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // url is inherited from BaseFragment and receives this screen's name string.
    url = "settings_send_log_screen";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // The reporter is created together with the view, so it exists before any click handler can
    // reach it.
    reporter = new LogReporter(activity);
    return inflater.inflate(R.layout.activity_report, parent, false);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    // In dark mode the add button gets an explicit background and text colour.
    if (DisplayUtils.isDarkMode(activity)) {
      mAddImageButton.setBackgroundColor(activity.getColor(R.color.green4));
      mAddImageButton.setTextColor(activity.getColor(R.color.white));
    }
  }

  @OnClick(R.id.button_add_picture)
  public void onBtnAddImageClick() {
    // ACTION_PICK with an image type lets the user choose an image. The result comes back to
    // onActivityResult under REQUEST_PICK_IMAGE.
    Intent pickIntent = new Intent(Intent.ACTION_PICK);
    pickIntent.setType("image/*");
    startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
  }

  @OnClick(R.id.button_close_image_preview)
  public void onBtnCloseImageClick() {
    hideImagePreview();
  }

  // opens the phone dialer with the number filled in
  @OnClick(R.id.label_phone_number)
  public void onTvPhoneNumberClick() {
    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    dialIntent.setData(Uri.parse("tel:08000000000"));
    startActivity(dialIntent);
  }

  @OnClick(R.id.button_submit_report)
  public void onBtnSubmitClick() {
    AnalyticsTracker.logEvent(activity, "send_log_button");

    // Loading is switched on before the upload and switched off again in both callbacks.
    setLoading(true);
    // Both callbacks check isAdded before touching the UI, since the upload may finish after
    // the fragment has left its activity.
    reporter.uploadLogWithScreenshot(" ", imageBitmap, new ResultCallback<Void>() {
      @Override
      public void onSuccess(Void resultTag) {
        if (isAdded()) {
          setLoading(false);
          DialogBuilder dialog = DialogBuilder.create(activity);
          dialog.setTitle(activity.getString(R.string.msg_report_success))
              .setPositiveButton(activity.getString(R.string.ok))
              .setPositiveListener(button -> closeDialogAndGoBack(dialog, button))
              .show();
        }
      }

      // Dismisses the dialog first, then goes back through the activity so the report screen
      // closes.
      private void closeDialogAndGoBack(DialogBuilder builder, View button) {
        builder.dismiss();
        activity.onBackPressed();
      }

      @Override
      public void onError(Throwable e) {
        if (isAdded()) {
          setLoading(false);
          // An invalid session goes to the application-wide handler instead of the generic error
          // toast.
          if (e instanceof ServerInvalidSessionException) {
            GlobalApplication.getInstance().handleInvalidSession(activity);
          } else {
            ToastHelper.show(activity, R.string.error_message, 1);
          }
        }
      }
    }, true);
  }

  // mengambil foto dari galeri
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or any other request code, leaves the current image and preview unchanged.
    if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
      final Uri imageUri = data.getData();
      // The picked image is loaded through CardStyler with 440 and 600 as its size arguments and
      // kept, so that submit can send it.
      imageBitmap = CardStyler.loadScaledBitmap(activity, imageUri, null, 440, 600);
      mAddImageView.setImageBitmap(imageBitmap);
      showImagePreview();
    }
  }

  private void showImagePreview() {
    mImageLayout.setVisibility(View.VISIBLE);
    mAddImageFrame.setVisibility(View.GONE);
  }

  private void hideImagePreview() {
    mImageLayout.setVisibility(View.GONE);
    mAddImageFrame.setVisibility(View.VISIBLE);
    mAddImageButton.setEnabled(true);

    // After this, the next submit passes null unless another image is picked.
    imageBitmap = null;
  }
}
