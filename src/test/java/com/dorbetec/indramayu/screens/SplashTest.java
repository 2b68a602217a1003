/*
 * Launches the app's splash screen the way the home screen does and follows it to its first route.
 * It waits for the next screen, checks that no update dialog appeared, and then opens that screen
 * through the shared opening check.
 */
package com.dorbetec.indramayu.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher screen through the real Application, with the backend replacement serving. */
public class SplashTest extends ScreenTestBase {

    @Test
    public void freshInstallGoesFromSplashToTheWalkthrough() {
        // The rest of the test relies on the app's own Application class, so the manifest's
        // application must be in effect under Robolectric.
        assertTrue(app instanceof GlobalApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        // setup() runs create, start, resume and visible, so the splash begins its startup work
        // here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // the backend announces this build as the latest: no update prompt
        Intent next = nextScreen(splash);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("UPDATER_TAG"));
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Null means the walkthrough opened without a crash, shows a layout, and has no view left
        // unbound.
        assertNull(problemOpening(WalkthroughActivity.class, next));
    }
}
