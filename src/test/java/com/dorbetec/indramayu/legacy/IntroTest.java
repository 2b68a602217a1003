/*
 * Exercises IntroActivity's sign-in entries: email, Facebook and Google each open a captcha dialog
 * first, and the test reads the generated captcha text by reflection to answer it right or wrong.
 * Email leads to LoginActivity; Facebook registers the device, opens Facebook's login, and on an
 * opened Facebook session signs in with the server; Google uses a token set on an account in
 * AccountManager. The last two tests show a signed-in user sent on from the intro as soon as it is
 * set up.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.EditProfileActivity;
import com.dorbetec.indramayu.view.IntroActivity;
import com.dorbetec.indramayu.view.ItemListActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.dialog.CaptchaDialogFragment;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import unnamed.CaptchaGenerator;
import unnamed.FacebookStatusCallback;

/** The older intro: every sign-in passes the captcha; email leads to the sign-in screen, Facebook to the server. */
public class IntroTest extends LegacyTestBase {

    private IntroActivity openIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup().get();
        // the intro ignores taps within 3 s of the last one, counted from boot (elapsedRealtime), as a device long up
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return intro;
    }

    /** Taps the entry, then answers its captcha (right or wrong) and confirms. */
    private DialogFragment passCaptcha(IntroActivity intro, int entry, String tag, boolean right) throws Exception {
        click(intro.findViewById(entry));
        DialogFragment captcha = waitForDialog(intro, tag);
        // The captcha field is private, so reflection reads its generator for the expected text;
        // appending x makes the answer wrong.
        Field generator = CaptchaDialogFragment.class.getDeclaredField("captcha");
        generator.setAccessible(true);
        String text = ((CaptchaGenerator) generator.get(captcha)).getText();
        ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(right ? text : text + "x");
        // The positive button submits the answer; a right one lets the entry go on.
        click(captcha.getDialog().findViewById(R.id.show_alert_dialog_positive));
        return captcha;
    }

    @Test
    public void emailSignInPassesTheCaptchaAndOpensTheSignInScreen() throws Exception {
        IntroActivity intro = openIntro();
        passCaptcha(intro, R.id.intro_email_login, "TAG_CAPTCHA_DIALOG_EMAIL", true);

        // After a right captcha, email shows a dialog tagged EmailActivity whose positive button
        // starts LoginActivity.
        DialogFragment email = waitForDialog(intro, "EmailActivity");
        ((AlertDialog) email.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(intro).getComponent().getClassName());
    }

    @Test
    public void aWrongCaptchaKeepsTheDialogWithANewCaptcha() throws Exception {
        IntroActivity intro = openIntro();
        DialogFragment captcha = passCaptcha(intro, R.id.intro_email_login, "TAG_CAPTCHA_DIALOG_EMAIL", false);

        // A wrong answer keeps the dialog showing, retitled with title_captcha_error, and the
        // EmailActivity dialog never appears.
        assertTrue(captcha.getDialog().isShowing());
        assertEquals(intro.getString(R.string.title_captcha_error),
                ((TextView) captcha.getDialog().findViewById(R.id.tv_captcha_title)).getText().toString());
        assertNull(intro.getSupportFragmentManager().findFragmentByTag("EmailActivity"));
    }

    @Test
    public void facebookSignInRegistersTheDeviceOpensTheFacebookLoginAndSignsInWithItsToken() throws Exception {
        IntroActivity intro = openIntro();
        passCaptcha(intro, R.id.intro_facebook_logo, "TAG_CAPTCHA_DIALOG_FACEBOOK", true);

        // no session yet: the device registers first, then Facebook's own login screen opens
        Intent facebook = nextScreen(intro);
        assertEquals("com.facebook.LoginActivity", facebook.getComponent().getClassName());
        assertNotNull(prefs().getSession().getSessionId());

        // Facebook answers with an open session: its token signs the user in with the server
        AccessToken token = AccessToken.createFromExistingAccessToken("fb-token-legacy-intro",
                new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                Arrays.asList("email"));
        // FacebookStatusCallback receives the opened session and signs in with the server using
        // its token.
        Session.openActiveSessionWithAccessToken(intro, token, new FacebookStatusCallback(intro));
        // The background offer sync started by the sign-in is awaited before the next screen is
        // read.
        awaitBackgroundOfferSync();
        Intent next = nextScreen(intro);
        assertTrue(new unnamed.ProfileService2(app).isLoggedIn());
        // The next screen follows the profile: EditProfileActivity when incomplete,
        // ItemListActivity otherwise.
        assertEquals((new unnamed.ProfileService2(app).isProfileIncomplete() ? EditProfileActivity.class
                : ItemListActivity.class).getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void facebookSignInOfflineShowsTheNetworkErrorWithoutACaptcha() {
        IntroActivity intro = openIntro();
        goOffline();
        // Offline, the Facebook entry shows network_error at once and opens no captcha dialog.
        click(intro.findViewById(R.id.intro_facebook_logo));

        assertEquals(intro.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(intro.getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_FACEBOOK"));
    }


    @Test
    public void aRefusedFacebookTokenLeavesTheUserOnTheIntroWithTheServersMessage() throws Exception {
        provision();
        IntroActivity intro = openIntro();
        passCaptcha(intro, R.id.intro_facebook_logo, "TAG_CAPTCHA_DIALOG_FACEBOOK", true);
        assertEquals("com.facebook.LoginActivity", nextScreen(intro).getComponent().getClassName());

        // Toasts are reset so the wait below sees only the toast from the refused sign-in.
        ShadowToast.reset();
        // Maintenance mode makes the server refuse the token; finally turns it off so later
        // requests reach the server.
        backend.setMaintenance(true);
        try {
            AccessToken token = AccessToken.createFromExistingAccessToken("fb-token-legacy-refused",
                    new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                    Arrays.asList("email"));
            Session.openActiveSessionWithAccessToken(intro, token, new FacebookStatusCallback(intro));
            // the server's refusal comes back as the login error toast
            waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            backend.setMaintenance(false);
        }
        // After the refusal no user is signed in, and the intro neither finishes nor starts
        // another screen.
        assertFalse(new unnamed.ProfileService2(app).isLoggedIn());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void googleSignInWithTheDevicesAccountSignsInWithTheServerAndOpensTheProfileEditor() throws Exception {
        provision();
        AccountManager accounts = AccountManager.get(app);
        Account google = new Account("budi.legacy@gmail.com", "com.google");
        shadowOf(accounts).addAccount(google);
        // The token is set for the scope string built from google_client_id and the plus.login API
        // scope, so the Google entry finds a token for this account.
        accounts.setAuthToken(google, "oauth2:server:client_id:" + app.getString(R.string.google_client_id)
                + ":api_scope:https://www.googleapis.com/auth/plus.login", "google-token-legacy");
        IntroActivity intro = openIntro();
        passCaptcha(intro, R.id.intro_google_logo, "TAG_CAPTCHA_DIALOG_GPLUS", true);

        // a new account has no complete profile yet: the older profile editor opens
        Intent next = nextScreen(intro);
        assertTrue(new unnamed.ProfileService2(app).isLoggedIn());
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The background offer sync is awaited last, after the screen checks.
        awaitBackgroundOfferSync();
    }

    @Test
    public void withoutAGoogleAccountTheGoogleSignInStaysOnTheIntro() throws Exception {
        provision();
        IntroActivity intro = openIntro();
        // With no Google account added, the captcha passes but no sign-in follows.
        passCaptcha(intro, R.id.intro_google_logo, "TAG_CAPTCHA_DIALOG_GPLUS", true);
        // Settling gives any sign-in work time to run before checking that nothing happened.
        settle();

        assertFalse(new unnamed.ProfileService2(app).isLoggedIn());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserWithAnIncompleteProfileIsSentToTheProfileEditor() {
        signIn("fb-token-legacy-incomplete");
        assertTrue(new unnamed.ProfileService2(app).isProfileIncomplete());
        // With a signed-in user whose profile is incomplete, setting up the intro starts
        // EditProfileActivity at once.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup().get();
        Intent edit = shadowOf(intro).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());

        // The editor built from that intent shows OpeningProfileFragment with its pager.
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        settle();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.dorbetec.indramayu.view.profile.OpeningProfileFragment);
        assertNotNull(editor.findViewById(R.id.pager_fragment_opening_profile));
    }

    @Test
    public void aSignedInUserSkipsTheIntro() {
        signIn("fb-token-legacy-skip");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup().get();

        // A signed-in user makes the intro finish during setup; the next screen again follows the
        // profile's completeness.
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals((new unnamed.ProfileService2(app).isProfileIncomplete() ? EditProfileActivity.class
                : ItemListActivity.class).getName(), next.getComponent().getClassName());
    }
}
