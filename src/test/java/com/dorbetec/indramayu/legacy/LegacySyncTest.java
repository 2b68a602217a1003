/*
 * Drives the older sync service through the alarms it schedules, then checks the outcome in both
 * the local store and the backend. Each test signs in and seeds local state. It then fires a
 * scheduled alarm, sends the receiver broadcast directly, or runs the service intent by hand. The
 * base class's runIntentService calls onHandleIntent on a worker thread while the main looper
 * keeps turning. Alarms are told apart only by the action of their saved intent, a shared prefix
 * plus a suffix.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.core.app.service.ScheduledSyncIntentService;
import com.dorbetec.indramayu.core.data.Inbox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.InboxService;
import unnamed.InboxStore;
import unnamed.OfferDao;
import unnamed.ResultCallback;
import unnamed.SyncScheduler;

/** The older sync service (core/app/service) against the backend replacement, reached by its alarms. */
public class LegacySyncTest extends LegacyTestBase {

    /**
     * Shared prefix; each test appends the suffix of the action it schedules or fires, so a change
     * here breaks every alarmsFor lookup.
     */
    private static final String ACTION = "com.dorbetec.indramayu.core.action.";

    /**
     * Keeps the shadow's alarms whose pending intent saved exactly this action, in the shadow's
     * order; the null check skips alarms with no pending intent. Callers take index 0, so an empty
     * result throws instead of failing an assertion.
     */
    private List<ScheduledAlarm> alarmsFor(String action) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .collect(Collectors.toList());
    }

    /** The alarm goes off: its broadcast reaches the older wakeful receiver, and the service it starts runs. */
    private void fire(ScheduledAlarm alarm) throws Exception {
        // Firing only sends the pending broadcast; settle lets the main looper deliver it, so the
        // receiver has started the service before startedService reads it.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        settle();
        Intent work = startedService();
        // Guards the next step, since runIntentService loads whatever class the intent names.
        assertEquals(ScheduledSyncIntentService.class.getName(), work.getComponent().getClassName());
        runIntentService(work);
    }

    private List<Inbox> serverInbox() {
        // await blocks until the callback answers, so the list is the backend's current view
        // rather than the local store.
        return await((ResultCallback<List<Inbox>> cb) -> new InboxService(app).loadInbox(cb));
    }

    @Test
    public void theNextBatchDeletesTheMessagesDeletedHereOnTheServer() throws Exception {
        signIn("fb-token-legacy-sync");
        long id = serverInbox().get(0).getId();
        // Marks the first server message deleted locally only; the server keeps it until the batch
        // runs.
        new InboxStore(app).setStatus(id, InboxStore.STATUS_DELETED);

        // The 1 passed here must come back as the alarm's iteration extra, which is checked before
        // the alarm is fired.
        SyncScheduler.getInstance(app).scheduleNextBatch(1);
        ScheduledAlarm batch = alarmsFor(ACTION + "schedule_delete_sync").get(0);
        assertEquals(1, shadowOf(batch.operation).getSavedIntent().getIntExtra("extra.sync_iteration", 0));
        fire(batch);

        // Both sides are checked: the local row is gone, and a fresh server load no longer has the
        // id.
        assertNull(new InboxStore(app).getInbox(id));
        assertTrue(serverInbox().stream().noneMatch(message -> message.getId() == id));
    }

    @Test
    public void aMessageTheServerDoesNotKnowEndsTheRunAndWaitsForALaterBatch() throws Exception {
        signIn("fb-token-legacy-sync-unknown");
        // Id 9999 exists only locally, with deleted status.
        storedMessage(9999, "Hanya di sini", InboxStore.STATUS_DELETED);

        Intent sync = new Intent(ACTION + "schedule_delete_sync")
                .setClass(app, com.dorbetec.indramayu.core.app.receiver.ScheduledSyncBroadcastReceiver.class);
        // Sent straight to the receiver, so the run starts without an alarm having been scheduled
        // first.
        app.sendBroadcast(sync);
        settle();
        runIntentService(startedService());

        // The row stays with synchronized status -1, and a new batch alarm carrying iteration 1 is
        // expected.
        assertEquals(-1, new InboxStore(app).getInbox(9999).getSynchronizedStatus());
        ScheduledAlarm next = alarmsFor(ACTION + "schedule_delete_sync").get(0);
        assertEquals(1, shadowOf(next.operation).getSavedIntent().getIntExtra("extra.sync_iteration", 0));
    }

    @Test
    public void theOfferCheckStoresTheComingOffersAndSchedulesTheNextCheck() throws Exception {
        signIn("fb-token-legacy-offers");
        // Empties the offer table first, so the later size check shows the service stored offers.
        new OfferDao(app).syncOffers(null, new java.util.ArrayList<>(), false);
        assertEquals(0, new OfferDao(app).getAllOffers().size());
        runIntentService(new Intent(ACTION + "schedule_updated_offer_sync").setClass(app, ScheduledSyncIntentService.class));

        assertTrue(new OfferDao(app).getAllOffers().size() > 0);
        // Exactly one follow-up alarm, under a different action suffix from the one that just ran.
        assertEquals(1, alarmsFor(ACTION + "schedule_auto_sync_next_offer").size());
    }

    @Test
    public void offlineTheOfferCheckRetriesInTheEveningWindow() throws Exception {
        signIn("fb-token-legacy-offers-offline");
        goOffline();
        runIntentService(new Intent(ACTION + "schedule_updated_offer_sync").setClass(app, ScheduledSyncIntentService.class));

        // With the backend unreachable, the same action is expected to be scheduled once more.
        assertEquals(1, alarmsFor(ACTION + "schedule_updated_offer_sync").size());
    }
}
