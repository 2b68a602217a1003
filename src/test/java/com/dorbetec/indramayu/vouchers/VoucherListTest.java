/*
 * Checks the voucher list screen against the backend replacement. A redeemed voucher appears in
 * the RecyclerView, and its claim button opens the detail with the voucher parceled under
 * bundle_voucher. When signed out, the login button leads to LoginActivity. The fragment's claim
 * status receiver is registered once per resume and dropped on pause. The row checks also cover
 * settling after repeated global layout passes and resetting the claim label when a rebound coupon
 * has no custom text.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        VoucherListActivity list = open(VoucherListActivity.class, via(host -> Navigator.openVoucherList(host, null)));
        RecyclerView rows = list.findViewById(R.id.list);
        // The list fills asynchronously, so the test polls until there is a row and some visible
        // TextView under the list shows the voucher's description.
        waitFor(() -> rows(rows) > 0 && showsText(rows, voucher.getDescription()));
        // each frame ends with the window's global layout: the row pins its text's lines once, then settles
        android.view.ViewTreeObserver frame = list.getWindow().getDecorView().getViewTreeObserver();
        // findViewById on the RecyclerView returns the first matching view in traversal order, so
        // this is the detail text of the first row that has one.
        View detailText = rows.findViewById(R.id.voucher_detail);
        frame.dispatchOnGlobalLayout();
        // After the first global layout the text has asked for a new layout. After another global
        // layout, none may be pending, or the row would keep asking for layout on every frame.
        assertTrue(detailText.isLayoutRequested());
        rows(rows);
        frame.dispatchOnGlobalLayout();
        assertFalse("the row asks for a layout pass after every pass", detailText.isLayoutRequested());

        // a row that showed a coupon's own button text has the default label again for a coupon without one
        unnamed.VoucherAdapter adapter = (unnamed.VoucherAdapter) rows.getAdapter();
        // The holder is found through the first claim button. Its adapter position minus the
        // header count indexes the adapter's items, and .item unwraps the voucher.
        unnamed.ItemViewHolder row = (unnamed.ItemViewHolder) rows.findContainingViewHolder(rows.findViewById(R.id.btn_claim));
        Voucher shown = adapter.getItem(row.getAdapterPosition() - adapter.getHeaderLayoutCount()).item;
        shown.setCustomClaimButtonText("Pakai sekarang");
        // Binding the same holder twice, first with custom text and then with null, catches a bind
        // that sets the label only when custom text exists and so keeps the previous coupon's
        // label.
        adapter.onBindViewHolder(row, row.getAdapterPosition());
        shown.setCustomClaimButtonText(null);
        adapter.onBindViewHolder(row, row.getAdapterPosition());
        assertEquals(app.getString(R.string.button_claim_voucher),
                ((android.widget.TextView) row.itemView.findViewById(R.id.btn_claim)).getText().toString());

        rows.findViewById(R.id.btn_claim).performClick();
        Intent detail = started(list);
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Comparing redeem codes shows the parceled extra is the voucher that was redeemed.
        assertEquals(voucher.getRedeemCode(), ((Voucher) detail.getParcelableExtra("bundle_voucher")).getRedeemCode());
    }

    @Test
    public void signedOutTheListAsksToSignIn() {
        // No user is signed in here, unlike the other tests, so the list offers the login button.
        provision();
        VoucherListActivity list = open(VoucherListActivity.class, via(host -> Navigator.openVoucherList(host, null)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_login).getVisibility());
        tap(list, R.id.button_login);
        assertEquals("com.dorbetec.indramayu.view.LoginActivity", started(list).getComponent().getClassName());
    }

    @Test
    public void theClaimStatusReceiverIsListeningAgainAfterEveryPause() throws Exception {
        signIn("fb-token-vouchers-broadcast");
        ActivityController<VoucherListActivity> controller = Robolectric.buildActivity(VoucherListActivity.class,
                via(host -> Navigator.openVoucherList(host, null))).setup();
        // Two rounds show that each pause removes the registration and each resume adds exactly
        // one, so registrations neither pile up nor stay gone.
        for (int i = 0; i < 2; i++) {
            controller.pause();
            assertEquals(0, claimStatusRegistrations(controller.get()));
            controller.resume();
            assertEquals(1, claimStatusRegistrations(controller.get()));
        }
    }

    /** How often the list's claim status receiver is registered (FcmIntentService's e-commerce claim broadcast). */
    private int claimStatusRegistrations(VoucherListActivity screen) throws Exception {
        // The receiver is a private field of the fragment hosted in R.id.content.
        Object receiver = field(screen.getSupportFragmentManager().findFragmentById(R.id.content), "claimStatusReceiver");
        // LocalBroadcastManager's private mReceivers maps each receiver to one record per
        // registration. A missing key counts as zero, and duplicate registrations raise the list
        // size above one.
        java.util.Map<Object, java.util.List<?>> receivers = field(LocalBroadcastManager.getInstance(app), "mReceivers");
        return receivers.containsKey(receiver) ? receivers.get(receiver).size() : 0;
    }
}
