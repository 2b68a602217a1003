/*
 * Adds an NFC path to redeeming an offer: once the parent confirms eligibility, a redeem tap
 * either checks a typed code or, while the code field is hidden, arms foreground NFC dispatch and
 * shows a scan prompt. The hosting activity must pass the scanned tag's intent to handleNfcIntent,
 * which stops dispatch, writes the tag ID as hex into the code field and asks for a captcha. A
 * correct captcha answer sends that code to redeemOffer. Four dialogs built in onCreate handle the
 * fallbacks, and a missing NFC adapter, NFC switched off or a tag without an ID each lead to a
 * dialog offering manual entry through toggleNfcInputArea.
 */
package com.dorbetec.indramayu.view.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.DialogBuilder;
import unnamed.CardStyler;
import unnamed.NfcManager;
import unnamed.ResultCallback;
import unnamed.ToastHelper;

public class OfferDetailNfcFragment extends OfferDetailNormalFragment {
    @InjectView(R.id.layout_nfc_code_container)
    View mNfcCodeInputArea;
    @InjectView(R.id.et_nfccode)
    EditText mEtNfcInput;

    /**
     * Assigned only in onViewCreated, so updatePromoInfo and the dialog callbacks that use it
     * depend on the view having been created.
     */
    private NfcManager nfcAdapterHelper;

    /**
     * Request code of the PendingIntent that brings the activity back when a tag is scanned.
     * FLAG_UPDATE_CURRENT makes a later call with this code update the existing pending intent
     * rather than add a second one.
     */
    private static int requestCode = 90100;

    // NFC dialogs
    private DialogBuilder nfcSupportedDialog;
    private DialogBuilder nfcNotSupportedDialog;
    private DialogBuilder nfcInvalidDialog;
    private DialogBuilder nfcDisabledDialog;

    /**
     * Passed to redeemOffer as its reset action, so that later step can close the code area and
     * the server queue dialog.
     */
    View.OnClickListener resetClickListener;

    /**
     * Closing the input area also clears the typed code, and the parent's server queue dialog is
     * dismissed here.
     */
    private void onResetClicked(View view) {
        toggleNfcInputArea(false);
        serverQueueDialog.dismiss();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four dialogs are built up front so later callbacks can show them directly. The scan
        // prompt is the exception: onPause and its own buttons set it to null, so updatePromoInfo
        // rebuilds it before each show.
        setupErrorDialog(savedInstanceState);
        setupRedeemDialog(savedInstanceState);
        setupProgressDialog(savedInstanceState);
        createDisabledDialog(savedInstanceState);

        resetClickListener = v -> onResetClicked(v);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_detail_nfc, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nfcAdapterHelper = NfcManager.getInstance(activity);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        // A scan prompt still open at pause is torn down and dispatch is switched off, so dispatch
        // is not left active while the fragment is paused.
        if (nfcSupportedDialog != null && nfcSupportedDialog.isShowing()) {
            nfcSupportedDialog.dismiss();
            nfcSupportedDialog = null;
            nfcAdapterHelper.disableForegroundDispatch(activity);
        }
    }

    @OnClick(R.id.btn_redeem_button) @Override void onRedeemButtonClicked() {
        super.checkRedeemEligibility(new ResultCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                // A false result does nothing here; failures of the check go to onError instead.
                if (result) {
                    // A visible code area means the user is entering a code by hand: an empty code
                    // only shows a toast, and any other code must first pass the captcha. A hidden
                    // area starts the NFC scan flow instead.
                    if (mNfcCodeInputArea.getVisibility() == View.VISIBLE) {
                        String code = mEtNfcInput.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            ToastHelper.show(activity, R.string.alert_empty_nfc_code, 1);
                        } else {
                            showCaptchaDialog();
                        }
                    } else {
                        updatePromoInfo();
                    }
                }
            }

            @Override public void onError(Throwable error) {
                BaseActivity.showError(activity, error);
            }
        });
    }

    /**
     * The captcha is dismissed whether or not the answer was correct. The code is lowercased, so the
     * hex ID of a scanned tag and a typed code compare the same way.
     */
    @Override public void isCorrect(boolean correct) {
        if (correct) {
            redeemWithMessage(offer.getOfferId(), offer.getFirstProductId(), mEtNfcInput.getText().toString().toLowerCase
                            (), mNfcCodeInputArea.getVisibility() == View.VISIBLE, promoGroupId,
                    resetClickListener);
        }
        captchaDialog.dismiss();
    }

    /**
     * All arguments are replaced by the fragment's own state: the offer and product IDs, the
     * lowercased field text, whether the code area is visible, and the promoGroupId and
     * resetClickListener fields.
     */
    @Override protected void redeemWithMessage(String message, String btnRedeemLabelType,
                                               String confirmationCode, boolean
                                                       redeemCodeNeeded, String promoGroupId,
                                               View.OnClickListener resetClickListener) {
        redeemOffer(offer.getOfferId(), offer.getFirstProductId(), mEtNfcInput.getText().toString().toLowerCase
                (), mNfcCodeInputArea.getVisibility() == View.VISIBLE, this.promoGroupId,
                this.resetClickListener);
    }

    //region NFC
    protected void updatePromoInfo() {
        // There are three outcomes: no NFC support shows the not-supported dialog, NFC turned off
        // shows the disabled dialog, and otherwise dispatch is armed and the scan prompt opens.
        if (nfcAdapterHelper.isSupported()) {
            if (nfcAdapterHelper.isEnabled()) {
                // The intent targets the running activity's own class with SINGLE_TOP, so a tag is
                // delivered to the current instance rather than starting a new one. FLAG_MUTABLE
                // lets the system add the tag extras to the intent.
                Intent intent = new Intent();
                intent.setClass(activity, activity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity
                        (activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent
                                .FLAG_MUTABLE);
                nfcAdapterHelper.enableForegroundDispatch(activity, pendingIntent, null, null);

                // The prompt is rebuilt because earlier dismissals set nfcSupportedDialog to null;
                // passing null means no saved state is restored into it.
                setupProgressDialog(null);
                nfcSupportedDialog.show();
            } else {
                nfcDisabledDialog.show();
            }
        } else {
            nfcNotSupportedDialog.show();
        }
    }

    private void toggleNfcInputArea(boolean open) {
        // Both directions clear the field, so a scanned or half-typed code never carries over.
        // Opening the area hides the share button, and closing it does not show the button again.
        mEtNfcInput.setText("");

        if (open) {
            mDescAndTnc.setVisibility(View.GONE);
            mNfcCodeInputArea.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.GONE);
        } else {
            mDescAndTnc.setVisibility(View.VISIBLE);
            mNfcCodeInputArea.setVisibility(View.GONE);
        }
    }

    private void bindContent() {
        nfcInvalidDialog.show();
    }

    public void handleNfcIntent(Intent intent) {
        // EXTRA_ID holds the tag identifier bytes. A null value sends the user to the invalid-tag
        // dialog.
        byte[] nfcidBytes = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

        if (nfcSupportedDialog != null && nfcSupportedDialog.isShowing()) {
            nfcSupportedDialog.dismiss();
            nfcAdapterHelper.disableForegroundDispatch(activity);
        }

        if (nfcidBytes == null) {
            bindContent();
        } else {
            // Filling the field means isCorrect later submits this hex ID as the redeem code, but
            // only after the captcha passes.
            String nfcId = CardStyler.toHexString(nfcidBytes, false);
            mEtNfcInput.setText(nfcId);
            showCaptchaDialog();
        }
    }
    //endregion

    private void setupProgressDialog(Bundle savedInstanceState) {
        nfcSupportedDialog = DialogBuilder.create(activity);
        nfcSupportedDialog.setBundle(savedInstanceState)
                .setTitle(dialogTitle)
                .setMessage(getString(R.string.offer_detail_nfc_supported_message))
                .setPositiveButton(getString(R.string.offer_detail_nfc_supported_positive))
                .setNegativeButton(getString(R.string.text_cancel))
                .setPositiveListener(v -> onSupportedConfirmed(v))
                .setNegativeListener(v -> onSupportedDismissed(v))
                .setDialogTag("TAG_DIALOG_NFC_SUPPORTED")
                .prepare();
    }

    /**
     * Both prompt buttons dismiss the prompt, null it and stop dispatch, but only this one also
     * opens manual code entry.
     */
    private void onSupportedConfirmed(View v) {
        nfcSupportedDialog.dismiss();
        nfcSupportedDialog = null;
        nfcAdapterHelper.disableForegroundDispatch(activity);
        toggleNfcInputArea(true);
    }

    private void onSupportedDismissed(View view) {
        nfcSupportedDialog.dismiss();
        nfcSupportedDialog = null;
        nfcAdapterHelper.disableForegroundDispatch(activity);
    }

    private void setupRedeemDialog(Bundle savedInstanceState) {
        nfcNotSupportedDialog = DialogBuilder.create(activity);
        nfcNotSupportedDialog.setBundle(savedInstanceState)
                .setTitle(dialogTitle)
                .setMessage(getString(R.string.offer_detail_nfc_not_supported_message))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.offer_detail_nfc_supported_positive))
                .setNegativeListener(v -> onRedeemCancelClicked(v))
                .setDialogTag("TAG_DIALOG_NFC_NOT_SUPPORTED")
                .prepare();
    }

    /**
     * The not-supported dialog's only button switches to manual code entry.
     */
    private void onRedeemCancelClicked(View v) {
        toggleNfcInputArea(true);
        nfcNotSupportedDialog.dismiss();
    }

    private void setupErrorDialog(Bundle savedInstanceState) {
        nfcInvalidDialog = DialogBuilder.create(activity);
        nfcInvalidDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.offer_detail_nfc_temporarily_unavailable))
                .setMessage(getString(R.string.alert_wrong_nfc))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.offer_detail_nfc_supported_positive))
                .setNegativeButton(getString(R.string.button_ok))
                .setPositiveListener(v -> onRedeemConfirmClicked(v))
                .setNegativeListener(v -> onMessageDialogOk(v))
                .setDialogTag("TAG_DIALOG_NFC_INVALID")
                .prepare();
    }

    private void onRedeemConfirmClicked(View v) {
        toggleNfcInputArea(true);
        nfcInvalidDialog.dismiss();
    }

    /**
     * This button retries the whole scan flow, which may open another dialog, before this one
     * closes. The other button of the same dialog opens manual entry.
     */
    private void onMessageDialogOk(View v) {
        updatePromoInfo();
        nfcInvalidDialog.dismiss();
    }

    private void createDisabledDialog(Bundle savedInstanceState) {
        nfcDisabledDialog = DialogBuilder.create(activity);
        nfcDisabledDialog.setBundle(savedInstanceState)
                .setTitle(dialogTitle)
                .setMessage(getString(R.string.offer_detail_nfc_disabled_message))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_settings))
                .setNegativeButton(getString(R.string.offer_detail_nfc_supported_positive))
                .setPositiveListener(v -> onErrorDialogOk(v))
                .setNegativeListener(v -> onConfirmDialogOk(v))
                .setDialogTag("TAG_DIALOG_NFC_DISABLED")
                .prepare();
    }

    private void onErrorDialogOk(View v) {
        // Opens the system NFC settings. Nothing here re-arms dispatch afterwards, so the user has
        // to press redeem again to scan.
        NfcManager.openNfcSettings(activity);
        nfcDisabledDialog.dismiss();
    }

    private void onConfirmDialogOk(View v) {
        toggleNfcInputArea(true);
        nfcDisabledDialog.dismiss();
    }
}
