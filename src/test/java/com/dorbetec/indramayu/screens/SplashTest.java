package com.dorbetec.indramayu.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher screen through the real Application, with the backend replacement serving. */
public class SplashTest extends ScreenTestBase {

    @Test
    public void freshInstallGoesFromSplashPastTheUpdatePromptToTheWalkthrough() {
        assertTrue(app instanceof GlobalApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // the backend offers version 300 (this build is 1) as an optional update: the user picks "later"
        DialogFragment update = waitForDialog(splash, "UPDATER_TAG");
        update.getDialog().findViewById(R.id.text_button_later).performClick();

        Intent next = nextScreen(splash);
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(problemOpening(WalkthroughActivity.class, next));
    }
}
