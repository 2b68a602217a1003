/*
 * Tests RatingActivity after a voucher is used. openRating opens it through Navigator with the
 * voucher and an outlet code: a null code gives the NPS fragment, and an outlet code gives the
 * merchant fragment. Submitting queues the score and broadcasts a sync schedule. The test then
 * runs the job of the latest such broadcast so the score reaches the server. After 5000 ms of
 * idling, the screen has finished with result 3002.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.voucher.MerchantRatingFragment;
import com.dorbetec.indramayu.view.voucher.NpsRatingFragment;
import com.dorbetec.indramayu.view.voucher.RatingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/** Rating a used voucher: the score is queued, sent by the rating sync job, and the screen ends with 3002. */
public class RatingTest extends VoucherTestBase {

    private RatingActivity openRating(Voucher voucher, String outletCode) {
        return open(RatingActivity.class, via(host -> Navigator.openRating(host, voucher, outletCode)));
    }

    private void sendQueuedRatings() {
        // Only the latest schedule broadcast is run; the assertion fails the test if none was
        // sent.
        List<Intent> sent = broadcasts(ACTION + "schedule_voucher_rating_sync");
        assertTrue("no rating sync started", !sent.isEmpty());
        runJob(sent.get(sent.size() - 1));
    }

    @Test
    public void anNpsRatingIsQueuedSentAndEndsTheScreenWith3002() throws Exception {
        signIn("fb-token-vouchers-nps");
        // An ONLINE voucher opened with no outlet code leads to the NPS fragment.
        Voucher voucher = redeem(ONLINE, "P-72");
        RatingActivity screen = openRating(voucher, null);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NpsRatingFragment);
        // the screen slides in and out with the app's own animations
        assertEquals(R.anim.rating_enter, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());

        // No score is chosen before submitting, so the 9 expected below is the value the NPS
        // fragment starts with.
        tap(screen, R.id.buttonSubmit);
        waitFor(() -> !broadcasts(ACTION + "schedule_voucher_rating_sync").isEmpty());
        sendQueuedRatings();
        List<JsonObject> rates = server("npsRates");
        // Exactly one NPS rate must reach the server.
        assertEquals(1, rates.size());
        assertEquals(9, rates.get(0).get("rating").getAsInt());

        // Idling 5000 ms lets the screen finish after the send.
        idle(5000);
        assertTrue(screen.isFinishing());
        assertEquals(3002, shadowOf(screen).getResultCode());
        assertEquals(R.anim.rating_exit, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void anOutletVoucherAsksForTheMerchantRatingWhichIsSent() throws Exception {
        signIn("fb-token-vouchers-merchant");
        importOutlets();
        Voucher voucher = redeem(OFFLINE, "P-71");
        // The offline voucher is cached under outlet code BAKSO111, the same code the rating is
        // opened with, so the screen can name that outlet.
        await((ResultCallback<Voucher> cb) -> new VoucherSyncManager(app).cacheOfflineVoucher(voucher.getOfferId(),
                voucher.getRedeemCode(), voucher.getOutletFileUrl(), "BAKSO111", cb));
        RatingActivity screen = openRating(voucher, "BAKSO111");
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MerchantRatingFragment);
        // the outlet of the code, as the voucher detail names it
        TextView outlet = screen.findViewById(R.id.merchant_rating_outlet);
        waitFor(() -> outlet.getText().toString().contains("Jl. Cimanuk 7, Indramayu"));

        ((RatingBar) screen.findViewById(R.id.merchant_rating_bar)).setRating(4);
        tap(screen, R.id.buttonSubmit);
        // Submitting here may schedule either sync, so the test waits for whichever broadcast
        // comes first.
        waitFor(() -> !broadcasts(ACTION + "schedule_claimed_voucher_sync").isEmpty()
                || !broadcasts(ACTION + "schedule_voucher_rating_sync").isEmpty());
        // Each action that was broadcast has its latest job run; an action with no broadcast is
        // skipped.
        for (String action : new String[]{"schedule_claimed_voucher_sync", "schedule_voucher_rating_sync"}) {
            List<Intent> sent = broadcasts(ACTION + action);
            if (!sent.isEmpty()) {
                runJob(sent.get(sent.size() - 1));
            }
        }
        List<JsonObject> rates = server("merchantRates");
        assertEquals(1, rates.size());
        // The 4 set on the rating bar must arrive at the server as the rating.
        assertEquals(4, rates.get(0).get("rating").getAsInt());
        idle(5000);
        // Only the result code is checked here, not the finishing or the exit animation.
        assertEquals(3002, shadowOf(screen).getResultCode());
    }
}
