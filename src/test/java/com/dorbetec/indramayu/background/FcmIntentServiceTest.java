/*
 * Drives FcmIntentService with the two intents that Firebase messaging sends: a NEW_TOKEN intent
 * carrying a token, and a MESSAGING_EVENT intent carrying string extras. It then checks what each
 * payload changes on the server, in the local database, in broadcasts and in alarms. Each test
 * first sets up the device through the base class, with provision or with signIn and a token
 * naming the scenario. It then hands the service an intent through deliver or message, and finally
 * uses waitFor on the visible result instead of asserting right after delivery. Payloads with an
 * ack extra carry operator commands. A payload with inbox fields and one with an encrypted
 * eCommerce extra take the other two paths.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;
import com.dorbetec.indramayu.core.service.FcmIntentService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CipherUtils;
import unnamed.InboxDao;
import unnamed.InboxRepository;
import unnamed.OfferDao;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.SyncAlarmScheduler;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;

/** FCM deliveries reach FcmIntentService (its MESSAGING_EVENT / NEW_TOKEN intents) and do their work. */
public class FcmIntentServiceTest extends BackgroundTestBase {

    /** Delivers the intent to the service as Play services does. */
    private void deliver(Intent intent) {
        // A new service controller is built for every intent, so each delivery runs onCreate and
        // then onStartCommand with flags 0 and start id 1, and no service instance is reused
        // between deliveries.
        Robolectric.buildService(FcmIntentService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Extras come in key, value pairs: keyValues[0] is a key and keyValues[1] its value, and so
     * on. An odd count throws ArrayIndexOutOfBoundsException when the last key's value is read.
     * Every value is put as a String, so numeric and boolean fields such as message_timestamp or
     * show_popup arrive as text.
     */
    private void message(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "1234567890");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        deliver(intent);
    }

    /**
     * Finds the server's record of the device's current session. The sessions map is keyed by the
     * session id held in prefs, so the result is null when the two disagree.
     */
    private Object session() throws Exception {
        Map<String, Object> sessions = server("sessions");
        return sessions.get(prefs().getSession().getSessionId());
    }

    /**
     * Wraps session so it can be used inside a waitFor lambda, which cannot throw checked
     * exceptions. Any failure is rethrown as an AssertionError with the cause attached.
     */
    private String serverToken() {
        try {
            return field(session(), "fcmToken");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newTokenGoesToTheServerAsFirstRegistrationThenAsUpdate() throws Exception {
        // Only provision, no sign-in. The test waits for isFirstFcmSent to turn true before it
        // reads the token the server holds for the session.
        provision();
        Intent first = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-before-walkthrough");
        deliver(first);
        waitFor(() -> prefs().isFirstFcmSent());
        assertEquals("token-before-walkthrough", field(session(), "fcmToken"));

        // With the walkthrough marked finished, the second token goes out as an update. No
        // first-send flag is left to watch, so the wait is on the server's fcmToken changing to
        // the new value.
        prefs().saveWalkthroughFinish(true);
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-after-walkthrough"));
        waitFor(() -> "token-after-walkthrough".equals(serverToken()));
    }

    @Test
    public void nextOfferAckSyncsTheComingOffers() {
        signIn("fb-token-fcm-nextdays");
        // Removing OF-5001 from the local offer table first makes its return the proof that
        // NEXT_OFFER_ACK started an offer sync.
        app.getContentResolver().delete(DataContentProvider.offerUri, "id = ?", new String[]{realId("OF-5001")});
        message("ack", "NEXT_OFFER_ACK");
        waitFor(() -> new OfferDao(app).findById(realId("OF-5001")) != null);
    }

    @Test
    public void onDemandAckFetchesTheOfferAndAnnouncesItOrAnnouncesTheGame() throws Exception {
        signIn("fb-token-fcm-ondemand");
        // the operator pushes OF-1003 on demand; the device has not got it
        Map<String, Object> offers = server("offers");
        // The item of the server's offer record is changed in place so the server reports it as
        // on-demand. The local row is then deleted, so the ack has to fetch the offer.
        JsonObject item = field(offers.get(realId("OF-1003")), "item");
        item.addProperty("onDemand", true);
        app.getContentResolver().delete(DataContentProvider.offerUri, "id = ?", new String[]{realId("OF-1003")});

        // An ack with offerId must fetch that offer, store it, and broadcast offer_appeared
        // restricted to this app's package. The broadcast carries the id as a one-element list and
        // the source push.
        message("ack", "ON_DEMAND_NOTIF_ACK", "offerId", realId("OF-1003"));
        waitFor(() -> !broadcasts(ACTION + "offer_appeared").isEmpty());
        Intent appeared = broadcasts(ACTION + "offer_appeared").get(0);
        assertEquals(List.of(realId("OF-1003")), appeared.getStringArrayListExtra("extra_offer_list"));
        assertEquals("push", appeared.getStringExtra("EXTRA_ONDEMAND"));
        assertEquals(app.getPackageName(), appeared.getPackage());
        assertNotNull(new OfferDao(app).findById(realId("OF-1003")));

        // The same ack with gameId in place of offerId takes the game branch and announces
        // games_appeared with the id as a one-element list.
        message("ack", "ON_DEMAND_NOTIF_ACK", "gameId", "77");
        waitFor(() -> !broadcasts(ACTION + "games_appeared").isEmpty());
        assertEquals(List.of("77"), broadcasts(ACTION + "games_appeared").get(0).getStringArrayListExtra("extra_games_list"));
    }

    @Test
    public void sendLogAckUploadsTheLog() {
        signIn("fb-token-fcm-log");
        // The report count is read first, so the upload is proven by a rise of exactly one,
        // whatever earlier work already sent.
        int before = backend.reportCount();
        // options is a JSON array holding one request, with the current time as its date and app
        // as its only log name.
        message("ack", "SEND_LOG_ACK", "options", "[{\"date\": " + System.currentTimeMillis() + ", \"logs\": [\"app\"]}]",
                "include_db", "true");
        waitFor(() -> !broadcasts(ACTION + "schedule_send_log").isEmpty());
        Intent sendLog = broadcasts(ACTION + "schedule_send_log").get(0);
        // The ack itself only broadcasts schedule_send_log. After idle, a job must be queued.
        // runJob then runs that job with the broadcast intent, and the report count is watched for
        // the upload.
        idle();
        assertJobQueued();
        runJob(sendLog);
        waitFor(() -> backend.reportCount() == before + 1);
    }

    @Test
    public void inboxMessageUpdatesTheStoredMessageFlagsItsTabAndIsAnnounced() {
        signIn("fb-token-fcm-inbox");
        // An existing ANC message is loaded from the repository, so the push targets a stored row
        // by its id.
        List<Inbox> stored = await((ResultCallback<List<Inbox>> cb) -> new InboxRepository(app).fetchInbox("ANC", cb));
        long id = stored.get(0).getId();

        // The push moves the message to category RDM. The checks cover the stored subject and
        // category, isRead for the RDM tab, and an announced Inbox that keeps the id and the
        // show_popup flag parsed from the text value.
        message("id", String.valueOf(id), "sender", "Indramayu", "subject", "Voucher siap dipakai",
                "message_content", "Voucher Anda aktif.", "category", "RDM", "message_timestamp", "1700000000000",
                "show_popup", "true");
        waitFor(() -> !broadcasts(ACTION + "inbox_received").isEmpty());

        Inbox updated = new InboxDao(app).findById(id);
        assertEquals("Voucher siap dipakai", updated.getSubject());
        assertEquals("RDM", updated.getCategory());
        assertTrue(new InboxRepository(app).isRead("RDM"));
        Inbox announced = broadcasts(ACTION + "inbox_received").get(0).getParcelableExtra("extra_inbox");
        assertEquals(id, (long) announced.getId());
        assertTrue(announced.isShowPopup());
    }

    @Test
    public void eCommerceClaimStatusMarksTheVoucherClaimedAndDropsItsReminders() throws Exception {
        signIn("fb-token-fcm-ecommerce");
        // Redeeming OF-1003 and then syncing gives the device one voucher.
        // handleAllVoucherClaimNotify then schedules two claim-expiry reminders for it, and that
        // count is checked before the push.
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1003"), null, cb));
        Voucher voucher = await(new VoucherSyncManager(app)::syncVouchers).get(0);
        SyncAlarmScheduler.getInstance(app).handleAllVoucherClaimNotify();
        assertEquals(2, alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry").size());
        List<Intent> local = new ArrayList<>();
        // The claim status is announced through LocalBroadcastManager, not as a system broadcast.
        // A local receiver collects it into the list the test waits on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("action.local_receive_ecommerce_claim_status"));

        // The status JSON names the voucher by offerId and redeemCode. It is encrypted with
        // CipherUtils before it goes into the eCommerce extra.
        JsonObject status = new JsonObject();
        status.addProperty("offerId", voucher.getOfferId());
        status.addProperty("redeemCode", voucher.getRedeemCode());
        status.addProperty("claimStatus", 0);
        message("subject", "Status klaim", "eCommerce", CipherUtils.encrypt(status.toString(), true));
        waitFor(() -> !local.isEmpty());

        // A pushed claimStatus of 0 leaves the stored voucher with claim status 1, while the local
        // broadcast passes 0 through unchanged. Both reminder alarms must be gone afterwards.
        assertEquals(1, new VoucherDao(app).findVoucher(voucher.getOfferId(), voucher.getRedeemCode()).getClaimStatus());
        assertEquals(0, local.get(0).getIntExtra("claimStatus", -1));
        assertEquals(voucher.getOfferId(), local.get(0).getStringExtra("offer_id"));
        assertTrue(alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry").isEmpty());
    }
}
