/*
 * Covers the onboarding screens: the walkthrough, its overlay-permission prompt, its links to the
 * terms and privacy pages, and the terms screen. It also checks how Splash and Dashboard route on
 * the saved onboarding flags. Screens are opened through Navigator intents. Each test reads the
 * saved preferences afterwards to see which flags the flow set.
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.WebViewActivity;
import com.dorbetec.indramayu.view.terms.TermsActivity;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughActivity;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.Navigator;
import unnamed.ProfileService2;

/** The walkthrough and the terms, and the one set of onboarding flags Splash and Dashboard route on. */
public class OnboardingTest extends StartTestBase {

    /**
     * The walkthrough's buttons and links live in this fragment, not in the activity's own views.
     */
    private Fragment walkthrough(WalkthroughActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.walkthrough_fragment);
    }

    private WalkthroughActivity openWalkthrough() {
        // The overlay permission is granted first, so the overlay prompt does not hold back the
        // walkthrough's buttons.
        canDrawOverlays(true);
        return open(WalkthroughActivity.class, navigatorIntent(Navigator::openWalkthrough));
    }

    @Test
    public void skipProvisionsAndOpensTheDashboard() {
        WalkthroughActivity screen = openWalkthrough();
        click(walkthrough(screen), R.id.btn_skip);
        awaitStarted(DashboardActivity.class);
        // Skipping provisions a session and marks both terms and walkthrough finished, which lets
        // the dashboard stay open.
        assertNotNull(prefs().getSession().getSessionId());
        assertTrue(prefs().isTncFinish() && prefs().isWalkthroughFinish());
        assertTrue(screen.isFinishing());
    }


    @Test
    public void signInProvisionsAndOpensLogin() {
        WalkthroughActivity screen = openWalkthrough();
        click(walkthrough(screen), R.id.btn_login);
        awaitStarted(LoginActivity.class);
        assertNotNull(prefs().getSession().getSessionId());
        // Waits until the splash sync result code saved in preferences reaches this value after
        // provisioning.
        runUntil(() -> prefs().getSplashSyncResultCode() == 900001);
    }

    @Test
    public void theOverlayPromptGuardsTheButtonsUntilAnswered() {
        // The walkthrough is opened without granting the overlay permission, so its fragment shows
        // the overlay prompt as a child dialog.
        WalkthroughActivity screen = open(WalkthroughActivity.class, navigatorIntent(Navigator::openWalkthrough));
        WalkthroughFragment fragment = (WalkthroughFragment) walkthrough(screen);
        Fragment overlay = awaitChildFragment(fragment, "PERMISSION_OVERLAY_DIALOG_TAG");
        // A skip while the prompt is up must not finish the walkthrough.
        click(fragment, R.id.btn_skip);
        assertFalse(prefs().isWalkthroughFinish());

        ((androidx.fragment.app.DialogFragment) overlay).getDialog().cancel();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        click(fragment, R.id.btn_skip);
        awaitStarted(DashboardActivity.class);
    }

    @Test
    public void theTermsLinksOpenTheTermsAndPrivacyPages() {
        WalkthroughActivity screen = openWalkthrough();
        android.widget.TextView terms = walkthrough(screen).getView().findViewById(R.id.tv_cb);
        // The terms text holds two clickable spans in order: the terms link first, then the
        // privacy link.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) terms.getText())
                .getSpans(0, terms.getText().length(), android.text.style.ClickableSpan.class);
        links[0].onClick(terms);
        // The terms page's URL comes from the app's synced terms data. The privacy page's URL
        // comes from a string resource.
        assertLoads(startedScreen(WebViewActivity.class), app.getString(R.string.web_terms_and_condition),
                new unnamed.AppSyncManager(app).getTermsDataSource().getUrl());
        links[1].onClick(terms);
        assertLoads(startedScreen(WebViewActivity.class), app.getString(R.string.title_web_privacy_policy),
                app.getString(R.string.url_web_privacy_policy));
    }

    /** The web page opens with the page its caller named, under its title. */
    private void assertLoads(Intent intent, String title, String url) {
        // The opened page must carry the given title, and its WebView's last loaded URL must equal
        // the given one.
        WebViewActivity page = open(WebViewActivity.class, intent);
        assertEquals(title, page.getTitle().toString());
        assertEquals(url, org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webView))
                .getLastLoadedUrl());
    }

    @Test
    public void termsAcceptedOpenTheWalkthroughAndCountForTheDashboard() {
        TermsActivity screen = open(TermsActivity.class, navigatorIntent(Navigator::openTerms));
        Fragment terms = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // The confirm button stays disabled until the terms checkbox is ticked.
        assertFalse(terms.getView().findViewById(R.id.btn_confirm).isEnabled());
        click(terms, R.id.cb_terms);
        click(terms, R.id.btn_confirm);
        awaitStarted(WalkthroughActivity.class);
        assertTrue(prefs().isTncFinish());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWalkthroughDoneWithoutAcceptedTermsGoesToTheTermsNotRoundTheDashboard() {
        provision();
        // The setup is provisioning plus the promo flag set on the profile. The splash must route
        // to the terms screen, while the saved walkthrough flag already reads finished.
        new ProfileService2(app).setPromoEnabled(true);
        open(SplashActivity.class, navigatorIntent(Navigator::openSplash));
        awaitStarted(TermsActivity.class);
        assertTrue(prefs().isWalkthroughFinish());
    }

    @Test
    public void dashboardSendsAnUnfinishedOnboardingBackToTheSplash() {
        provision();
        // Only create() is run, because the dashboard sends the user to the splash and finishes
        // from onCreate. The platform would skip start and resume for a finishing activity.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                navigatorIntent(Navigator::openDashboard)).create().get();
        assertNotNull(startedScreen(SplashActivity.class));
        assertTrue(dashboard.isFinishing());
    }

    private Fragment awaitChildFragment(Fragment parent, String tag) {
        // Waits until the child fragment manager has the tag, then looks it up again to return it.
        runUntil(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null);
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }
}
