/*
 * Screen for an offline voucher. Before the claim, the user types or scans an outlet code. After a
 * claim, it shows the redeem code with a 15-minute countdown, a copy button and QR and barcode
 * buttons. Two presenter panels are built over injected areas in onViewCreated, and the claim
 * button acts on whichever one is active. On the input panel, device, time and outlet checks lead
 * to a confirm dialog and then cacheOfflineVoucher. On the code panel, a confirm dialog leads to
 * refreshVoucher and then the rating screen or finishing the activity. Asynchronous callbacks
 * replace the shared voucher field and return early once the fragment is no longer added.
 */
package com.dorbetec.indramayu.view.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.google.zxing.integration.android.IntentResult;
import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BarcodeScannerActivity;

import unnamed.ClipboardUtils;
import unnamed.DeviceInfo2;
import unnamed.DialogBuilder;
import unnamed.AnalyticsTracker;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.ScanRequest;
import unnamed.SyncAlarmScheduler;
import unnamed.TimeUtils;
import unnamed.ToastHelper;

public class VoucherDetailOfflineFragment extends VoucherDetailFragment {

    /**
     * Created in onViewCreated; onDestroyView calls cancelTimer on it without a null check.
     */
    private OfflineVoucherCodePresenterModel offlineCodePresenter;
    private InputOutletCodePresenterModel inputOutletPresenter;
    /**
     * Set only when a claim succeeds in submitOutletCode. It stays null when the screen opens on a
     * voucher claimed earlier, and is passed as is to the rating screen.
     */
    private String outletCode;

    @InjectView(R.id.inputArea)
    View mInputArea;

    @InjectView(R.id.voucherCodeOfflineArea)
    View mVoucherCodeOfflineArea;

    @InjectView(R.id.btnOutletCodeScanner)
    ImageButton mBtnOutletCodeScanner;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_voucher_detail_offline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before the code below, which reads the injected areas, voucher, mBtnGunakan and
        // mBtnTnc.
        super.onViewCreated(view, savedInstanceState);

        inputOutletPresenter = new InputOutletCodePresenterModel(mInputArea);
        addPresenter(inputOutletPresenter);

        offlineCodePresenter = new OfflineVoucherCodePresenterModel(mVoucherCodeOfflineArea);
        // When the countdown reaches zero, only the voucher is reloaded; passing false keeps the
        // screen open.
        offlineCodePresenter.setListener(() -> onCounterExpired());
        addPresenter(offlineCodePresenter);

        // Despite its name, the handler logs the scanner tap and opens the scanner; the scanned
        // text comes back through onActivityResult.
        mBtnOutletCodeScanner.setOnClickListener(this::onTncDialogDismissed);

        // Uses the voucher's own claim button text when it is not empty, otherwise the default
        // label.
        if (!ClipboardUtils.isEmpty(voucher.getCustomClaimButtonText())) {
            mBtnGunakan.setText(voucher.getCustomClaimButtonText());
        } else {
            mBtnGunakan.setText(getString(R.string.gunakan));
        }

        // A voucher that is claimed but not yet used reopens straight onto the code panel. The
        // outlet address is fetched, the already-claimed warning is shown and the countdown
        // resumes from the claim timestamp. Any other voucher starts on the counter panel and then
        // moves to outlet input.
        if (voucher.isClaimed() && !voucher.isUsed()) {
            loadOutletName(true);
            offlineCodePresenter.showAlreadyClaimedWarning();
            offlineCodePresenter.setVoucherCode(voucher.getRedeemCode());
            offlineCodePresenter.bindCopyButton(activity);
            offlineCodePresenter.bindShowButtons(activity);
            offlineCodePresenter.startTimerFromExpiry(voucher.getClaimTimestamp());
            mBtnGunakan.setText(getString(R.string.tampilkan_kode));
            mBtnTnc.setVisibility(View.GONE);
            activatePresenter(offlineCodePresenter);
        } else {
            activatePresenter(counterPresenter);
            switchPresenter(inputOutletPresenter, false);
        }
    }

    /**
     * Passing false reloads the voucher without going on to rating or finishing.
     */
    private void onCounterExpired() {
        refreshPresenterState(false);
    }

    private void onTncDialogDismissed(View view) {
        AnalyticsTracker.logOfferWithSource(activity, "outlet_scanner_button", voucher.getOfferId(), null);
        openOutletScanner();
    }

    /**
     * After the parent's handling, logs the claim and runs the same outlet checks as the claim
     * button on the input panel.
     */
    @Override
    protected void onClaimConfirmed() {
        super.onClaimConfirmed();
        AnalyticsTracker.logOfferWithSource(activity, "coupon_offline_detail_claim_button", voucher.getOfferId(), null);
        dismissTncDialog();
    }

    /**
     * With fromServer true, the outlet address is loaded asynchronously. On error, the format
     * string receives an empty address, so the label still shows without one. With false, the
     * voucher's claim secret code is shown at once, with no loading state.
     */
    private void loadOutletName(boolean fromServer) {
        if (fromServer) {
            setLoading(true);
            tracker.loadOutlet(voucher.getOutletFileUrl(), voucher.getClaimSecretCode(), new ResultCallback<Outlet>() {
                @Override
                public void onSuccess(Outlet outlet) {
                    if (isAdded()) {
                        offlineCodePresenter.setOutletCode(String.format(getString(R.string.outlet_is), outlet.getOutletAddress()));
                        setLoading(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isAdded()) {
                        offlineCodePresenter.setOutletCode(String.format(getString(R.string.outlet_is), ""));
                        setLoading(false);
                    }
                }
            });
        } else {
            offlineCodePresenter.setOutletCode(String.format(getString(R.string.outlet_code_is), voucher.getClaimSecretCode()));
        }
    }

    /**
     * Checks run in this order: automatic time is on and the device has a SIM or no phone type,
     * now lies between the redeem and max claim timestamps, the outlet file is saved, and the
     * typed code is available. For example, with a window of 10:00 to 12:00, a check at 12:01
     * fails. Both time failures show the same automatic-time toast.
     */
    private void dismissTncDialog() {
        if (DeviceInfo2.isAutoTimeEnabled(activity) && (DeviceInfo2.hasSimCard(activity) || DeviceInfo2.isPhoneTypeNone(activity))) {
            if(voucher.getRedeemTimestamp() <= TimeUtils.currentTimeMillis() &&
                    voucher.getMaxClaimTimestamp() >= TimeUtils.currentTimeMillis()) {
                // The code is read before the dialog opens, so edits made while the dialog is
                // showing are not submitted.
                String code = inputOutletPresenter.getOutletCode();
                if (!tracker.isOutletSaved(voucher.getOutletFileUrl())) {
                    ToastHelper.show(activity, getString(R.string.outlet_not_yet_selected), Toast.LENGTH_LONG);
                    return;
                } else if (!tracker.isOutletAvailable(voucher.getOfferId(), voucher.getRedeemCode(), code)) {
                    ToastHelper.show(activity, getString(R.string.gagal_ambil_voucher), Toast.LENGTH_LONG);
                    return;
                }
                DialogBuilder dialog = DialogBuilder.create(activity)
                        .setTitle(getString(R.string.konfirmasi_kode_outlet))
                        .setMessage(getString(R.string.bantuan_dialog_confirm_outlet_voucher_code_offline))
                        .setPositiveButton(getString(R.string.oke))
                        .setNegativeButton(getString(R.string.batal))
                        .setCancelable(true);
                // The dialog is handed to the listener so submitOutletCode can dismiss it first.
                dialog.setPositiveListener((v) -> submitOutletCode(dialog, code, v))
                        .show();
            } else {
                ToastHelper.show(activity, getString(R.string.harap_nyalakan_pengaturan_waktu_otomatis), Toast.LENGTH_LONG);
            }
        } else {
            ToastHelper.show(activity, getString(R.string.harap_nyalakan_pengaturan_waktu_otomatis), Toast.LENGTH_LONG);
        }
    }

    /**
     * A blank or whitespace-only code only shows the failure toast and makes no call. Any other
     * code is sent untrimmed.
     */
    private void submitOutletCode(DialogBuilder dialog, String code, View view) {
        dialog.dismiss();
        if (code.trim().isEmpty()) {
            ToastHelper.show(activity, getString(R.string.gagal_ambil_voucher), Toast.LENGTH_LONG);
        } else {
            setLoading(true);
            tracker.cacheOfflineVoucher(voucher.getOfferId(), voucher.getRedeemCode(),
                    voucher.getOutletFileUrl(), code, new ResultCallback<Voucher>() {
                        @Override
                        public void onSuccess(Voucher voucher) {
                            if (!isAdded()) return;
                            // outletCode is stored only on success, so a failed attempt leaves the
                            // earlier value in place.
                            outletCode = code;
                            // The parameter shadows the field, so the qualified name is needed.
                            // The lines below must read the new voucher, including its new claim
                            // timestamp.
                            VoucherDetailOfflineFragment.this.voucher = voucher;
                            offlineCodePresenter.setVoucherCode(VoucherDetailOfflineFragment.this.voucher.getRedeemCode());
                            offlineCodePresenter.bindCopyButton(activity);
                            offlineCodePresenter.bindShowButtons(activity);
                            // false shows the outlet code from the new voucher without a second
                            // network call.
                            loadOutletName(false);
                            offlineCodePresenter.startTimerFromExpiry(VoucherDetailOfflineFragment.this.voucher.getClaimTimestamp());
                            activatePresenter(offlineCodePresenter);
                            mBtnGunakan.setText(getString(R.string.tampilkan_kode));
                            mBtnTnc.setVisibility(View.GONE);
                            setLoading(false);
                            // Once the claim is cached, the scheduled claim-expiry alarm for this
                            // offer and redeem code is cancelled.
                            SyncAlarmScheduler.getInstance(activity)
                                    .cancelVoucherClaimExpiry(VoucherDetailOfflineFragment.this.voucher.getOfferId(), VoucherDetailOfflineFragment.this.voucher.getRedeemCode());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isAdded()) return;
                            setLoading(false);
                            ToastHelper.show(activity, getString(R.string.gagal_ambil_voucher), Toast.LENGTH_LONG);
                        }
                    });
        }
    }

    /**
     * Confirmation shown while the code panel is active and on back press after a claim. Only the
     * positive button leads to refresh, then rating or finish.
     */
    private void populateViews() {
        DialogBuilder dialog = DialogBuilder.create(activity)
                .setTitle(getString(R.string.konfirmasi_kode_outlet))
                .setMessage(getString(R.string.bantuan_dialog_confirm_voucher_code_offline))
                .setPositiveButton(getString(R.string.oke))
                .setNegativeButton(getString(R.string.tutup_voucher))
                .setCancelable(true);
        dialog.setPositiveListener((view) -> confirmClaimAndFinish(dialog, view))
                .show();
    }

    private void confirmClaimAndFinish(DialogBuilder dialog, View view) {
        // The refresh starts before the dialog closes; its result decides between rating and
        // finishing.
        refreshPresenterState(true);
        dialog.dismiss();
    }

    private void openRatingOrFinish() {
        // This check runs once the refresh has answered. It reads the refreshed voucher, or the
        // one held before when the refresh failed or found none.
        if (voucher.isUnavailable()) {
            // outletCode may be null here if the voucher was claimed in an earlier session.
            Navigator.openRating(activity, voucher, outletCode);
        } else {
            activity.finish();
        }
    }

    /**
     * Reloads the voucher for this offer and redeem code. A null result or an error keeps the
     * current voucher. When thenRateOrFinish is true, both outcomes continue to
     * openRatingOrFinish, so the user always leaves the screen.
     */
    private void refreshPresenterState(boolean thenRateOrFinish) {
        setLoading(true);
        tracker.refreshVoucher(voucher.getOfferId(), voucher.getRedeemCode(), new ResultCallback<Voucher>() {
            @Override
            public void onSuccess(Voucher voucher) {
                if (!isAdded()) return;
                if (voucher != null) VoucherDetailOfflineFragment.this.voucher = voucher;
                setLoading(false);
                if (thenRateOrFinish) openRatingOrFinish();
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                setLoading(false);
                if (thenRateOrFinish) openRatingOrFinish();
            }
        });
    }

    /**
     * The active panel is compared by identity. Input runs the claim checks, code shows the close
     * confirmation, and any other panel uses the parent's claim flow.
     */
    @Override
    protected void onClaimButtonClicked() {
        PresenterModel activePresenter = getActivePresenter();
        if (activePresenter == inputOutletPresenter) {
            dismissTncDialog();
        } else if (activePresenter == offlineCodePresenter) {
            populateViews();
        } else {
            super.onClaimButtonClicked();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parse returns null for results that are not scan results. A cancelled scan has no
        // contents, so the input keeps its current text.
        IntentResult scanResult = ScanRequest.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && scanResult.getContents() != null) {
            inputOutletPresenter.setOutletCode(scanResult.getContents().trim());
        }
    }

    private void openOutletScanner() {
        // Built for this fragment, so the result arrives in onActivityResult above. The extras
        // give the scanner screen its title, message, no timeout and analytics names.
        ScanRequest scanRequest = ScanRequest.forFragment(this);
        scanRequest.addExtra("ACTION_BAR_TITLE", getString(R.string.konfirmasi_kode_outlet));
        scanRequest.addExtra("TOP_MESSAGE", getString(R.string.scan_outlet_code_message));
        scanRequest.addExtra("USE_TIMEOUT", false);
        scanRequest.addExtra("ANALYTIC_EVENT", "outlet_scanner_screen");
        scanRequest.addExtra("ANALYTIC_OFFER_ID", voucher.getOfferId());
        scanRequest.setCaptureActivity(BarcodeScannerActivity.class);
        scanRequest.setBeepEnabled(false);
        scanRequest.initiateScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so ticks no longer write to the destroyed views. This does nothing
        // if no timer is running.
        offlineCodePresenter.cancelTimer();
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        // Any claimed voucher, used or not, gets the confirmation dialog and consumes the back
        // press. Otherwise false lets default back handling proceed. The parent's return value is
        // ignored.
        if (voucher.isClaimed()) {
            populateViews();
            return true;
        }
        return false;
    }


    /**
     * Wraps the outlet input area. getOutletCode returns the raw text, untrimmed, and
     * setOutletCode overwrites it, for example with a scan result.
     */
    static class InputOutletCodePresenterModel extends PresenterModel {

        @InjectView(R.id.outletCodeInput)
        EditText mOutletCodeInput;

        private InputOutletCodePresenterModel(View view) {
            super(view);
        }

        public String getOutletCode() {
            return mOutletCodeInput.getText().toString();
        }

        public void setOutletCode(String outletCode) {
            mOutletCodeInput.setText(outletCode);
        }
    }

    /**
     * Code panel shown after a claim. It holds the code texts, the countdown and an optional
     * finish listener. At most one CounterTimer is kept at a time.
     */
    static class OfflineVoucherCodePresenterModel extends PresenterModel {

        @InjectView(R.id.outletCodeText)
        TextView mOutletCodeText;
        @InjectView(R.id.voucherCodeText)
        TextView mVoucherCodeText;
        @InjectView(R.id.voucherCodeLabel)
        TextView mVoucherCodeLabel;
        @InjectView(R.id.timeCounterLabel)
        TextView mTimeCounterLabel;
        @InjectView(R.id.timeCounterText)
        TextView mTimeCounterText;
        @InjectView(R.id.textViewAlreadyClaimedWarning)
        TextView mTextViewAlreadyClaimedWarning;
        @InjectView(R.id.showCodeToCounter)
        TextView mShowCodeToCounter;
        @InjectView(R.id.copy_button)
        ImageButton mCopyButton;
        @InjectView(R.id.voucherQrCodeBtn)
        LinearLayout mVoucherQRcodeBtn;
        @InjectView(R.id.voucherBarcodeBtn)
        LinearLayout mVoucherBarcodeBtn;

        /**
         * May be null; onFinish checks it before calling.
         */
        private CounterFinishedListener listener;

        /**
         * Null when no countdown is running; startTimer and cancelTimer keep this true.
         */
        private CounterTimer timer;

        private OfflineVoucherCodePresenterModel(View view) {
            super(view);
        }

        public void setOutletCode(String outletCode) {
            mOutletCodeText.setText(outletCode);
        }

        public void setVoucherCode(String redeemCode) {
            mVoucherCodeText.setText(redeemCode);
        }

        public void bindCopyButton(Context context) {
            mCopyButton.setOnClickListener((v) -> onCopyClicked(context, v));
        }

        private void onCopyClicked(Context context, View view) {
            // The toast appears only when the clipboard helper reports success; the copied text is
            // whatever the code view currently shows.
            if (ClipboardUtils.copyToClipboard(context, context.getString(R.string.menu_copy_code), mVoucherCodeText.getText().toString())) {
                ToastHelper.show(context, R.string.twenty, Toast.LENGTH_LONG);
            }
        }

        public void startTimer(long duration) {
            // Any running countdown is cancelled first, so repeated calls never leave two timers
            // writing the same text.
            cancelTimer();
            long interval = 1000 * 60 * 15;
            long countDownInterval = 1000;
            timer = new CounterTimer(interval, countDownInterval);
            // Counts down duration with one-second ticks. A zero or negative duration makes
            // Android's CountDownTimer finish at once, which fires the listener.
            timer = new CounterTimer(duration, countDownInterval);
            timer.start();
        }

        // Counts down what is left of the 15-minute window since the claim.
        public void startTimerFromExpiry(long expiry) {
            // The parameter holds the claim timestamp at each call site. For example, a claim 10
            // minutes ago gives 900000 − 600000 = 300000 ms, or 5:00 left. A claim 20 minutes ago
            // gives −300000 ms, which finishes at once.
            long claimDuration = 1000 * 60 * 15;
            long timeLeft = claimDuration - (TimeUtils.currentTimeMillis() - expiry);
            startTimer(timeLeft);
        }

        public void cancelTimer() {
            // Reads the field into a local, cancels it and clears the field, so a second call does
            // nothing.
            CountDownTimer timer = this.timer;
            if (timer != null) {
                timer.cancel();
                this.timer = null;
            }
        }

        public void showAlreadyClaimedWarning() {
            // Replaces the show-code hint with the already-claimed warning; nothing else changes
            // this pair.
            mTextViewAlreadyClaimedWarning.setVisibility(View.VISIBLE);
            mShowCodeToCounter.setVisibility(View.GONE);
        }

        public void setListener(CounterFinishedListener listener) {
            this.listener = listener;
        }

        private void setTimeText(String timeText) {
            mTimeCounterText.setText(timeText);
        }

        private void onQrCodeClicked(Activity activity, View v) {
            // Both buttons send whatever the code text currently shows, so setVoucherCode must run
            // before bindShowButtons is useful.
            Navigator.openVoucherBarcode(activity, mVoucherCodeText.getText().toString(), "VOUCHER_TYPE_QRCODE");
        }

        private void onBarcodeClicked(Activity activity, View v) {
            Navigator.openVoucherBarcode(activity, mVoucherCodeText.getText().toString(), "VOUCHER_TYPE_BARCODE");
        }

        public void bindShowButtons(Activity activity) {
            mVoucherQRcodeBtn.setOnClickListener((v) -> onQrCodeClicked(activity, v));
            mVoucherBarcodeBtn.setOnClickListener((v) -> onBarcodeClicked(activity, v));
        }

        public interface CounterFinishedListener {
            void onCounterFinished();
        }

        /**
         * Inner, not static, so ticks can reach setTimeText and the listener of the presenter that
         * started it.
         */
        class CounterTimer extends CountDownTimer {

            public CounterTimer(long startTime, long interval) {
                super(startTime, interval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 754000 ms gives 754 seconds, so 12 minutes and 34 seconds, shown as
                // "12:34". Minutes are not wrapped at 60.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) (millisUntilFinished / (1000 * 60));

                String text = String.format("%02d:%02d", minutes, seconds);
                setTimeText(text);
            }

            @Override
            public void onFinish() {
                // Writes zero explicitly because the last tick may still show "00:01", then
                // notifies the listener if one is set.
                setTimeText("00:00");
                if (listener != null) {
                    listener.onCounterFinished();
                }
            }
        }
    }
}
