/*
 * Runs a camera barcode scan screen on top of BaseActivity. onCreate inflates the layout, which
 * also injects the view fields. It fills the messages and action bar title from intent extras,
 * starts a CaptureManager decode and may schedule a 30-second timeout. When the camera preview
 * reports its size, the frame overlay is resized to the framing rectangle and the messages are
 * shown. Each lifecycle, result and key callback is forwarded to the CaptureManager or the barcode
 * view. A timeout finishes with result code 1, while back or up finishes with RESULT_CANCELED.
 */
package com.dorbetec.indramayu.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import butterknife.InjectView;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.dorbetec.indramayu.R;

import unnamed.PermissionLists;
import unnamed.PermissionUtils;
import unnamed.Navigator;

public class BarcodeScannerActivity extends BaseActivity implements CameraPreview.StateListener {

    @InjectView(R.id.compoundBarcodeView)
    CompoundBarcodeView mCompoundBarcodeView;

    @InjectView(R.id.barcodeScannerView)
    View mBarcodeScannerView;

    @InjectView(R.id.topMessageTV)
    TextView mTopMessageTV;

    @InjectView(R.id.bottomMessageTV)
    TextView mBottomMessageTV;

    /**
     * Created in onCreate. onResume, onPause, onDestroy and onSaveInstanceState all dereference
     * it, so it must exist before those run.
     */
    private CaptureManager barcodeHelper;
    /**
     * Stays null when USE_TIMEOUT is false, which is why onDestroy checks it.
     */
    private Handler timeoutHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of the injected fields, because BaseActivity's setContentView
        // override is what binds them.
        setContentView(R.layout.activity_barcode_scanner);

        // Hides the library's own status text so that only this screen's top and bottom messages
        // appear.
        mCompoundBarcodeView.getStatusView().setVisibility(View.GONE);

        // BaseActivity.onStart and onStop read these. When ANALYTIC_EVENT is present, they track
        // the offer source instead of screen timing.
        analyticEvent = getIntent().getStringExtra("ANALYTIC_EVENT");
        analyticOfferId = getIntent().getStringExtra("ANALYTIC_OFFER_ID");

        // set message text
        TextView tv = findViewById(R.id.topMessageTV);
        // A missing extra leaves the text that the layout defines.
        String topMsg = getIntent().getStringExtra("TOP_MESSAGE");
        if (topMsg != null) {
            tv.setText(topMsg);
        }
        tv = findViewById(R.id.bottomMessageTV);
        String bottomMsg = getIntent().getStringExtra("BOTTOM_MESSAGE");
        if (bottomMsg != null) {
            tv.setText(bottomMsg);
        }

        barcodeHelper = new CaptureManager(this, mCompoundBarcodeView);
        // Passing savedInstanceState lets the capture state saved in onSaveInstanceState be
        // restored after recreation.
        barcodeHelper.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeHelper.decode();

        ActionBar actionBar = getSupportActionBar();
        // Replaces the up arrow that the base setContentView enabled with a custom back icon.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_bar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        String customTitle = getIntent().getStringExtra("ACTION_BAR_TITLE");
        if (customTitle != null) {
            actionBar.setTitle(customTitle);
        } else {
            actionBar.setTitle(R.string.barcode_scanner_title);
        }

        // finish the scanner after a timeout
        if (getIntent().getBooleanExtra("USE_TIMEOUT", true)) {
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(this::finishOnTimeout, 30_000);
        }

        // Registers for preview state callbacks. Only previewSized does any work.
        mCompoundBarcodeView.getBarcodeView().addStateListener(this);

        // handle back press
        OnBackPressedCallback callback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    setResult(RESULT_CANCELED);
                    finish();
                }
            };
        // Tying the callback to this activity's lifecycle means back presses reach it only while
        // the activity is alive. The true argument enables it from the start.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Result code 1 lets the caller tell a timeout apart from a back press, which sets
     * RESULT_CANCELED (0).
     */
    private void finishOnTimeout() {
        setResult(1);
        finish();
    }

    @Override
    public void previewSized() {
        // the preview size is known now, so the overlay can be laid out
        updateOverlayLayout();
    }

    /**
     * The framing rectangle is only available once the preview has been sized, so this runs from
     * previewSized. The messages stay in their layout-defined visibility until then.
     */
    private void updateOverlayLayout() {
        // size the scanner frame view to the framing rectangle
        Rect framingRect = mCompoundBarcodeView.getBarcodeView().getFramingRect();
        // The framing rectangle's pixel width and height become the frame view's size.
        // LinearLayout params assume the frame view's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(framingRect.width(), framingRect.height());
        mBarcodeScannerView.setLayoutParams(layoutParams);

        // show the messages of our overlay view
        mTopMessageTV.setVisibility(View.VISIBLE);
        mBottomMessageTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the camera permissions are missing, a permission request is started. The capture
        // manager is resumed either way.
        if (!PermissionUtils.arePermissionsGranted(BarcodeScannerActivity.this, PermissionLists.cameraPermissions)) {
            Navigator.requestPermissions(activity, PermissionLists.cameraPermissions, null);
        }

        barcodeHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result of request 101, result code 102 leaves the screen through the back path,
        // and any other code resumes capture.
        if (requestCode == 101) {
            if (resultCode == 102) {
                onBackPressed();
            } else {
                barcodeHelper.onResume();
            }
        }
    }

    @Override
    public void previewStarted() {
        // nothing to do
    }

    @Override
    public void cameraError(Exception e) {
        // nothing to do
    }

    @Override
    public void previewStopped() {
        // nothing to do
    }

    @Override
    public void cameraClosed() {
        // nothing to do
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        barcodeHelper.onDestroy();

        // Removes the pending timeout so finishOnTimeout cannot run after the activity is
        // destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        barcodeHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first. Default handling runs only when the barcode view
        // does not consume the key.
        return (mCompoundBarcodeView.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through the back dispatcher, so the callback sets RESULT_CANCELED and finishes.
            // BaseActivity's handler then also sees the home item.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
