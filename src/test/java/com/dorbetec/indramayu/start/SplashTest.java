package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    private SplashActivity splash() {
        return open(SplashActivity.class, navigatorIntent(Navigator::openSplash));
    }

    /** The backend offers a newer version: the updater shows; "later" lets the start go on. */
    private void laterOnTheUpdate(SplashActivity splash) {
        UpdaterDialogFragment updater = awaitFragment(splash, "UPDATER_TAG");
        click(updater, R.id.text_button_later);
    }

    @Test
    public void newUserIsSentToTheWalkthrough() {
        SplashActivity splash = splash();
        laterOnTheUpdate(splash);
        awaitStarted(WalkthroughActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateOpensTheStorePage() {
        SplashActivity splash = splash();
        click(awaitFragment(splash, "UPDATER_TAG"), R.id.button_perbarui);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void signedInUserIsSentToTheDashboardAfterTheFirstSync() {
        signIn("fb-token-splash");
        onboarded();
        canDrawOverlays(true);
        SplashActivity splash = splash();
        laterOnTheUpdate(splash);
        awaitStarted(DashboardActivity.class);
        runUntil(() -> prefs().getSplashSyncResultCode() == 900001);
    }

    @Test
    public void onboardedDeviceWithoutSessionIsProvisionedFirst() {
        onboarded();
        canDrawOverlays(true);
        SplashActivity splash = splash();
        laterOnTheUpdate(splash);
        awaitStarted(DashboardActivity.class);
        assertNotNull(prefs().getSession().getSessionId());
        assertTrue(prefs().getDeviceIdentifierId() > 0);
    }

    @Test
    public void overlayPermissionIsAskedThenTheStartGoesOn() {
        provision();
        onboarded();
        SplashActivity splash = splash();
        laterOnTheUpdate(splash);
        click(awaitFragment(splash, "PERMISSION_OVERLAY_DIALOG_TAG"), R.id.btn_next);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        canDrawOverlays(true);
        shadowOf(splash).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        awaitStarted(DashboardActivity.class);
    }

    @Test
    public void offlineShowsTheNetworkMessage() {
        goOffline();
        assertEquals(app.getString(R.string.error_sorry_network_invalid_message), awaitDialogMessage(splash()));
    }

    @Test
    public void maintenanceShowsItsMessage() {
        backend.setMaintenance(true);
        try {
            assertEquals(app.getString(R.string.error_sorry_server_maintenance_message), awaitDialogMessage(splash()));
        } finally {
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
        prefs().saveSession(stale);
        laterOnTheUpdate(splash());
        runUntil(() -> prefs().getSplashSyncResultCode() == 900404);
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
