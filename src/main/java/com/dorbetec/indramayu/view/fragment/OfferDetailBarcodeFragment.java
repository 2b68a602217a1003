/*
 * Redeems a barcode offer either by scan or by a typed code. The redeem button checks camera
 * permission, then starts the scanner, or, when the manual-input area is showing, validates the
 * typed code. A scan result fills the input field, while a scan with no contents shows the
 * invalid-barcode dialog. Both paths open the captcha dialog. When isCorrect gets true, it calls
 * redeemWithMessage, which reads the code from the input field and calls redeemOffer. The
 * invalid-barcode dialog lets the user switch to manual input or scan again.
 */
package com.dorbetec.indramayu.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BarcodeScannerActivity;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.DialogBuilder;
import unnamed.ResultCallback;
import com.google.zxing.integration.android.IntentResult;
import unnamed.ScanRequest;
import unnamed.ToastHelper;

public class OfferDetailBarcodeFragment extends OfferDetailNormalFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here so it exists before any onActivityResult, where updatePromoInfo
        // shows it without a null check.
        setupProgressDialog(savedInstanceState);
        // It is kept in a field so that redeemWithMessage hands this same listener to redeemOffer.
        cancelListener = v -> onMessageDialogOk(v);
    }

    private void onMessageDialogOk(View v) {
        // Hiding manual input also restores the description and terms.
        setManualInputVisible(false);
        serverQueueDialog.dismiss();
    }

    @InjectView(R.id.rl_manual_code_input)
    View mManualCodeInputArea;
    @InjectView(R.id.et_manual_input)
    EditText mEtManualInput;
    @InjectView(R.id.tv_input_manual_code_title)
    TextView mTvInputManualCodeTitle;
    @InjectView(R.id.tv_input_manual_code_message)
    TextView mTvInputManualCodeMessage;
    View.OnClickListener cancelListener;

    private DialogBuilder invalidBarcodeDialog;
    /**
     * It holds the code last sent to redeemOffer; redeemWithMessage overwrites it from the input
     * field on each call.
     */
    private String manualCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offer_detail_barcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @OnClick(R.id.btn_redeem_promo)
    void onRedeemButtonClicked() {
        ResultCallback<Boolean> cameraCallback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // When the callback reports false, nothing happens.
                if (result) {
                    // A visible input area means the user is typing a code, so the button submits
                    // that code instead of scanning again.
                    if (mManualCodeInputArea.getVisibility() == View.VISIBLE) {
                        bindContent();
                    } else {
                        // The scan result comes back to this fragment through onActivityResult.
                        ScanRequest scannerLauncher = ScanRequest.forFragment(OfferDetailBarcodeFragment.this);
                        scannerLauncher.setCaptureActivity(BarcodeScannerActivity.class);
                        scannerLauncher.setBeepEnabled(false);
                        scannerLauncher.initiateScan();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                BaseActivity.showError(activity, e);
            }
        };
        checkCameraPermission(cameraCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = ScanRequest.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan is ignored. Any other result with no contents is treated as an
        // unreadable barcode.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (scanResult != null && scanResult.getContents() != null) {
                // The trimmed scan is written into the same field used for manual entry, because
                // redeemWithMessage reads only that field.
                String barcode = scanResult.getContents().trim();
                mEtManualInput.setText(barcode);
                showCaptchaDialog();
            } else {
                updatePromoInfo();
            }
        }
    }

    @Override
    public void isCorrect(boolean isCorrect) {
        if (isCorrect) {
            // The override below ignores these arguments and rebuilds them from the input field
            // and its own fields.
            redeemWithMessage(offer.getOfferId(), offer.getFirstProductId(), manualCode, true, promoGroupId, cancelListener);
        }
        // The dialog is dismissed whether or not the captcha was correct.
        captchaDialog.dismiss();
    }

    @Override
    protected void redeemWithMessage(String offerId, String retailer, String manualInputCode, boolean revealCode, String promoGroupId, View.OnClickListener cancelListener) {
        manualCode = mEtManualInput.getText().toString();
        redeemOffer(offer.getOfferId(), offer.getFirstProductId(), manualCode, true, this.promoGroupId, this.cancelListener);
    }

    private void setManualInputVisible(boolean isVisible) {
        // The field is cleared on both show and hide, so an old code does not carry into the next
        // entry or scan.
        mEtManualInput.setText("");
        if(isVisible) {
            mTvInputManualCodeTitle.setText(getString(R.string.text_input_promo_code_manual));
            mTvInputManualCodeMessage.setText(getString(R.string.text_input_promo_code_manual_message));
            mDescAndTnc.setVisibility(View.GONE);
            mManualCodeInputArea.setVisibility(View.VISIBLE);
            // The share button is hidden only here; hiding the area later does not show it again.
            mBtnShare.setVisibility(View.GONE);
        } else {
            mDescAndTnc.setVisibility(View.VISIBLE);
            mManualCodeInputArea.setVisibility(View.GONE);
        }
    }

    private void updatePromoInfo() {
        invalidBarcodeDialog.setMessage(getString(R.string.invalid_barcode_message));
        invalidBarcodeDialog.show();
    }

    private void bindContent() {
        String inputtedCode = mEtManualInput.getText().toString();
        // Only an empty field is rejected; text made only of spaces passes through to the captcha.
        if (inputtedCode.isEmpty()) {
            ToastHelper.show(activity, R.string.error_empty_manual_barcode_input, Toast.LENGTH_LONG);
        } else {
            showCaptchaDialog();
        }
    }

    private void setupProgressDialog(Bundle savedInstanceState) {
        invalidBarcodeDialog = DialogBuilder.create(activity);
        // Positive opens manual input and negative rescans. Only prepared here: updatePromoInfo
        // shows it for an unreadable scan.
        invalidBarcodeDialog.setBundle(savedInstanceState)
                .setTitle(dialogTitle)
                .setPositiveButton(getString(R.string.button_label_update))
                .setNegativeButton(getString(R.string.button_label_yes))
                .setCancelable(true)
                .setPositiveListener(v -> onErrorDialogOk(v))
                .setNegativeListener(v -> onConfirmDialogOk(v))
                .setDialogTag("TAG_DIALOG_INVALID_BARCODE")
                .prepare();
    }

    private void onErrorDialogOk(View v) {
        setManualInputVisible(true);
        invalidBarcodeDialog.dismiss();
    }

    private void onConfirmDialogOk(View v) {
        // This reruns the whole flow, including the permission check. The manual area is still
        // hidden here, so the scanner starts again.
        onRedeemButtonClicked();
        invalidBarcodeDialog.dismiss();
    }
}
