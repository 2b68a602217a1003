package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetec.indramayu.api.ApiTestBase;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/**
 * Screens of issue 9 (account tab, cards, Care+, settings, partners, share, report) against the backend replacement:
 * intents are built the way the app builds them (Navigator from a host screen), screens are run by Robolectric.
 */
public abstract class AccountTestBase extends ApiTestBase {

    /** The intent the Navigator call starts from a plain host screen. */
    protected Intent navigate(Consumer<Activity> navigatorCall) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        navigatorCall.accept(host);
        return started(host);
    }

    /** The next screen the activity started (fails when none). */
    protected Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A display pass over the screen (Robolectric runs none of its own): spinners report their first selection. */
    protected void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Runs what the main looper has queued (posted selections, clicks, answers already in). */
    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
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
