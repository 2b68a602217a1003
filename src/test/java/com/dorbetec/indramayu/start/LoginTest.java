/*
 * Drives the login screen through each sign-in path: anonymous, Samsung Account, Facebook, and
 * Google. The Samsung path uses Robolectric's AccountManager for the device account. Each outside
 * app is played by answering the activity results the screen requests, in the order it requests
 * them. Most tests start from a provisioned state. Then they check which screen opens next and
 * what ends up in the saved profile and session.
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BindAccountDialogFragment;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.Navigator;
import unnamed.ProfileService;
import unnamed.ProfileService2;
import unnamed.ResultCallback;

/** Sign-in: anonymous, and Samsung Account through the account on the device (Robolectric's AccountManager). */
public class LoginTest extends StartTestBase {

    private LoginActivity login() {
        // The false argument is passed to Navigator.openLogin as the app's login navigation
        // expects. The screen is reached through the same intent the app builds.
        return open(LoginActivity.class, navigatorIntent(host -> Navigator.openLogin(host, false)));
    }

    private static void samsungAccountOnDevice(Activity screen) {
        // An account of this type is what the screen looks for on the device. Adding it decides
        // between the account-checker dialog and the sign-in popup.
        shadowOf(AccountManager.get(screen)).addAccount(new Account("dewi@example.com", "com.osp.app.signin"));
    }

    /** Continue on the account found, then the Samsung Account app validates it and hands over its token. */
    private void samsungAccountToken(LoginActivity screen, String accessToken, String userId) {
        // The two results must be answered in this order: checklist validation first, then the
        // token request. getNextStartedActivityForResult returns the requests one at a time, in
        // the order they were started.
        click(screen, R.id.sa_button);
        click(awaitFragment(screen, "TAG_SA_CHECKER_TAG"), R.id.continueButton);
        ShadowActivity.IntentForResult checklist = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(checklist.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult token = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(token.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", accessToken).putExtra("user_id", userId));
    }

    @Test
    public void anonymousLoginOpensTheDashboard() {
        // Anonymous login needs a provisioned session and finished onboarding before the dashboard
        // will accept the user.
        provision();
        onboarded();
        LoginActivity screen = login();
        click(screen, R.id.anonymous_button);
        Intent started = awaitStarted(DashboardActivity.class);
        // The dashboard is told to sync offers on arrival, and marketing is switched on for the
        // anonymous user.
        assertTrue(started.getBooleanExtra("extra.sync_offer", false));
        assertTrue(new ProfileService2(app).isMarketingEnabled());
        assertTrue(screen.isFinishing());

        // the dashboard runs its tabs (the account tab fetches the profile of nobody signed in) and stays
        String session = prefs().getSession().getSessionId();
        // The started intent is opened as a real dashboard and left to run for about four seconds
        // of wall time. A sign-in check in its tabs that failed would finish it, change the
        // session, or send it back to the splash.
        DashboardActivity dashboard = open(DashboardActivity.class, started);
        long end = System.currentTimeMillis() + 4000;
        runUntil(() -> System.currentTimeMillis() > end);
        assertFalse(dashboard.isFinishing());
        // An unchanged session id shows the dashboard kept the anonymous session instead of
        // replacing it.
        assertEquals(session, prefs().getSession().getSessionId());
        assertNull(startedScreen(SplashActivity.class));
    }

    @Test
    public void samsungAccountOnTheDeviceSignsIn() {
        provision();
        LoginActivity screen = login();
        // The account is added before the button is pressed, so the screen finds it and shows the
        // account-checker dialog.
        samsungAccountOnDevice(screen);
        click(screen, R.id.sa_button);
        click(awaitFragment(screen, "TAG_SA_CHECKER_TAG"), R.id.continueButton);

        // the Samsung Account app: checklist validation, then the access token of the account
        ShadowActivity.IntentForResult checklist = shadowOf(screen).getNextStartedActivityForResult();
        // The action strings are checked because the Samsung Account app answers only these
        // requests. The result extras carry the token and user id the backend checks.
        assertEquals("com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION", checklist.intent.getAction());
        shadowOf(screen).receiveResult(checklist.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult token = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN", token.intent.getAction());
        shadowOf(screen).receiveResult(token.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "sa-token-dewi").putExtra("user_id", "sa-user-dewi"));

        // A first Samsung sign-in goes to the opening profile screen, not the dashboard.
        awaitStarted(OpeningProfileActivity.class);
        assertTrue(new ProfileService2(app).isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnAccountTheSamsungSignInOpensFirst() {
        provision();
        LoginActivity screen = login();
        click(screen, R.id.sa_button);
        // With no account on the device, the button opens the Samsung sign-in popup instead of the
        // checker.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.osp.app.signin.action.SIGNIN_POPUP", signIn.intent.getAction());

        samsungAccountOnDevice(screen);
        // The account is added before the popup's OK result arrives, so the screen finds it on
        // return and moves on to the checker dialog.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        awaitFragment(screen, "TAG_SA_CHECKER_TAG");
    }


    @Test
    public void aSignInRefusedForAnExpiredSessionShowsTheError() {
        provision();
        // A session id the backend does not know is saved over the provisioned one. The server
        // then refuses the sign-in, and the screen must show the invalid-session error text in its
        // dialog.
        com.dorbetec.indramayu.core.data.SessionData stale = prefs().getSession();
        stale.setSessionId("session-the-server-forgot");
        prefs().saveSession(stale);
        LoginActivity screen = login();
        samsungAccountOnDevice(screen);
        samsungAccountToken(screen, "sa-token-x", "sa-user-x");
        assertEquals(app.getString(R.string.error_message_server_invalid_session), awaitDialogMessage(screen));
    }

    @Test
    public void facebookSignsInWithTheSessionOfTheFacebookSdk() {
        provision();
        LoginActivity screen = login();
        // The Facebook SDK's active session is opened with a token before the button is tapped.
        // The screen then signs in from that session without opening any Facebook UI.
        Session.openActiveSessionWithAccessToken(screen, AccessToken.createFromExistingAccessToken("fb-token-ayu",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("public_profile", "email")), null);
        click(screen, R.id.facebook_button);
        awaitStarted(OpeningProfileActivity.class);
        // The Facebook path ends on the opening profile screen, and the saved profile name comes
        // from the backend's answer for that token.
        assertNull(startedScreen(DashboardActivity.class));
        assertEquals("Ayu Lestari", prefs().getProfile().getName());
    }

    @Test
    public void googleSignsInThroughTheAccountPicker() {
        provision();
        LoginActivity screen = login();
        click(screen, R.id.googleplus_button);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is the Play services sign-in intent. Its config must ask for a server client
        // id equal to the app's google_client_id, so that the account comes back with an id token
        // the server can check.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        // the server checks the account's id token, which Play services gives only when asked for it
        assertEquals(app.getString(R.string.google_client_id), ((com.google.android.gms.auth.api.signin.GoogleSignInOptions)
                picker.intent.getParcelableExtra("config")).getServerClientId());

        // Play services answers with the account (id, id token, e-mail, name, …, expiry, obfuscated id, scopes)
        GoogleSignInAccount budi = GoogleSignInAccount.zab("g-user-budi", "g-token-budi", "budi@example.com", "Budi",
                null, null, null, 4102444800L, "budi", new HashSet<>());
        // The account goes back under the extra name Play services uses. Sign-in completes, and
        // the saved e-mail is the account's.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", budi));
        awaitStarted(OpeningProfileActivity.class);
        assertTrue(new ProfileService2(app).isLoggedIn());
        assertEquals("budi@example.com", prefs().getProfile().getEmailAddress());
    }

    @Test
    public void aSamsungAccountUnderAFacebookUsersAddressIsBoundToThatUser() {
        // A Facebook user is created and logged out first. The Samsung account on the device then
        // uses that user's e-mail address.
        long ayu = signIn("fb-token-ayu").getId();
        await((ResultCallback<Void> cb) -> new ProfileService(app).logout(cb));
        provision();
        LoginActivity screen = login();
        shadowOf(AccountManager.get(screen)).addAccount(new Account("ayu@example.com", "com.osp.app.signin"));
        samsungAccountToken(screen, "sa-token-ayu", "sa-user-ayu");

        // The bind dialog offers only Facebook, hiding Google, and names the Facebook user it
        // found.
        BindAccountDialogFragment bind = awaitFragment(screen, "TAG_BIND_ACCOUNT");
        assertEquals(View.GONE, bind.getView().findViewById(R.id.connect_with_google).getVisibility());
        assertEquals(app.getString(R.string.label_register_by_facebook, "Ayu Lestari"),
                ((TextView) bind.getView().findViewById(R.id.registered_facebook)).getText().toString());
        click(bind, R.id.connect_with_facebook);
        awaitStarted(OpeningProfileActivity.class);
        // Connecting through Facebook signs in as the earlier Facebook user, keeping that user's
        // profile id.
        assertEquals(ayu, prefs().getProfile().getId());
    }
}
