/*
 * Lets a logged-in user type or scan a unique code and redeem it. The use button rejects empty
 * input, then opens a captcha dialog. A correct answer sends the code through OfferSyncManager:
 * success opens the code preview, five known error types each get their own message in a new info
 * dialog, and any other error goes to BaseActivity.showError. Login state decides which of two
 * layouts is visible. setupViews runs only when logged in, at view creation or after the activity
 * forwards request 1 with result 2, and it is the only place captchaDialog is created.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.UsedUniqueCode;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.view.BarcodeScannerActivity;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.ScanRequest;
import unnamed.BaseFragment;
import unnamed.CardStyler;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.Navigator;
import unnamed.OfferSyncManager;
import unnamed.OfferUniqueAlreadyExistsException;
import unnamed.OfferUniqueConflictException;
import unnamed.OfferUniqueEmptyException;
import unnamed.OfferUniqueExpiredException;
import unnamed.OfferUniqueNotFoundException;
import unnamed.ProfileService2;
import unnamed.ResultCallback;
import com.google.zxing.integration.android.IntentResult;
import unnamed.ToastHelper;

public class OfferUniqueCodeEntryFragment extends BaseFragment {
    @InjectView(R.id.et_unique_code_input)
    EditText mUniqueCodeInput;
    @InjectView(R.id.ibtn_unique_code_scan)
    ImageButton mIbtnUniqueCodeScanner;
    @InjectView(R.id.content)
    LinearLayout mLinearLayoutContent;
    @InjectView(R.id.layout_uniqe_code_entry)
    CoordinatorLayout mLayoutUniqueCodeEntry;
    @InjectView(R.id.layout_not_login_unique_code)
    RelativeLayout mLayoutNotLoginViewUniqueCode;

    /**
     * Created in onViewCreated. updateLoginState reads it, so it must not be called before that.
     */
    protected ProfileService2 sessionManager;

    /**
     * Null until setupViews runs. One instance is reused for every use-button press.
     */
    private CaptchaFragmentDialog captchaDialog;
    /**
     * Replaced by showRedeemResult each time a redeem fails with a known error.
     */
    private DialogBuilder infoDialog;

    /**
     * Day, full month name, year, three spaces, then 24-hour time, in the locale from
     * CardStyler.getIndonesianLocale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy   HH:mm", CardStyler.getIndonesianLocale());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_unique_code_entry, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new ProfileService2(activity);
        // Decides which layout shows before any entry view is set up.
        updateLoginState();

        if (sessionManager.isLoggedIn()) {
            setupViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parsed for every result, but only used when the login case below does not match.
        IntentResult scanResult = ScanRequest.parseActivityResult(requestCode, resultCode, data);

        // Login came back: the layouts are refreshed. If the user was already logged in,
        // setupViews runs again and replaces captchaDialog with a new one.
        if (requestCode == 1 && resultCode == 2) {
            updateLoginState();
            if (sessionManager.isLoggedIn()) {
                setupViews();
            }
        } else if (scanResult != null && scanResult.getContents() != null) {
            // Scanned text is trimmed. setText also passes through the caps and 20-character
            // filters from setupViews.
            mUniqueCodeInput.setText(scanResult.getContents().trim());
        }
    }

    private void launchBarcodeScanner() {
        ScanRequest scanner = ScanRequest.forFragment(this);
        scanner.addExtra("ACTION_BAR_TITLE", getString(R.string.uniquecode_barcode_title));
        scanner.addExtra("TOP_MESSAGE", getString(R.string.uniquecode_barcode_message));
        scanner.addExtra("USE_TIMEOUT", false);
        scanner.setCaptureActivity(BarcodeScannerActivity.class);
        scanner.setBeepEnabled(false);
        scanner.initiateScan();
    }

    @OnClick(R.id.btn_unique_code_use)
    void onUseButtonClicked() {
        // Only truly empty text is rejected. Whitespace-only input goes on to the captcha.
        if (TextUtils.isEmpty(mUniqueCodeInput.getText().toString())) {
            ToastHelper.show(activity, R.string.uniquecode_entry_validate_message, Toast.LENGTH_LONG);
        } else {
            AnalyticsTracker.logEvent(activity, "unique_code_gunakan_button");
            showCaptchaDialog(mUniqueCodeInput.getText().toString());
        }
    }

    protected void showCaptchaDialog(final String code) {
        // Stops a second show while the dialog is already attached.
        if (captchaDialog.isAdded()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("redeem_confirmation_message", true);
        // Arguments are set before show, so the dialog has them when it is created.
        captchaDialog.setArguments(bundle);
        captchaDialog.show(fm, "TAG_DIALOG_CAPTCHA");
        // The listener is set after show. It carries the code read at click time, not the field's
        // later text.
        captchaDialog.setListener((CaptchaFragmentDialog.CaptchaResultListener) isCorrect -> redeemCode(code, isCorrect));
    }

    private void redeemCode(final String code, boolean isCorrect) {
        // A wrong captcha answer sends nothing. The dialog is dismissed on both paths.
        if (isCorrect) {
            setLoading(true);

            // A new manager is made for each redeem attempt.
            OfferSyncManager offerSyncManager = new OfferSyncManager(activity);
            offerSyncManager.syncUniqueCode(code, false, new ResultCallback<OfferUniqueList>() {
                @Override
                public void onSuccess(OfferUniqueList result) {
                    if (!isAdded()) {
                        return;
                    }

                    setLoading(false);
                    AnalyticsTracker.logEvent(activity, "unique_code_success_dialog");
                    // Success opens the preview with both the server result and the entered code.
                    Navigator.openUniqueCodePreview(activity, result, code);
                }

                @Override
                public void onError(Throwable error) {
                    if (!isAdded()) {
                        return;
                    }

                    setLoading(false);

                    AnalyticsTracker.logEvent(activity, "unique_code_failed_dialog");
                    // Each known error records its own tag and gets its own message. All pass
                    // isWrong true, so each dialog offers the customer-service call.
                    if (error instanceof OfferUniqueNotFoundException) {
                        AnalyticsTracker.recordError((OfferUniqueNotFoundException) error,
                                "4453");

                        showRedeemResult(getResources().getString(R.string.uniquecode_not_found_message),
                                null, null, true);
                        infoDialog.show();
                    } else if (error instanceof OfferUniqueEmptyException) {
                        AnalyticsTracker.recordError((OfferUniqueEmptyException) error,
                                "4451");
                        showRedeemResult(getResources().getString(R.string.uniquecode_empty_message),
                                null, null, true);
                        infoDialog.show();
                    } else if (error instanceof OfferUniqueExpiredException) {
                        AnalyticsTracker.recordError((OfferUniqueExpiredException) error,
                                "4452");
                        showRedeemResult(getResources().getString(R.string.uniquecode_expired_message),
                                null, null, true);
                        infoDialog.show();
                    } else if (error instanceof OfferUniqueConflictException) {
                        // Only the conflict error carries who used the code and when. These values
                        // fill the extra detail lines.
                        UsedUniqueCode usedUniqueCode = ((OfferUniqueConflictException) error).getUsedUniqueCode();
                        AnalyticsTracker.recordError((OfferUniqueConflictException) error,
                                "4454");
                        showRedeemResult(
                                getResources().getString(R.string.uniquecode_used_message),
                                usedUniqueCode.getSgiId(),
                                usedUniqueCode.getUsedTime(), true);
                        infoDialog.show();
                    } else if (error instanceof OfferUniqueAlreadyExistsException) {
                        AnalyticsTracker.recordError((OfferUniqueAlreadyExistsException) error,
                                "4455");
                        showRedeemResult(
                                getResources().getString(R.string.uniquecode_duplicate_message),
                                null, null, true);
                        infoDialog.show();
                    } else {
                        // Any other error goes to the shared error display, not the info dialog.
                        BaseActivity.showError(activity, error);
                    }
                }
            });
        }
        // On a correct answer this runs right after the request starts, not after it finishes.
        captchaDialog.dismiss();
    }

    /**
     * Makes a new builder on each call and replaces infoDialog; the caller shows it. usedTime is in
     * epoch milliseconds.
     */
    private void showRedeemResult(String message, String sgiId, Long usedTime, boolean isWrong) {
        infoDialog = DialogBuilder.create(activity);
        infoDialog.setTitle(getResources().getString(R.string.label_info))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.label_ok))
                .setCancelable(true)
                .setPositiveListener(v -> onResultDismissed(v));

        // The detail lines appear only when both the id and the time are present.
        if (!TextUtils.isEmpty(sgiId) && usedTime != null) {
            // The id is grouped by CardStyler.insertHyphens with 4.
            String maskedSgiId = CardStyler.insertHyphens(sgiId, 4);
            String strUsedTime = dateFormat.format(new Date(usedTime));
            infoDialog.setCheckboxText(getResources().getString(R.string.uniquecode_used_details_title, maskedSgiId))
                    .setLinkText(getResources().getString(R.string.uniquecode_used_details_message, strUsedTime));
        }
        // Adds the call-support button with the weekday and weekend hours. Its neutral listener
        // opens the dialer.
        if (isWrong) {
            infoDialog.setPrimaryText(getResources().getString(R.string.uniquecode_not_found_button))
                    .setSecondaryText(getResources().getString(R.string.weekday_hours))
                    .setTertiaryText(getResources().getString(R.string.weekend_hours))
                    .setNeutralListener(v -> dialCustomerService(v));
        }
        // Builds the dialog. Showing it is left to the caller.
        infoDialog.prepare();
    }

    private void onResultDismissed(View v) {
        infoDialog.dismiss();
    }

    private void dialCustomerService(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the number in the dialer and does not place the call, so no
        // call permission is needed.
        intent.setData(Uri.parse("tel:08001234567"));
        startActivity(intent);
    }

    public void updateLoginState() {
        // Exactly one of the two layouts is visible after this call.
        if (sessionManager.isLoggedIn()) {
            mLayoutNotLoginViewUniqueCode.setVisibility(View.GONE);
            mLayoutUniqueCodeEntry.setVisibility(View.VISIBLE);
        } else {
            mLayoutNotLoginViewUniqueCode.setVisibility(View.VISIBLE);
            mLayoutUniqueCodeEntry.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_login_uniquecode)
    public void onLoginButtonClicked() {
        // The true argument goes to Navigator.openLogin, and the host activity starts the login
        // screen.
        Navigator.openLogin(activity, true);
    }

    private void setupViews() {
        captchaDialog = new CaptchaFragmentDialog();
        mIbtnUniqueCodeScanner.setOnClickListener(view -> onScannerClicked(view));
        // Typed letters become upper case and input stops at 20 characters. For example, "ab12"
        // becomes "AB12", and a 25-character paste is cut to 20. setFilters replaces any filters
        // the layout set.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(20);
        mUniqueCodeInput.setFilters(filterArray);

        // In dark mode the content area gets the dark widget background.
        if (DisplayUtils.isDarkMode(activity)) {
            mLinearLayoutContent.setBackgroundColor(activity.getColor(R.color.widget_background_dark));
        }
    }

    private void onScannerClicked(View v) {
        // The button press is logged before the scanner opens.
        AnalyticsTracker.logEvent(activity, "unique_code_qr_button");
        launchBarcodeScanner();
    }
}
