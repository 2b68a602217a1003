package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.screens.ScreenTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/**
 * Screens (inbox, popups, games, entertainment) against the backend replacement: intents are built the
 * way the app builds them (Navigator from a host screen), screens are run by Robolectric.
 */
public abstract class InboxGameTestBase extends ScreenTestBase {

    /** The next screen the activity started (fails when none). */
    protected Intent started(Activity activity) {
        return nextScreen(activity);
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }
    /** Whether a TextView showing exactly this text is in the tree. */
    protected static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown() || root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses the button (R.id.dialog_positive / dialog_negative) of the alert the screen shows, once it shows. */
    protected void pressInAlert(androidx.fragment.app.FragmentActivity screen, int button) {
        waitFor(() -> alert(screen) != null && alert(screen).getView() != null);
        alert(screen).getView().findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static androidx.fragment.app.Fragment alert(androidx.fragment.app.FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dorbetec.indramayu.view.AlertDialogFragment && f.isAdded()).findFirst().orElse(null);
    }

    /**
     * ButterKnife's click listeners share one "enabled" flag that a click clears and a message posted to the clicked
     * view sets again; a process starts with it set (a test's posted message may die with its looper).
     */
    @org.junit.Before
    public void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the snackbar queue is process-wide too: a snackbar shown by an earlier test would hold it
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }
    /** A signed-in user who completed the profile and the onboarding (terms, walkthrough). */
    protected void signInComplete(String facebookToken) {
        signIn(facebookToken);
        com.dorbetec.indramayu.core.data.Profile profile = prefs().getProfile();
        profile.setName("Rina Kartika");
        profile.setEmailAddress("rina@example.com");
        profile.setPhoneNumber("081234567890");
        profile.setDateOfBirth("1990-01-31");
        profile.setGender("F");
        profile.setAddress("Jl. Sudirman 12");
        profile.setAddressProvince("32");
        profile.setRegency("3212");
        profile.setPostalCode("45211");
        await(new unnamed.ProfileService2(app).observeProfileUpdate(profile));
        org.junit.Assert.assertFalse(new unnamed.ProfileService2(app).isProfileIncomplete());
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
    }
}
