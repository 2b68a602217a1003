/*
 * Drives the voucher detail screen for a voucher redeemed from the OFFLINE seed offer and opened
 * through Navigator. A claim is made by typing an outlet code and tapping button_1. A known code
 * leads to a confirm dialog, shows the redeem code and broadcasts the claimed-voucher sync
 * schedule; running that sync as a job must update the server's voucher. An unknown code or an
 * expired voucher shows no dialog. The scanner test injects a decoded result into
 * BarcodeScannerActivity and hands its result intent back to the detail screen, and the last test
 * follows the app's own rating dialog to the store page.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BarcodeScannerActivity;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/** A coupon's detail: the outlet claim of an offline voucher, its refusals, and the outlet-code scanner. */
public class VoucherDetailTest extends VoucherTestBase {

    private VoucherDetailActivity openDetail(Voucher voucher) {
        return open(VoucherDetailActivity.class, via(host -> Navigator.openVoucherDetail(host, voucher)));
    }

    /**
     * The code goes into the input with one setText, then button_1 submits it; tap runs the main
     * looper 100 ms afterwards, so any dialog or toast is already there when the caller checks.
     */
    private void typeOutletCodeAndUse(VoucherDetailActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.outletCodeInput)).setText(code);
        tap(screen, R.id.button_1);
    }

    @Test
    public void offlineClaimWithAKnownOutletCodeShowsTheRedeemCodeAndIsSynced() throws Exception {
        signIn("fb-token-vouchers-claim");
        // Refreshes the offers and waits until the OFFLINE offer's outlet file is saved on the
        // device before the screen opens.
        importOutlets();
        Voucher voucher = redeem(OFFLINE, "P-71");
        VoucherDetailActivity screen = openDetail(voucher);

        typeOutletCodeAndUse(screen, "BAKSO222");
        confirm(shownDialog(screen));
        TextView code = screen.findViewById(R.id.voucherCodeText);
        // The redeem code shows up only after the claim completes, so the test polls until the
        // TextView holds exactly the voucher's redeem code.
        waitFor(() -> voucher.getRedeemCode().contentEquals(code.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voucherCodeOfflineArea).getVisibility());

        // the claim goes out through the claimed-voucher sync job
        List<Intent> sent = broadcasts(ACTION + "schedule_claimed_voucher_sync");
        assertFalse(sent.isEmpty());
        // Only the latest scheduling broadcast is run as a job.
        runJob(sent.get(sent.size() - 1));
        List<JsonObject> vouchers = server("vouchers");
        // The claimed voucher is matched on the server by redeem code; if none matches, get()
        // throws NoSuchElementException and the test fails.
        JsonObject claimed = vouchers.stream().filter(v -> v.get("redeemCode").getAsString().equals(voucher.getRedeemCode())).findFirst().get();
        assertEquals(1, claimed.get("claimStatus").getAsInt());
        assertEquals("BK-IDM-02", claimed.get("_outletId").getAsString());
    }

    @Test
    public void anUnknownOutletCodeIsRefused() {
        signIn("fb-token-vouchers-unknown");
        importOutlets();
        Voucher voucher = redeem(OFFLINE, "P-71");
        VoucherDetailActivity screen = openDetail(voucher);

        typeOutletCodeAndUse(screen, "BAKSO000");
        assertFalse(showsDialog(screen));
        assertEquals(screen.getString(R.string.gagal_ambil_voucher), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.voucherCodeOfflineArea).getVisibility());
    }

    @Test
    public void anExpiredVoucherShowsTheWarningAndCannotBeUsed() {
        signIn("fb-token-vouchers-expired");
        Voucher voucher = redeem(OFFLINE, "P-71");
        // The max claim time is set a minute in the past before openDetail, so the screen already
        // sees an expired voucher when it opens.
        voucher.setMaxClaimTimestamp(System.currentTimeMillis() - 60_000);
        VoucherDetailActivity screen = openDetail(voucher);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.warning_area).getVisibility());
        assertEquals(screen.getString(R.string.warning_expired), ((TextView) screen.findViewById(R.id.warning_text)).getText().toString());
        // Even the outlet code that succeeds in the first claim test gets no confirm dialog here.
        typeOutletCodeAndUse(screen, "BAKSO222");
        assertFalse(showsDialog(screen));
    }

    @Test
    public void theScannerReturnsTheScannedOutletCodeToTheClaim() throws Exception {
        signIn("fb-token-vouchers-scan");
        Voucher voucher = redeem(OFFLINE, "P-71");
        VoucherDetailActivity screen = openDetail(voucher);

        tap(screen, R.id.btnOutletCodeScanner);
        // The scan button must start the scanner for a result. The extra is read with default
        // true, so a missing USE_TIMEOUT extra also fails the check.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertFalse(scan.intent.getBooleanExtra("USE_TIMEOUT", true));

        // The scanner is built from the very intent the detail screen started, so it runs with the
        // extras the app sends.
        ActivityController<BarcodeScannerActivity> scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, scan.intent).setup();
        // the camera's decoder finds a code: CaptureManager's callback gets the decoded result
        CaptureManager capture = field(scanner.get(), "barcodeHelper");
        // CaptureManager's private callback is read by reflection and called with a QR result
        // padded with spaces; the later check for BAKSO222 shows the padding is trimmed on the way
        // back.
        java.lang.reflect.Field callback = CaptureManager.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(capture)).barcodeResult(
                new BarcodeResult(new Result(" BAKSO222 ", null, null, BarcodeFormat.QR_CODE), null));
        // Half a second of looper time lets the scanner finish with RESULT_OK.
        idle(500);
        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());

        // The result is handed back by calling onActivityResult with the recorded request code and
        // the scanner's result intent.
        screen.onActivityResult(scan.requestCode, Activity.RESULT_OK, shadowOf(scanner.get()).getResultIntent());
        assertEquals("BAKSO222", ((EditText) screen.findViewById(R.id.outletCodeInput)).getText().toString());
    }

    @Test
    public void afterAUsedVoucherWithoutPlayStoreReviewTheAppAsksForARatingItself() {
        signIn("fb-token-vouchers-review");
        importOutlets();
        Voucher voucher = redeem(OFFLINE, "P-71");
        // A fresh voucher's first opening shows no dialog at all.
        assertFalse(showsDialog(openDetail(voucher)));

        // Records the voucher as claimed offline with outlet code BAKSO111. Only after this does
        // opening the detail lead to the rating dialog.
        await((ResultCallback<Voucher> cb) -> new VoucherSyncManager(app).cacheOfflineVoucher(voucher.getOfferId(),
                voucher.getRedeemCode(), voucher.getOutletFileUrl(), "BAKSO111", cb));
        VoucherDetailActivity screen = openDetail(voucher);
        // the Play review flow can't run on a device without the Play Store: the app's own rating dialog asks
        waitFor(() -> showsDialog(screen));
        confirm(shownDialog(screen));
        // Confirming the rating dialog starts a view of the store page built from the package name
        // of the app under test.
        Intent store = started(screen);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
