/*
 * Tests how a tapped info-tab inbox notification reaches InboxActivity. dispatched signs in,
 * fetches the first ANC message and builds the NotificationIntentHandler intent carrying the
 * message, tab 1 and the source "notification". Each test feeds that intent to a different route:
 * the notification NotificationHelper posts, the handler service run directly, or
 * resolveLaunchIntent. appShown is called before posting or handling; the last test leaves it out,
 * and there the route leads to SplashActivity.
 */
package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.service.NotificationIntentHandler;
import com.dorbetec.indramayu.view.inbox.InboxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import unnamed.InboxRepository;
import unnamed.NotificationHelper;
import unnamed.ResultCallback;

/**
 * A tapped inbox notification opens the inbox on the message's tab, telling it the user came from a notification:
 * on Android 12+ the notification itself starts the screen, before that NotificationIntentHandler does.
 */
public class NotificationTapTest extends InboxGameTestBase {

    /** The intent the notification dispatcher (NotificationWorker / NotificationIntentService) builds for an info message. */
    private Intent dispatched() {
        signInComplete("fb-token-ui-notification");
        // fetchInbox for "ANC" must return at least one message for this user, or get(0) throws.
        Inbox inbox = await((ResultCallback<List<Inbox>> cb) -> new InboxRepository(app).fetchInbox("ANC", cb)).get(0);
        Intent intent = new Intent(app, NotificationIntentHandler.class);
        intent.putExtra("extra.inbox", inbox);
        intent.putExtra("extra.navigate_tab", 1);
        // These three extras are what assertOpensInfoTabFromNotification expects to find on the
        // inbox intent.
        intent.putExtra("extra.inbox_source", "notification");
        return intent;
    }

    /**
     * Because getIntExtra defaults to 0, a dropped tab extra fails the check instead of passing.
     */
    private static void assertOpensInfoTabFromNotification(Intent target) {
        assertEquals(InboxActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("extra.navigate_tab", 0));
        assertEquals("notification", target.getStringExtra("extra.inbox_source"));
    }

    /** The app has been shown in this process (a tap before that goes through the splash screen). */
    private void appShown() {
        ((com.dorbetec.indramayu.GlobalApplication) app).onForeground(androidx.lifecycle.Lifecycle.Event.ON_START);
    }

    @Test
    public void onAndroid12TheNotificationOpensTheInbox() {
        Intent intent = dispatched();
        appShown();
        // The notification is posted with id 7, and the lookup below uses that id to find it.
        new NotificationHelper().showNotification(app, intent, 7, "Selamat datang", "Selamat datang", null, "normal");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        // The content intent must start an activity directly, and its saved intent is then checked
        // like the handler's.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertOpensInfoTabFromNotification(shadowOf(posted.contentIntent).getSavedIntent());
    }

    @Test
    public void beforeAndroid12TheTapTargetOpensTheInbox() {
        Intent intent = dispatched();
        appShown();
        // Builds the handler on the dispatched intent, creates it and handles the intent; the
        // activity it starts is then read from its shadow.
        NotificationIntentHandler handler = Robolectric.buildIntentService(NotificationIntentHandler.class, intent)
                .create().handleIntent().get();

        assertOpensInfoTabFromNotification(shadowOf(handler).getNextStartedActivity());
    }

    @Test
    public void beforeTheAppIsShownTheTapGoesThroughTheSplashKeepingTheSource() {
        // appShown is not called here, so the resolved intent points at SplashActivity while still
        // carrying the source extra.
        Intent splash = NotificationIntentHandler.resolveLaunchIntent(app, dispatched());

        assertEquals(com.dorbetec.indramayu.view.SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("notification", splash.getStringExtra("extra.inbox_source"));
    }
}
