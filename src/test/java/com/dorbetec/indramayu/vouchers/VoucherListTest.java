package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;
import com.dorbetec.indramayu.view.voucher.VoucherListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.Navigator;

/** The coupon list: the user's vouchers from the server, the login prompt, the detail of a tapped coupon. */
public class VoucherListTest extends VoucherTestBase {

    @Test
    public void aRedeemedVoucherShowsInTheListAndOpensItsDetail() {
        signIn("fb-token-vouchers-list");
        Voucher voucher = redeem(OFFLINE, "P-71");
        VoucherListActivity list = open(VoucherListActivity.class, navigate(host -> Navigator.openVoucherList(host, null)));
        RecyclerView rows = list.findViewById(R.id.list);
        waitFor(() -> rows(rows) > 0 && showsText(rows, voucher.getDescription()));

        rows.findViewById(R.id.btn_claim).performClick();
        Intent detail = started(list);
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        VoucherDetailActivity screen = open(VoucherDetailActivity.class, detail);
        assertEquals(voucher.getName(), ((android.widget.TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void signedOutTheListAsksToSignIn() {
        provision();
        VoucherListActivity list = open(VoucherListActivity.class, navigate(host -> Navigator.openVoucherList(host, null)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_login).getVisibility());
        tap(list, R.id.button_login);
        assertEquals("com.dorbetec.indramayu.view.LoginActivity", started(list).getComponent().getClassName());
    }

    @Test
    public void theClaimStatusReceiverIsListeningAgainAfterEveryPause() throws Exception {
        signIn("fb-token-vouchers-broadcast");
        ActivityController<VoucherListActivity> controller = Robolectric.buildActivity(VoucherListActivity.class,
                navigate(host -> Navigator.openVoucherList(host, null))).setup();
        System.out.println("DBG setup " + claimStatusReceivers() + " " + controller.get().getSupportFragmentManager().getFragments());
        for (int i = 0; i < 2; i++) {
            controller.pause();
            System.out.println("DBG paused " + claimStatusReceivers() + " " + controller.get().getSupportFragmentManager().getFragments().get(0).isResumed());
            assertEquals(0, claimStatusReceivers());
            controller.resume();
            assertEquals(1, claimStatusReceivers());
        }
    }

    /** The receivers registered for the e-commerce claim status broadcast (FcmIntentService sends it). */
    private int claimStatusReceivers() throws Exception {
        java.util.Map<String, java.util.List<?>> actions = field(LocalBroadcastManager.getInstance(app), "mActions");
        java.util.List<?> receivers = actions.get("action.local_receive_ecommerce_claim_status");
        return receivers == null ? 0 : receivers.size();
    }
}
