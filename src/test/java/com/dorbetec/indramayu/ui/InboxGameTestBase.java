package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.api.ApiTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/**
 * Screens of issue 8 (inbox, popups, games, entertainment) against the backend replacement: intents are built the
 * way the app builds them (Navigator from a host screen), screens are run by Robolectric.
 */
public abstract class InboxGameTestBase extends ApiTestBase {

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
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** Lays the list out (Robolectric has no display pass of its own) and counts its rows. */
    protected int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildCount();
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
}
