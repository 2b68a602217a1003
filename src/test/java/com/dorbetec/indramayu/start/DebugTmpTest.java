package com.dorbetec.indramayu.start;

import org.junit.Test;

public class DebugTmpTest extends StartTestBase {
    @Test
    public void debug() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        onboarded();
        canDrawOverlays(true);
        com.dorbetec.indramayu.view.SplashActivity splash = open(com.dorbetec.indramayu.view.SplashActivity.class, navigatorIntent(unnamed.Navigator::openSplash));
        click(awaitFragment(splash, "UPDATER_TAG"), com.dorbetec.indramayu.R.id.text_button_later);
        awaitStarted(com.dorbetec.indramayu.view.DashboardActivity.class);
    }
}
