/*
 * Opens the permission-checker screen for the camera permission under Robolectric and checks the
 * result code and denied-permission extra it finishes with. Each test builds the launch intent
 * through Navigator.requestPermissions from a throwaway host. It then either grants the permission
 * first, taps through the explanation dialog into the recorded system request, or stores a value
 * under the permission's key so the dialog offers "later".
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;

import org.junit.Test;

import unnamed.Navigator;

/** The permission checker answers 103 (granted) or 102 with the denied permissions. */
public class PermissionCheckerTest extends StartTestBase {

    /**
     * One-element array used both as the request and as the expected value; assertArrayEquals
     * compares element by element, so order matters.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private PermissionCheckerActivity checker() {
        // open() runs setup(), so the screen has already made its permission check when this
        // returns.
        return open(PermissionCheckerActivity.class, navigatorIntent(host -> Navigator.requestPermissions(host, CAMERA, null)));
    }

    @Test
    public void grantedAnswers103() {
        // The grant must come before checker(), because the check runs during setup.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        PermissionCheckerActivity screen = checker();
        assertEquals(103, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedAtTheSystemPromptAnswers102WithThePermission() {
        PermissionCheckerActivity screen = checker();
        // The dialog appears only after looper time, hence awaitFragment; button_next makes the
        // screen issue the system request, which the shadow records instead of showing.
        click(awaitFragment(screen, "PERMISSION_DIALOG_TAG"), R.id.button_next);
        assertArrayEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Robolectric shows no system prompt, so the test delivers the denial by calling the
        // result callback itself.
        screen.onRequestPermissionsResult(0, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(102, shadowOf(screen).getResultCode());
        assertArrayEquals(CAMERA, shadowOf(screen).getResultIntent().getStringArrayExtra("RESULT_DENIED_PERMISSIONS"));
    }

    @Test
    public void deniedBeforeOffersTheSettingsAndLaterAnswers102() {
        // Storing 1 under the permission's name before opening sends the screen down the path
        // whose dialog has text_button_later.
        prefs().saveIntValue(Manifest.permission.CAMERA, 1);
        PermissionCheckerActivity screen = checker();
        click(awaitFragment(screen, "PERMISSION_DIALOG_TAG"), R.id.text_button_later);
        assertEquals(102, shadowOf(screen).getResultCode());
        assertArrayEquals(CAMERA, shadowOf(screen).getResultIntent().getStringArrayExtra("RESULT_DENIED_PERMISSIONS"));
    }
}
