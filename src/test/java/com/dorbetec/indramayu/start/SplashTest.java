/*
 * Opens the launcher screen from the intent Navigator.openSplash builds and follows where it
 * routes under different backend and device states. Those states cover a new user, a newer or
 * forced release, a signed-in or onboarded device, a missing overlay permission, being offline,
 * maintenance and an unknown stored session. Backend settings that outlive a test (the announced
 * version, maintenance) are changed inside try/finally so later tests see the defaults again.
 * Routing is observed with awaitStarted, which idles the main looper until the expected screen's
 * intent shows up.
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.UpdaterDialogFragment;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughActivity;

import org.junit.Test;

import unnamed.Navigator;

/** The launcher screen: version check, overlay permission, provisioning, the first sync and the routing. */
public class SplashTest extends StartTestBase {

    /**
     * setup() runs the whole lifecycle, so the version check and routing begin at once; their
     * outcomes arrive with looper time, which the await helpers supply.
     */
    private SplashActivity splash() {
        return open(SplashActivity.class, navigatorIntent(Navigator::openSplash));
    }

    /** A newer release is in the store while the test runs (the backend announces this build by default). */
    private void withRelease(int versionCode, int minimumVersionCode, Runnable test) {
        // Any versionCode above 1 counts as newer than this build; the minimum decides whether the
        // update is forced.
        backend.announceVersion("9.0", versionCode, minimumVersionCode);
        try {
            test.run();
        } finally {
            // Restoring 1.0/1/1 in finally keeps a failed test from leaving an update prompt for
            // the next one.
            backend.announceVersion("1.0", 1, 1);
        }
    }

    @Test
    public void newUserIsSentToTheWalkthrough() {
        SplashActivity splash = splash();
        awaitStarted(WalkthroughActivity.class);
        // Checked only after the walkthrough started, so the default announcement never added an
        // updater.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("UPDATER_TAG"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewerReleaseOffersTheStorePageOrLater() {
        // Release 2 with minimum 1: the update is optional, so the later button exists.
        withRelease(2, 1, () -> {
            // A controller is kept instead of using open() so the test can call recreate() later.
            org.robolectric.android.controller.ActivityController<SplashActivity> screen =
                    controller(SplashActivity.class, navigatorIntent(Navigator::openSplash));
            SplashActivity splash = screen.get();
            click(awaitFragment(splash, "UPDATER_TAG"), R.id.button_perbarui);
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store link is built from the package name.
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

            // the device turns while the prompt shows: the splash comes back with it
            click(awaitFragment(screen.recreate().get(), "UPDATER_TAG"), R.id.text_button_later);
            awaitStarted(WalkthroughActivity.class);
        });
    }

    @Test
    public void aForcedUpdateHasNoLaterAndBackCloses() {
        // Minimum equal to the release code 2 makes the update forced.
        withRelease(2, 2, () -> {
            SplashActivity splash = splash();
            UpdaterDialogFragment updater = awaitFragment(splash, "UPDATER_TAG");
            assertEquals(android.view.View.GONE, updater.getView().findViewById(R.id.text_button_later).getVisibility());
            updater.getDialog().cancel();
            // cancel() posts its callbacks; idling runs them before finishing is checked.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            // No walkthrough proves the cancel closed the start instead of letting it go on.
            assertNull(startedScreen(WalkthroughActivity.class));
        });
    }

    @Test
    public void signedInUserIsSentToTheDashboardAfterTheFirstSync() {
        signIn("fb-token-splash");
        onboarded();
        canDrawOverlays(true);
        SplashActivity splash = splash();
        awaitStarted(DashboardActivity.class);
        // The sync result is stored asynchronously, possibly after the dashboard started, so it is
        // waited on separately.
        runUntil(() -> prefs().getSplashSyncResultCode() == 900001);
    }

    @Test
    public void onboardedDeviceWithoutSessionIsProvisionedFirst() {
        // No signIn here: the session id and device identifier asserted below come from the start
        // itself.
        onboarded();
        canDrawOverlays(true);
        SplashActivity splash = splash();
        awaitStarted(DashboardActivity.class);
        assertNotNull(prefs().getSession().getSessionId());
        assertTrue(prefs().getDeviceIdentifierId() > 0);
    }

    @Test
    public void overlayPermissionIsAskedThenTheStartGoesOn() {
        // Overlay drawing is not allowed in this test, so the overlay dialog comes up.
        provision();
        onboarded();
        SplashActivity splash = splash();
        click(awaitFragment(splash, "PERMISSION_OVERLAY_DIALOG_TAG"), R.id.btn_next);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // The setting is changed before the result is delivered, because the screen reads it on
        // receiving the result.
        canDrawOverlays(true);
        shadowOf(splash).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        awaitStarted(DashboardActivity.class);
    }

    @Test
    public void offlineShowsTheNetworkMessage() {
        // Offline before opening, so the screen's first request fails.
        goOffline();
        assertEquals(app.getString(R.string.error_sorry_network_invalid_message), awaitDialogMessage(splash()));
    }

    @Test
    public void maintenanceShowsItsMessage() {
        backend.setMaintenance(true);
        try {
            assertEquals(app.getString(R.string.error_sorry_server_maintenance_message), awaitDialogMessage(splash()));
        } finally {
            // Reset in finally so later tests see the backend out of maintenance.
            backend.setMaintenance(false);
        }
    }

    @Test
    public void firstSyncStoresTheExpiredSessionCode() {
        provision();
        onboarded();
        canDrawOverlays(true);
        com.dorbetec.indramayu.core.data.SessionData stale = prefs().getSession();
        stale.setSessionId("session-the-server-forgot");
        // The stored session is overwritten with an id the backend does not know, and the first
        // sync must store 900404.
        prefs().saveSession(stale);
        splash();
        runUntil(() -> prefs().getSplashSyncResultCode() == 900404);
    }

    /**
     * Local helper returning ShadowActivity; the looper at 126 is reached through Shadows by its
     * full name.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
