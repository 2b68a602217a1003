package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.Navigator;
import unnamed.ProfileService2;

/** Sign-in: anonymous, and Samsung Account through the account on the device (Robolectric's AccountManager). */
public class LoginTest extends StartTestBase {

    private LoginActivity login() {
        return open(LoginActivity.class, navigatorIntent(host -> Navigator.openLogin(host, false)));
    }

    private static void samsungAccountOnDevice(Activity screen) {
        shadowOf(AccountManager.get(screen)).addAccount(new Account("dewi@example.com", "com.osp.app.signin"));
    }

    @Test
    public void anonymousLoginOpensTheDashboard() {
        provision();
        LoginActivity screen = login();
        click(screen, R.id.anonymous_button);
        assertTrue(awaitStarted(DashboardActivity.class).getBooleanExtra("extra.sync_offer", false));
        assertTrue(new ProfileService2(app).isMarketingEnabled());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void samsungAccountOnTheDeviceSignsIn() {
        provision();
        LoginActivity screen = login();
        samsungAccountOnDevice(screen);
        click(screen, R.id.sa_button);
        click(awaitFragment(screen, "TAG_SA_CHECKER_TAG"), R.id.continueButton);

        // the Samsung Account app: checklist validation, then the access token of the account
        ShadowActivity.IntentForResult checklist = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION", checklist.intent.getAction());
        shadowOf(screen).receiveResult(checklist.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult token = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN", token.intent.getAction());
        shadowOf(screen).receiveResult(token.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "sa-token-dewi").putExtra("user_id", "sa-user-dewi"));

        awaitStarted(DashboardActivity.class);
        assertTrue(new ProfileService2(app).isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnAccountTheSamsungSignInOpensFirst() {
        provision();
        LoginActivity screen = login();
        click(screen, R.id.sa_button);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.osp.app.signin.action.SIGNIN_POPUP", signIn.intent.getAction());

        samsungAccountOnDevice(screen);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        awaitFragment(screen, "TAG_SA_CHECKER_TAG");
    }

}
