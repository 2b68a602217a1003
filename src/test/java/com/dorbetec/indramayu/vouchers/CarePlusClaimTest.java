/*
 * Tests claiming a Care+ voucher from its detail screen. openCare signs in, imports the CARE
 * outlets, redeems P-73 and opens VoucherDetailActivity. It stores the voucher in a field that
 * serverVoucher later uses to find the server's record by redeem code. confirmation taps the claim
 * button and returns the confirmation dialog's view, and consentAndConfirm ticks both consents and
 * presses the dialog's button. The tests then read claimStatus on the server and in VoucherDao.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.SamsungCarePlusConfirmationDialogFragment;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Navigator;
import unnamed.VoucherClaimFragment;
import unnamed.VoucherDao;

/** A Samsung Care+ voucher: its claim goes to the server once the user has confirmed the profile and both consents. */
public class CarePlusClaimTest extends VoucherTestBase {

    /**
     * Set by openCare; serverVoucher needs it to have been set first.
     */
    private Voucher voucher;

    private VoucherDetailActivity openCare(String token) {
        signIn(token);
        importOutlets(CARE);
        voucher = redeem(CARE, "P-73");
        VoucherDetailActivity screen = open(VoucherDetailActivity.class, via(host -> Navigator.openVoucherDetail(host, voucher)));
        // The detail must host VoucherClaimFragment in its container, because the claim flow
        // starts from its button.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VoucherClaimFragment);
        return screen;
    }

    /** Taps the claim button; the Care+ confirmation it shows. */
    private View confirmation(VoucherDetailActivity screen) {
        tap(screen, R.id.button_1);
        SamsungCarePlusConfirmationDialogFragment dialog = (SamsungCarePlusConfirmationDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("SAMSUNG CARE+ CONFIRMATION");
        return dialog.getView();
    }

    private JsonObject serverVoucher() throws Exception {
        List<JsonObject> vouchers = server("vouchers");
        // Throws if the server holds no voucher with this redeem code.
        return vouchers.stream().filter(v -> v.get("redeemCode").getAsString().equals(voucher.getRedeemCode())).findFirst().get();
    }

    private void consentAndConfirm(View dialog) {
        // Both consents are ticked before the confirm button is pressed.
        dialog.findViewById(R.id.cb_confirmation_tnc).performClick();
        dialog.findViewById(R.id.cb_confirmation_privacy).performClick();
        dialog.findViewById(R.id.btn_view).performClick();
    }

    @Test
    public void aCarePlusVoucherIsClaimedOnceBothConsentsAreGiven() throws Exception {
        VoucherDetailActivity screen = openCare("fb-token-vouchers-care");
        View dialog = confirmation(screen);

        // Pressing confirm with nothing ticked must show the incomplete-data toast and leave the
        // server's claimStatus at 0.
        dialog.findViewById(R.id.btn_view).performClick();
        assertEquals(screen.getString(R.string.complete_all_data_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverVoucher().get("claimStatus").getAsInt());

        consentAndConfirm(dialog);
        waitFor(() -> showsDialog(screen));
        // After a full confirm, the server and the local VoucherDao record must both hold
        // claimStatus 2.
        assertEquals(2, serverVoucher().get("claimStatus").getAsInt());
        assertEquals(2, new VoucherDao(app).findVoucher(CARE, voucher.getRedeemCode()).getClaimStatus());
        // Confirming the result dialog finishes the screen.
        confirm(shownDialog(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCarePlusVoucherUsedElsewhereShowsTheServersMessageAndCanBeTriedAgain() throws Exception {
        VoucherDetailActivity screen = openCare("fb-token-vouchers-care-used");
        // Setting the server record's claimStatus to 2 before the claim makes the server refuse
        // it.
        serverVoucher().addProperty("claimStatus", 2);

        consentAndConfirm(confirmation(screen));
        // the server's message and its code
        waitFor(() -> "Voucher sudah digunakan\n409002".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the claim button stays enabled, so the claim can be tried again.
        assertTrue(screen.findViewById(R.id.button_1).isEnabled());
    }
}
