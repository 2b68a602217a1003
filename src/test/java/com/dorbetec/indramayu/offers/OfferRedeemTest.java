/*
 * These tests take an offer detail screen through a redeem, from the tap to the server's record.
 * Each test syncs the seed offer, opens OfferDetailActivity with the Navigator's "promo_tab"
 * intent and takes the fragment in the content container. Then it scrolls the terms to their end,
 * taps redeem and answers the captcha by copying the generator's own text. Success is checked on
 * the server side: synced vouchers, reported stock and the redeem data the backend stored.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BarcodeScannerActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.fragment.OfferDetailBarcodeFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailNormalFragment;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.Navigator;

/** Offer detail: the captcha → redeem flow through RedeemManager, the scanned and typed code variants and the refusals. */
public class OfferRedeemTest extends OffersTestBase {

    @Test
    public void normalOfferRedeemedThroughCaptchaLeavesAVoucherAndLessStock() throws Exception {
        signIn("fb-offers-normal");
        OfferDetailActivity screen = openDetail(syncedOffer(NORMAL));
        // A NORMAL offer's detail is shown by the normal fragment, so the cast holds.
        OfferDetailNormalFragment detail = (OfferDetailNormalFragment) detailFragment(screen);

        // Every test in this class calls readToEnd before it taps btn_gunakan.
        readToEnd(detail);
        detail.getView().findViewById(R.id.btn_gunakan).performClick();
        answerCaptcha(screen);

        // The redeem finishes asynchronously, and serverVouchers syncs again on each call, so the
        // wait polls the server until a voucher shows up.
        waitFor(() -> !serverVouchers().isEmpty());
        assertEquals(NORMAL, serverVouchers().get(0).getOfferId());
        // After this single redeem, the server is expected to report a stock of 7 for NORMAL.
        assertEquals(7, stockLeft(NORMAL));
    }

    @Test
    public void qrOfferRedeemsWithTheScannedCode() throws Exception {
        signIn("fb-offers-qr");
        // The camera permission is granted up front, so the redeem tap must go straight to the
        // scanner intent checked below.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        OfferDetailActivity screen = openDetail(syncedOffer(QR));
        OfferDetailBarcodeFragment detail = (OfferDetailBarcodeFragment) detailFragment(screen);

        detail.getView().findViewById(R.id.btn_redeem_promo).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text ends in a space, and the check below expects "KASIR-0042" without it,
        // so the code is trimmed before it reaches the server.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KASIR-0042 "));
        answerCaptcha(screen);

        waitFor(() -> !serverVouchers().isEmpty());
        assertEquals(QR, serverVouchers().get(0).getOfferId());
        assertEquals("KASIR-0042", serverRedeemData(QR));
    }

    @Test
    public void unreadableScanLetsTheUserTypeTheCode() throws Exception {
        signIn("fb-offers-manual");
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        OfferDetailActivity screen = openDetail(syncedOffer(QR));
        View detail = detailFragment(screen).getView();

        detail.findViewById(R.id.btn_redeem_promo).performClick();
        // A result with no SCAN_RESULT extra brings up the invalid-barcode dialog; its positive
        // button shows the manual input.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        tapDialog(screen, "TAG_DIALOG_INVALID_BARCODE", true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_manual_code_input).getVisibility());
        // Tapping redeem with the manual field still empty only shows a toast.
        detail.findViewById(R.id.btn_redeem_promo).performClick();
        assertEquals(app.getString(R.string.error_empty_manual_barcode_input), ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs the posted runnable that turns clicks back on, so the next
        // tap is not dropped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.et_manual_input)).setText("KASIR-0099");
        detail.findViewById(R.id.btn_redeem_promo).performClick();
        answerCaptcha(screen);

        waitFor(() -> !serverVouchers().isEmpty());
        assertEquals("KASIR-0099", serverRedeemData(QR));
    }

    @Test
    public void redeemIsRefusedBeforeTheCaptchaWhenSignedOutOutOfStockOrWithoutAutoTime() {
        // The backend is provisioned but no user is signed in, so the redeem tap must send the
        // user to LoginActivity.
        provision();
        Offer offer = syncedOffer(NORMAL);
        OfferDetailActivity signedOut = openDetail(offer);
        readToEnd(detailFragment(signedOut));
        signedOut.findViewById(R.id.btn_gunakan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("fb-offers-refused");
        // The same Offer object is reopened with its stock set to 0, and the test checks that no
        // captcha dialog appears.
        offer.setRedeemCodeLeft(0);
        OfferDetailActivity soldOut = openDetail(offer);
        readToEnd(detailFragment(soldOut));
        soldOut.findViewById(R.id.btn_gunakan).performClick();
        assertNull(soldOut.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_CAPTCHA"));

        // A fresh synced copy brings the stock back, so here only the AUTO_TIME setting of 0
        // blocks the redeem, with its own toast and no captcha.
        Offer inStock = syncedOffer(NORMAL);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        OfferDetailActivity noAutoTime = openDetail(inStock);
        readToEnd(detailFragment(noAutoTime));
        noAutoTime.findViewById(R.id.btn_gunakan).performClick();
        assertEquals(app.getString(R.string.error_auto_time_update), ShadowToast.getTextOfLatestToast());
        assertNull(noAutoTime.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_CAPTCHA"));
    }

    private OfferDetailActivity openDetail(Offer offer) {
        return open(OfferDetailActivity.class,
                via(host -> Navigator.openOfferDetail(host, offer, null, "promo_tab", null)));
    }
}
