package com.dorbetec.indramayu.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.screens.ScreenTestBase;

import java.time.Duration;

import unnamed.InboxStore;

/**
 * The older generation against the backend replacement. Nothing of the current app opens these screens,
 * so they are built with the intents their own callers (the intro, the tutorial, the item list) send.
 */
public abstract class LegacyTestBase extends ScreenTestBase {

    /** The older layer's own process singletons that keep a context. */
    @org.junit.Before
    public void resetLegacySingletons() throws Exception {
        java.lang.reflect.Field scheduler = unnamed.SyncScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        // the older inbox list keeps its adapter (and the rows it last showed) for the life of the process
        java.lang.reflect.Field adapter = com.dorbetec.indramayu.view.InboxListFragment.class.getDeclaredField("inboxAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    /** Lets the main looper (and its clock) run a while, for screens that post their work. */
    protected void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected Fragment shownFragment(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Whether a visible TextView showing exactly this text is in the tree. */
    protected static boolean showsText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected InboxStore inboxStore() {
        return new InboxStore(app);
    }

    /** A stored inbox row as the older layer keeps it. */
    protected Inbox storedMessage(long id, String subject, int status) {
        Inbox inbox = new Inbox();
        inbox.setId(id);
        inbox.setSubject(subject);
        inbox.setFrom("Indramayu");
        inbox.setMessageContent("<p>" + subject + "</p>");
        inbox.setMessageTimestamp(System.currentTimeMillis());
        inbox.setReadStatus(status);
        inboxStore().insertInbox(inbox);
        return inbox;
    }

    /**
     * Runs one intent of an IntentService the way the platform does: created, then onHandleIntent on a worker thread,
     * the main looper kept turning (server answers arrive there); waits until it returns.
     */
    protected void runIntentService(Intent work) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends android.app.IntentService> type =
                (Class<? extends android.app.IntentService>) Class.forName(work.getComponent().getClassName());
        android.app.IntentService service = org.robolectric.Robolectric.buildService(type, work).create().get();
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        java.util.concurrent.atomic.AtomicReference<Throwable> failure = new java.util.concurrent.atomic.AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (java.lang.reflect.InvocationTargetException e) {
                failure.set(e.getCause());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        waitFor(() -> !worker.isAlive());
        if (failure.get() != null) {
            throw new AssertionError("service failed", failure.get());
        }
    }

    /** The service intent the last wakeful receiver started. */
    protected Intent startedService() {
        return shadowOf((android.app.Application) app).getNextStartedService();
    }
}
