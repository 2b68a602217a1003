/*
 * Extends the normal offer detail screen with a typed-code redeem path. A redeem click first
 * checks eligibility. If the manual input area is hidden, a prompt dialog opens whose positive
 * button reveals the area; if the area is already showing, the captcha opens instead. A correct
 * captcha leads to redeemWithMessage, which reads the typed code and passes it to redeemOffer
 * together with cancelClickListener. That listener later hides the input area and dismisses the
 * progress dialog. The prompt dialog is built in onCreate, so it exists before any click can reach
 * it.
 */
package com.dorbetec.indramayu.view.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.ResultCallback;

/**
 * Offer Detail for SPECIAL promo flow.
 */
public class OfferDetailSpecialFragment extends OfferDetailNormalFragment {

    /**
     * Tag given to the prompt dialog that leads to the manual input area.
     */
    private static final String TAG_DIALOG_OPEN_MANUAL_INPUT = "TAG_DIALOG_OPEN_MANUAL_INPUT";
    @InjectView(R.id.manual_code_input_area) View mManualCodeInputArea;
    @InjectView(R.id.et_manual_input) EditText mEtManualInput;
    @InjectView(R.id.tv_input_manual_code_title) TextView mTvInputManualCodeTitle;
    @InjectView(R.id.tv_input_manual_code_message) TextView mTvInputManualCodeMessage;
    @InjectView(R.id.tv_input_ssn_message) TextView mTvInputSsnMessage;

    /**
     * Built once in onCreate and reused for every redeem click.
     */
    private DialogBuilder dialog;
    /**
     * Overwritten from the edit text each time redeemWithMessage runs.
     */
    private String manualCodeText;
    /**
     * Handed to redeemOffer as the cancel action; it hides the input area and closes
     * progressDialog.
     */
    View.OnClickListener cancelClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Despite its name, this builds the manual-input prompt dialog from the saved state
        // bundle.
        setupProgressDialog(savedInstanceState);

        cancelClickListener = view -> onMessageDialogOk(view);
    }

    /**
     * showManualInput(false) also clears the typed text and shows the description and terms again.
     */
    private void onMessageDialogOk(View view) {
        showManualInput(false);
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offer_special_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caps keyboard flag only suggests capitals.
        mEtManualInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // The AllCaps filter uppercases every character that is entered, including pasted text, so
        // "ab1" is stored as "AB1".
        mEtManualInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The prompt opens when the check returns true and the manual input area is not showing yet;
     * with the area showing, a successful check opens the captcha for the typed code.
     */
    @Override
    @OnClick(R.id.btn_redeem) void onRedeemButtonClicked() {
        checkRedeemEligibility(new ResultCallback<Boolean>() {

            @Override public void onSuccess(Boolean result) {
                // A false result does nothing in either branch, so an ineligible user sees no
                // dialog at all.
                if (result && mManualCodeInputArea.getVisibility() != View.VISIBLE) {
                    dialog.show();
                } else if (result) {
                    // the typed code is redeemed after the captcha
                    showCaptchaDialog();
                }
            }

            @Override public void onError(Throwable error) {
                BaseActivity.showError(activity, error);
            }
        });
    }

    /**
     * The help text under the input opens the device status screen.
     */
    @OnClick(R.id.tv_input_ssn_message) void onHelpMessageClicked() {
        Navigator.openDeviceStatus(activity);
    }

    @Override
    public void isCorrect(boolean isCorrect) {
        // A wrong captcha only closes the captcha dialog; nothing is redeemed.
        if (isCorrect) {
            redeemWithMessage(offer.getOfferId(), offer.getFirstProductId(), manualCodeText, true, promoGroupId, cancelClickListener);
        }

        captchaDialog.dismiss();
    }

    /**
     * The redeem values come from the offer, the edit text and this.promoGroupId, not from the
     * arguments passed in.
     */
    @Override
    protected void redeemWithMessage(String messageBody, String promoType, String
                                             manualCodeText, boolean isSpecial, String promoGroupId, View.OnClickListener cancelButtonOnClickListener) {
        this.manualCodeText = mEtManualInput.getText().toString();

        redeemOffer(offer.getOfferId(), offer.getFirstProductId(), this.manualCodeText, true, this.promoGroupId, cancelClickListener);
    }

    /**
     * The text is cleared in both branches, so a previously typed code never carries over.
     */
    private void showManualInput(boolean visible) {
        mEtManualInput.setText("");

        if (visible) {
            mTvInputManualCodeTitle.setText(getString(R.string.input_manual_code_title));
            mTvInputManualCodeMessage.setVisibility(View.GONE);
            mTvInputSsnMessage.setVisibility(View.VISIBLE);
            // Or-ing keeps the existing paint flags while adding the underline.
            mTvInputSsnMessage.setPaintFlags(mTvInputSsnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Description and terms are hidden while the input area shows. The share button hidden
            // here is not made visible again by the hide branch.
            mDescAndTnc.setVisibility(View.GONE);
            mManualCodeInputArea.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.GONE);
        } else {
            mDescAndTnc.setVisibility(View.VISIBLE);
            mManualCodeInputArea.setVisibility(View.GONE);
        }
    }

    /**
     * Positive "change now" reveals the input; negative "cancel" only closes the dialog; prepare
     * finishes the builder.
     */
    private void setupProgressDialog(Bundle argument) {
        dialog = DialogBuilder.create(activity);
        dialog.setBundle(argument)
                .setTitle(dialogTitle).setMessage(getString(R.string.alert_use))
                .setPositiveButton(getString(R.string.text_change_now))
                .setNegativeButton(getString(R.string.action_cancel))
                .setCancelable(true)
                .setPositiveListener(view -> onErrorDialogOk(view))
                .setNegativeListener(view -> onConfirmDialogOk(view))
                .setDialogTag(TAG_DIALOG_OPEN_MANUAL_INPUT)
                .prepare();
    }

    private void onErrorDialogOk(View view) {
        showManualInput(true);
        dialog.dismiss();
    }

    private void onConfirmDialogOk(View view) {
        dialog.dismiss();
    }
}
