/*
 * Tests an online voucher's detail screen. openOnline signs in, redeems P-72 and opens
 * VoucherDetailActivity. The first tap on button_1 shows the code area, and the second asks for
 * confirmation, after which RatingActivity starts for a result. device sets the phone type and SIM
 * state on the TelephonyManager shadow. The last two tests use it to show that a device without a
 * phone radio may use the code, while a GSM phone without a SIM gets a toast and no dialog.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.voucher.RatingActivity;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.Navigator;

/** An online voucher: the first tap reveals its code, the next closes it into the rating; the device rule. */
public class OnlineVoucherTest extends VoucherTestBase {

    /** The screen's device: its phone radio and SIM. */
    private void device(Context screen, int phoneType, int simState) {
        // The TelephonyManager comes from the given context, so the state set here is on the
        // manager that context returns.
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(phoneType);
        shadowOf(telephony).setSimState(simState);
    }

    private VoucherDetailActivity openOnline(String token) {
        signIn(token);
        Voucher voucher = redeem(ONLINE, "P-72");
        return open(VoucherDetailActivity.class, via(host -> Navigator.openVoucherDetail(host, voucher)));
    }

    @Test
    public void anOnlineVoucherRevealsItsCodeThenClosesIntoTheRatingWhichEndsTheDetail() {
        VoucherDetailActivity screen = openOnline("fb-token-vouchers-online");
        // The one redeemed voucher is the first in the DAO, and its code is what the screen must
        // reveal.
        String code = new unnamed.VoucherDao(app).getAllVouchers().get(0).getRedeemCode();

        tap(screen, R.id.button_1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voucher_online_area).getVisibility());
        assertEquals(code, ((TextView) screen.findViewById(R.id.voucher_use_field)).getText().toString());

        tap(screen, R.id.button_1);
        confirm(shownDialog(screen));
        // The rating must be started for a result under Navigator.REQUEST_RATING.
        ShadowActivity.IntentForResult rating = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RatingActivity.class.getName(), rating.intent.getComponent().getClassName());
        assertEquals(Navigator.REQUEST_RATING, rating.requestCode);
        // the rating screen ends with 3002: the detail closes
        shadowOf(screen).receiveResult(rating.intent, 3002, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTabletWithoutARadioMayUseTheCode() {
        VoucherDetailActivity tablet = openOnline("fb-token-vouchers-tablet");
        // This is set before the first tap: PHONE_TYPE_NONE with no SIM still lets the second tap
        // reach the dialog.
        device(tablet, TelephonyManager.PHONE_TYPE_NONE, TelephonyManager.SIM_STATE_ABSENT);
        tap(tablet, R.id.button_1);
        tap(tablet, R.id.button_1);
        assertTrue(showsDialog(tablet));
    }

    @Test
    public void aPhoneWithoutASimMayNotUseTheCode() {
        VoucherDetailActivity phone = openOnline("fb-token-vouchers-nosim");
        tap(phone, R.id.button_1);
        // the SIM is taken out while the code is shown
        device(phone, TelephonyManager.PHONE_TYPE_GSM, TelephonyManager.SIM_STATE_ABSENT);
        tap(phone, R.id.button_1);
        // The second tap sees the new state, so no dialog shows and the permission warning toast
        // appears instead.
        assertFalse(showsDialog(phone));
        assertEquals(phone.getString(R.string.message_warning_need_phone_state_permission), ShadowToast.getTextOfLatestToast());
    }
}
