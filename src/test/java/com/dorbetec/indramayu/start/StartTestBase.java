package com.dorbetec.indramayu.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.api.ApiTestBase;
import com.dorbetec.indramayu.view.AlertDialogFragment;

import com.dorbetec.indramayu.AppLauncher;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import unnamed.ProfileService2;

/**
 * The start screens under Robolectric against the backend replacement: screens are started with the intents the
 * app builds, time runs on (the screens wait on delayed handlers) and the screens they start are collected.
 */
@Config(shadows = AppLauncher.UnrootedPhone.class)
public abstract class StartTestBase extends ApiTestBase {

    /** The platform creates the manifest's Firebase init provider at process start; Robolectric only on first use. */
    @Before
    public void startFirebase() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    /**
     * Process-wide state the start screens touch: ButterKnife's click flag (cleared by a click, set again by a
     * message that may die with an earlier test's looper), and the signed-in Facebook session and Google account.
     */
    @Before
    public void signedOutOfEverything() throws Exception {
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        com.facebook.Session.setActiveSession(null);
        Field google = com.google.android.gms.auth.api.signin.GoogleSignIn.class.getDeclaredField("lastSignedIn");
        google.setAccessible(true);
        google.set(null, null);
    }
    /** Every intent a screen started, in order, as the tests have seen them. */
    protected final List<Intent> started = new ArrayList<>();

    /** The screen opened last (its dialog shows in a timeout's message). */
    private Activity current;

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        current = controller.get();
        return controller.get();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The intent the host's call to Navigator started ("the extras its callers send"). */
    protected Intent navigatorIntent(java.util.function.Consumer<Activity> call) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            fail("the call started nothing");
        }
        return intent;
    }

    /** Idles the main looper and lets its clock run on until the condition holds. */
    protected void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; started so far: " + started + (current instanceof FragmentActivity
                        ? "; dialog: " + dialogMessage((FragmentActivity) current) : ""));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a screen of the class is started and returns its intent. */
    protected Intent awaitStarted(Class<? extends Activity> screen) {
        runUntil(() -> startedScreen(screen) != null);
        return startedScreen(screen);
    }

    /** The last started intent for the class, or null. */
    protected Intent startedScreen(Class<? extends Activity> screen) {
        for (Intent next; (next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            Intent intent = started.get(i);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits until the fragment with the tag is shown on the screen. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F awaitFragment(FragmentActivity screen, String tag) {
        Supplier<Fragment> find = () -> screen.getSupportFragmentManager().findFragmentByTag(tag);
        runUntil(() -> find.get() != null && find.get().isAdded() && find.get().getView() != null);
        return (F) find.get();
    }

    /** Waits until one of the screen's message dialogs shows; returns its message. */
    protected String awaitDialogMessage(FragmentActivity screen) {
        runUntil(() -> dialogMessage(screen) != null);
        return dialogMessage(screen);
    }

    protected String dialogMessage(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment && fragment.getView() != null) {
                TextView message = fragment.getView().findViewById(R.id.dialog_message);
                if (message != null && message.getText().length() > 0) {
                    return message.getText().toString();
                }
            }
        }
        return null;
    }

    protected void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device went through terms and walkthrough before. */
    protected void onboarded() {
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
        new ProfileService2(app).setPromoEnabled(true);
        new ProfileService2(app).setAutoLogin(true);
    }

    protected void canDrawOverlays(boolean allowed) {
        ShadowSettings.setCanDrawOverlays(allowed);
    }
}
