/*
 * Checks the path from an inbox_received broadcast to a posted notification on both sides of
 * Android 12. Below Android 12, the receiver starts NotificationIntentService, and the test then
 * runs it by hand through onHandleIntent. From Android 12 on, the test waits for the worker to
 * post the notification. message builds the Inbox both tests send, and its category decides the
 * notification's texts and what a tap opens.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.service.NotificationIntentHandler;
import com.dorbetec.indramayu.service.NotificationIntentService;
import com.dorbetec.indramayu.view.PopupNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The notification dispatcher: an announced message becomes a posted notification (before Android 12 a service). */
public class NotificationDispatchTest extends BackgroundTestBase {

    /**
     * Every field the notification reads is set. show_popup is true, so the service path also
     * starts the popup activity. The id doubles as the notification id looked up afterwards.
     */
    private static Inbox message(long id, String category) {
        Inbox inbox = new Inbox();
        inbox.setId(id);
        inbox.setSubject("Promo minggu ini");
        inbox.setMessageContent("Cek promo terbaru.");
        inbox.setCategory(category);
        inbox.setShowPopup(true);
        return inbox;
    }

    @Test
    public void beforeAndroid12AnInboxMessageGoesThroughTheServiceToANotificationAndItsPopup() throws Exception {
        Intent received = new Intent(ACTION + "inbox_received").setPackage(app.getPackageName())
                .putExtra("extra_inbox", message(4242, "ANC"));
        // SDK_INT is saved and forced to R, one level below Android 12, so the receiver takes the
        // service branch. The finally block restores it even when a step inside throws, so later
        // code does not see the wrong version.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            app.sendBroadcast(received);
            // After idle, the broadcast has been received and the service start is recorded.
            // getNextStartedService takes that Intent off the record.
            idle();
            Intent started = shadowOf((Application) app).getNextStartedService();
            assertEquals(new ComponentName(app, NotificationIntentService.class), started.getComponent());
            // The service is built with the started intent, but onHandleIntent is called directly
            // while SDK_INT is still R, so posting happens on the test thread before the checks.
            NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class, started).create().get();
            service.onHandleIntent(started);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        Notification posted = shadowOf(notifications()).getNotification(4242);
        assertNotNull(posted);
        assertEquals("sgiNotificationChannel", posted.getChannelId());
        // The channel itself must exist in the NotificationManager, not only be named by the
        // notification.
        assertNotNull(notifications().getNotificationChannel("sgiNotificationChannel"));
        // an info message: its subject in the line, its content in the expanded text
        assertEquals("Promo minggu ini", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Cek promo terbaru.", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the tap goes to NotificationIntentHandler, which opens the inbox on the info tab
        assertTrue(shadowOf(posted.contentIntent).isServiceIntent());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, NotificationIntentHandler.class), tap.getComponent());
        // Tab 1 is the expected target, and the source extra marks the open as coming from a
        // notification.
        assertEquals(1, tap.getIntExtra("extra.navigate_tab", -1));
        assertEquals("notification", tap.getStringExtra("extra.inbox_source"));
        // The popup start is recorded as well, and it carries the same Inbox under extra.inbox.
        Intent popup = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(4242, ((Inbox) popup.getParcelableExtra("extra.inbox")).getId());
    }

    @Test
    public void fromAndroid12ARedeemStatusMessageIsPostedByTheWorkerWithItsSubject() {
        // No SDK override here, so the receiver takes the branch the configured SDK level selects.
        // This test expects the worker branch.
        app.sendBroadcast(new Intent(ACTION + "inbox_received").setPackage(app.getPackageName())
                .putExtra("extra_inbox", message(4343, "RDM")));
        waitFor(() -> shadowOf(notifications()).getNotification(4343) != null);

        Notification posted = shadowOf(notifications()).getNotification(4343);
        assertEquals("sgiNotificationChannel", posted.getChannelId());
        // a redeem status message: its subject is line and expanded text alike
        assertEquals("Promo minggu ini", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Promo minggu ini", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Unlike the service path, the tap opens an activity directly, with the Inbox in its
        // extras.
        assertTrue(shadowOf(posted.contentIntent).isActivity());
        assertEquals(4343, ((Inbox) shadowOf(posted.contentIntent).getSavedIntent().getParcelableExtra("extra.inbox")).getId());
        awaitNotificationWorkers();
    }
}
