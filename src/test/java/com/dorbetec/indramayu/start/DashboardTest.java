/*
 * Drives the main dashboard opened through the app's Navigator intents after a signed-in,
 * onboarded setup. It checks the tab chosen by the intent, deep-link routing, the daily apps
 * banner, the tutorial overlay, the privacy-policy agreement dialog, and press-back-twice to exit.
 * A deep-link reference is built by calling the backend replacement's payload codec through
 * reflection, so the dashboard decodes the same kind of value the server sends.
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;
import com.dorbetec.indramayu.view.AppsBannerDialogFragment;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferSearchActivity;
import com.dorbetec.indramayu.view.profile.ProfileMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.Navigator;
import unnamed.ProfileService2;

/** The main shell: tabs named by an extra, deep links, the tutorial overlay, the privacy dialog, double back. */
public class DashboardTest extends StartTestBase {

    @Before
    public void signedInAndOnboarded() {
        // Runs before each test, so every dashboard opens for a signed-in user who has finished
        // onboarding.
        signIn("fb-token-dashboard");
        onboarded();
    }

    /**
     * Turns a Navigator call into its intent and opens DashboardActivity with it. Each test
     * reaches the dashboard through the app's own navigation code.
     */
    private DashboardActivity dashboard(java.util.function.Consumer<android.app.Activity> navigatorCall) {
        return open(DashboardActivity.class, navigatorIntent(navigatorCall));
    }

    private ViewPager tabs(DashboardActivity screen) {
        return screen.findViewById(R.id.viewpager_tabs);
    }

    @Test
    public void opensTheTabTheExtraNames() {
        // openDashboardPage3 selects pager item 3.
        assertEquals(3, tabs(dashboard(Navigator::openDashboardPage3)).getCurrentItem());
    }

    @Test
    public void theAccountTabFindsTheDashboardPager() throws Exception {
        // Opening the sample card at index 0 lands on pager item 4, which holds the account
        // fragment.
        DashboardActivity screen = dashboard(host -> Navigator.openDashboardSampleCard(host, 0));
        assertEquals(4, tabs(screen).getCurrentItem());
        ProfileMenuFragment account = null;
        // If several ProfileMenuFragment instances are attached, the last one found is checked.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileMenuFragment) {
                account = (ProfileMenuFragment) fragment;
            }
        }
        // The private field is read by reflection. Non-null means the account fragment found the
        // dashboard's pager from its host.
        Field pager = ProfileMenuFragment.class.getDeclaredField("dashboardViewPager");
        pager.setAccessible(true);
        assertNotNull(pager.get(account));
    }

    @Test
    public void routesADeepLinkTheAppRelays() throws Exception {
        // The ref parameter carries the encoded route. The dashboard must decode it and start the
        // offer search screen.
        Uri link = Uri.parse("https://indramayu.example/deeplink?ref=" + deeplinkRef("offerSearch", ""));
        dashboard(host -> Navigator.openDashboardUri(host, link));
        awaitStarted(OfferSearchActivity.class);
    }

    @Test
    public void theAppsBannerShowsOnceADayAndItsButtonOpensItsOffer() {
        DashboardActivity screen = dashboard(Navigator::openDashboard);
        AppsBannerDialogFragment banner = awaitFragment(screen, "APPS_BANNER_DIALOG_TAG");
        assertEquals("Lihat Paket", ((TextView) banner.getView().findViewById(R.id.apps_banner_button)).getText().toString());
        // The banner's button must start the offer detail screen for the offer the backend names,
        // given as the app-side id of that offer.
        click(banner, R.id.apps_banner_button);
        assertEquals(realId("OF-9101"),
                ((Offer) awaitStarted(OfferDetailActivity.class).getParcelableExtra("BUNDLE_OFFER")).getOfferId());

        DashboardActivity again = dashboard(Navigator::openDashboard);
        // A second dashboard opened in the same run waits for background work to end and for the
        // main looper to drain. Only then is the banner's absence proof that it shows once per
        // day, not just a sign it is still loading.
        letBackgroundWorkEnd();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("APPS_BANNER_DIALOG_TAG"));
    }

    @Test
    public void theTutorialOverlayShowsUntilClosed() {
        DashboardActivity screen = dashboard(Navigator::openDashboard);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.opening_tutorial_layout).getVisibility());
        click(screen, R.id.button_close);
        assertEquals(View.GONE, screen.findViewById(R.id.opening_tutorial_layout).getVisibility());
        // Closing the tutorial also leaves data sharing switched on in the profile settings.
        assertTrue(new ProfileService2(app).isDataSharingEnabled());
    }

    @Test
    public void anUpdatedPrivacyPolicyAsksForAgreement() {
        PrivacyPolicy first = new PrivacyPolicy();
        first.setUrl(backend.baseUrl() + "/static/public/policies/privacy.html");
        first.setValidDate("2024-01-01");
        // The first saved policy does not trigger the dialog. Saving the same URL with a later
        // valid date does, so the dashboard reacts to a change of date.
        prefs().savePrivacyPolicy(first);
        assertFalse(dashboardShowsPrivacyDialog());

        first.setValidDate("2025-06-01");
        prefs().savePrivacyPolicy(first);
        assertTrue(dashboardShowsPrivacyDialog());
    }

    /**
     * Opens a fresh dashboard and looks for a fragment with both a web message view and a positive
     * button labelled with the agree string. It taps that button, drains the main looper so the
     * click's work runs, and checks that the saved policy is now accepted.
     */
    private boolean dashboardShowsPrivacyDialog() {
        DashboardActivity screen = dashboard(Navigator::openDashboard);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            View agree = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.dialog_positive);
            if (agree != null && fragment.getView().findViewById(R.id.dialog_webview_message) != null
                    && app.getString(R.string.agree).contentEquals(((android.widget.TextView) agree).getText())) {
                agree.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                assertTrue(prefs().getPrivacyPolicy().isAccepted());
                return true;
            }
        }
        return false;
    }

    @Test
    public void backTwiceExits() {
        DashboardActivity screen = dashboard(Navigator::openDashboard);
        // The first back only shows the press-exit toast and leaves the screen running. The second
        // back finishes it.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(app.getString(R.string.press_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** A deep-link reference as the server makes it: the route JSON encrypted for the app, hex-encoded. */
    private static String deeplinkRef(String route, String reference) throws Exception {
        // The codec is loaded by name and made accessible, so its constructor and encryptForApp
        // can be called even though they are not public.
        Class<?> codecClass = Class.forName("backend.PayloadCodec");
        Constructor<?> constructor = codecClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Method encrypt = codecClass.getDeclaredMethod("encryptForApp", String.class);
        encrypt.setAccessible(true);
        String encrypted = (String) encrypt.invoke(constructor.newInstance(),
                "{\"route\":\"" + route + "\",\"reference\":\"" + reference + "\"}");
        // Each char of the encrypted string becomes its code in lowercase hex, at least two digits
        // wide. For example, 'A' (65) becomes "41".
        StringBuilder hex = new StringBuilder();
        for (char c : encrypted.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return hex.toString();
    }
}
