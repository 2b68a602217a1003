package com.dorbetec.indramayu.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.screens.ScreenTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Arrays;

import unnamed.ProfileService2;

/**
 * Screens (account tab, cards, Care+, settings, partners, share, report) against the backend replacement:
 * intents are built the way the app builds them (Navigator from a host screen: {@link #via}), screens are run by
 * Robolectric.
 */
public abstract class AccountTestBase extends ScreenTestBase {

    private int nightMode;

    /** Process-wide state the screens change: ButterKnife's click debounce flag, the app's night mode. */
    @Before
    public void resetScreenState() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        nightMode = AppCompatDelegate.getDefaultNightMode();
        // a night mode change recreates every screen AppCompat still knows, also those earlier tests left open
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }
    @After
    public void restoreNightMode() {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /** A signed-in user whose profile is complete (the partner and Care+ gates ask for one), saved to the backend. */
    protected Profile signedInComplete(String token, String phone) {
        signIn(token);
        ProfileService2 profiles = new ProfileService2(app);
        Profile profile = await(profiles::fetchProfile);
        profile.setName("Sari Wulandari");
        profile.setPhoneNumber(phone);
        profile.setDateOfBirth("19900817");
        profile.setGender("female");
        profile.setAddressProvince("11");
        profile.setRegency("1171");
        await(profiles.observeProfileUpdate(profile));
        return prefs().getProfile();
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A display pass over the screen (Robolectric runs none of its own): lists make rows, spinners select. */
    protected void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Runs what the main looper has queued (posted selections, clicks, answers already in). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife's debounce reset too). */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the positive button of the message dialog shown under the tag. */
    protected void confirm(FragmentActivity screen, String tag) {
        DialogFragment dialog = waitForDialog(screen, tag);
        tap(dialog.getView().findViewById(R.id.dialog_positive));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a TextView whose text contains this is in the tree. */
    protected static boolean showsText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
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
}
