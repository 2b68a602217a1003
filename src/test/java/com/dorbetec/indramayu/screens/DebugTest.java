package com.dorbetec.indramayu.screens;

import android.content.Intent;
import android.os.Looper;
import com.dorbetec.indramayu.view.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

public class DebugTest extends ScreenTestBase {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitForDialog(splash, "UPDATER_TAG").getDialog().findViewById(com.dorbetec.indramayu.R.id.text_button_later).performClick();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
        System.out.println("next=" + shadowOf(splash).getNextStartedActivity());
        System.out.println("fragments=" + splash.getSupportFragmentManager().getFragments());
        System.out.println("dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) { System.out.println("showing=" + d.isShowing()); dump(d.getWindow().getDecorView(), ""); }
        for (androidx.fragment.app.Fragment f : splash.getSupportFragmentManager().getFragments()) if (f.getView()!=null) dump(f.getView(), "");
        if (f2(splash) != null) dump(f2(splash), "");
    }
    static android.view.View f2(SplashActivity a) { return null; }
    static void dump(android.view.View v, String ind) {
        if (v instanceof android.widget.TextView && v.isShown()) System.out.println(ind + ((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }
}
