/*
 * Drives the inbox inside ItemListActivity: openInbox shows it in the detail container, and the
 * tests wait for the HListView adapter to reach the count the server reports before tapping,
 * long-pressing or going offline. Deletion is checked twice, first as a local STATUS_DELETED row
 * and then, after the started ScheduledSyncIntentService runs, as removal both locally and on the
 * server.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.app.service.ScheduledSyncIntentService;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.InboxDetailFragment;
import com.dorbetec.indramayu.view.InboxListFragment;
import com.dorbetec.indramayu.view.ItemListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import it.sephiroth.android.library.widget.HListView;
import unnamed.InboxStore;
import unnamed.ResultCallback;

/** The older inbox in the item list: the messages, one opened, one deleted (here, then on the server). */
public class InboxListTest extends LegacyTestBase {

    private ItemListActivity openInbox() {
        Intent intent = new Intent(app, ItemListActivity.class);
        ItemListActivity hub = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        // The inbox key places InboxListFragment in the detail container, as asserted below.
        hub.showOfferDetail("inbox");
        settle();
        assertTrue(shownFragment(hub, R.id.item_detail_container) instanceof InboxListFragment);
        return hub;
    }

    private HListView list(ItemListActivity hub) {
        return shownFragment(hub, R.id.item_detail_container).getView().findViewById(R.id.hlv_inbox);
    }

    private long serverMessages() {
        // Loads the inbox from the server through InboxService and returns its size, the expected
        // list length.
        java.util.List<Inbox> fresh = await((ResultCallback<java.util.List<Inbox>> cb) ->
                new unnamed.InboxService(app).loadInbox(cb));
        return fresh.size();
    }

    @Test
    public void theMessagesAreListedAndATapOpensOneMarkedRead() {
        signIn("fb-token-legacy-inbox");
        long messages = serverMessages();
        ItemListActivity hub = openInbox();
        HListView list = list(hub);
        // The adapter is filled asynchronously, so the test waits until it is set and matches the
        // server count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == messages);
        Inbox message = (Inbox) list.getAdapter().getItem(0);

        list.getItemView(0).performClick();
        settle();
        waitFor(() -> shownFragment(hub, R.id.item_detail_container) instanceof InboxDetailFragment
                && showsText(hub.findViewById(R.id.item_detail_container), message.getSubject()));
        // Opening a message stores its row as read.
        assertEquals(InboxStore.STATUS_READ, inboxStore().getInbox(message.getId()).getReadStatus());
    }

    @Test
    public void aDeletedMessageLeavesTheListAndTheSyncServiceDeletesItOnTheServer() throws Exception {
        signIn("fb-token-legacy-delete");
        long messages = serverMessages();
        ItemListActivity hub = openInbox();
        HListView list = list(hub);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == messages);
        long id = ((Inbox) list.getAdapter().getItem(0)).getId();

        // A long press asks in TAG_DELETEINBOX_DIALOG; confirming drops the item from the list at
        // once and marks the row deleted rather than removing it.
        list.getItemView(0).performLongClick();
        DialogFragment ask = waitForDialog(hub, "TAG_DELETEINBOX_DIALOG");
        click(ask.getDialog().findViewById(R.id.dialog_positive));
        waitFor(() -> list.getAdapter().getCount() == messages - 1);
        assertEquals(InboxStore.STATUS_DELETED, inboxStore().getInbox(id).getReadStatus());

        // the delete goes to the older sync service through its wakeful receiver
        Intent work = startedService();
        assertEquals(ScheduledSyncIntentService.class.getName(), work.getComponent().getClassName());
        runIntentService(work);
        // Only after the service runs is the row gone and the server one message shorter.
        assertNull(inboxStore().getInbox(id));
        assertEquals(messages - 1, serverMessages());
    }

    @Test
    public void offlineTheStoredMessagesAreShownWithTheNetworkNotice() {
        signIn("fb-token-legacy-offline");
        // Offline, the list shows only the stored row 77 alongside a network_error toast.
        storedMessage(77, "Tersimpan", InboxStore.STATUS_UNREAD);
        goOffline();
        ItemListActivity hub = openInbox();
        HListView list = list(hub);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals(hub.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(77, ((Inbox) list.getAdapter().getItem(0)).getId());
    }
}
