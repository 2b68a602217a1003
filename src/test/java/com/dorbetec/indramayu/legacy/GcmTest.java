/*
 * Feeds GCM-style broadcasts through GcmBroadcastReceiver into GcmIntentService and checks the
 * local inbox store and the broadcasts the service sends. receive builds the intent, asserts that
 * one manifest receiver matches it, calls onReceive directly and runs the started service; the
 * tests then read InboxStore and filter the recorded broadcasts by action.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorbetec.indramayu.core.app.receiver.GcmBroadcastReceiver;
import com.dorbetec.indramayu.core.app.service.GcmIntentService;
import com.dorbetec.indramayu.core.data.Inbox;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.InboxStore;

/** A GCM message reaches the legacy receiver, which hands it to GcmIntentService: inbox upsert or delete. */
public class GcmTest extends LegacyTestBase {

    /**
     * Actions of the broadcasts the service sends after storing or deleting a message.
     */
    private static final String RECEIVED = "com.dorbetec.indramayu.core.action.inbox_received";
    private static final String DELETED = "com.dorbetec.indramayu.core.action.inbox_deleted";

    /** Google's GCM broadcast arrives (the receiver's manifest filter) and the service it starts runs. */
    private void receive(String... keyValues) throws Exception {
        // With the app's package as category, exactly one receiver in the manifest must match, as
        // asserted below.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        gcm.putExtra("from", "1234567890");
        // keyValues alternate key and value, so it must have an even length.
        for (int i = 0; i < keyValues.length; i += 2) {
            gcm.putExtra(keyValues[i], keyValues[i + 1]);
        }
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(gcm, 0).size());
        // onReceive is called directly; its effect checked here is the service it starts.
        new GcmBroadcastReceiver().onReceive(app, gcm);
        Intent work = startedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        runIntentService(work);
    }

    private List<Intent> broadcasts(String action) {
        return shadowOf((Application) app).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void aNewMessageIsStoredUnreadAndAnnounced() throws Exception {
        signIn("fb-token-legacy-gcm");
        receive("id", "501", "sender", "Indramayu", "subject", "Promo baru", "short_description", "Cek sekarang",
                "message_timestamp", "1700000000000", "message_content", "<p>Isi</p>", "read_timestamp", "0");

        Inbox stored = new InboxStore(app).getInbox(501);
        assertEquals("Promo baru", stored.getSubject());
        assertEquals(1700000000000L, stored.getMessageTimestamp());
        assertEquals(InboxStore.STATUS_UNREAD, stored.getReadStatus());
        Inbox announced = broadcasts(RECEIVED).get(0).getParcelableExtra("extra_inbox");
        assertEquals(501, announced.getId());
    }

    @Test
    public void aKnownMessageIsUpdatedAndKeepsItsReadState() throws Exception {
        signIn("fb-token-legacy-gcm-update");
        storedMessage(502, "Lama", InboxStore.STATUS_READ);
        // A timestamp of 4x that does not parse is stored as 0, and the stored row's read state
        // survives the update.
        receive("id", "502", "subject", "Baru", "message_timestamp", "4x");

        Inbox stored = new InboxStore(app).getInbox(502);
        assertEquals("Baru", stored.getSubject());
        assertEquals(0, stored.getMessageTimestamp());
        assertEquals(InboxStore.STATUS_READ, stored.getReadStatus());
    }

    @Test
    public void aDeleteMessageRemovesTheRow() throws Exception {
        signIn("fb-token-legacy-gcm-delete");
        storedMessage(503, "Hapus", InboxStore.STATUS_UNREAD);
        // DELETE_ANNOUNCEMENT as the subject turns the message into a delete: the row goes and
        // only the deleted broadcast is sent.
        receive("id", "503", "subject", "DELETE_ANNOUNCEMENT");

        assertNull(new InboxStore(app).getInbox(503));
        assertEquals(1, broadcasts(DELETED).size());
        assertTrue(broadcasts(RECEIVED).isEmpty());
    }

    @Test
    public void withoutASignedInUserOrWithAnErrorTypeNothingIsStored() throws Exception {
        // Without a signed-in user the message is dropped; once signed in, a send_error message
        // type is dropped too and the session stays.
        receive("id", "504", "subject", "Tamu");
        assertNull(new InboxStore(app).getInbox(504));

        signIn("fb-token-legacy-gcm-error");
        receive("message_type", "send_error", "id", "505", "subject", "Galat");
        assertNull(new InboxStore(app).getInbox(505));
        assertTrue(broadcasts(RECEIVED).isEmpty());
        assertNotNull(prefs().getSession().getSessionId());
    }
}
