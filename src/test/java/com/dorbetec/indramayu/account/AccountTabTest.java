package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.profile.ProfileMenuFragment;
import com.dorbetec.indramayu.view.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.DeeplinkRouter;
import unnamed.Navigator;
import unnamed.ProfileService2;

/** The dashboard's account tab: the profile shown and edited in place, its settings item. */
public class AccountTabTest extends AccountTestBase {

    private DashboardActivity dashboard;

    private ProfileMenuFragment accountTab(String token, boolean editMode) {
        signedInComplete(token, "081211110004");
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
        dashboard = open(DashboardActivity.class, via(host -> Navigator.openProfileEdit(host, editMode)));
        layOut(dashboard);
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileMenuFragment) {
                return (ProfileMenuFragment) fragment;
            }
        }
        throw new AssertionError("no account tab");
    }

    private static EditText field(ProfileMenuFragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    private String savedName() {
        return await(new ProfileService2(app)::fetchProfile).getName();
    }

    @Test
    public void profileIsShownAndAnEditIsSavedToTheBackend() {
        ProfileMenuFragment tab = accountTab("fb-token-account-edit", true);
        View footer = tab.getView().findViewById(R.id.layout_profile_edit_footer);
        assertEquals("Sari Wulandari", field(tab, R.id.input_name).getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());

        field(tab, R.id.input_name).setText("Sari Kusuma");
        tap(tab.getView().findViewById(R.id.button_profile_edit_footer_submit));
        waitFor(() -> footer.getVisibility() != View.VISIBLE);
        assertEquals("Sari Kusuma", savedName());
    }

    @Test
    public void emptyNameIsNotSentAndAnInvalidEmailIsRefused() {
        ProfileMenuFragment tab = accountTab("fb-token-account-refused", true);
        View submit = tab.getView().findViewById(R.id.button_profile_edit_footer_submit);
        field(tab, R.id.input_name).setText("");
        tap(submit);
        assertEquals(null, ShadowToast.getLatestToast());

        field(tab, R.id.input_name).setText("Sari Kusuma");
        field(tab, R.id.input_email).setText("sari-at-example");
        tap(submit);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_profile_edit_footer).getVisibility());
        assertEquals("Sari Wulandari", savedName());
    }

    @Test
    public void settingsItemOpensTheSettings() {
        accountTab("fb-token-account-settings", false);
        shadowOf(dashboard).clickMenuItem(R.id.menu_settings);
        assertTrue(nextScreen(dashboard).getComponent().getClassName().equals(SettingsActivity.class.getName()));
    }

    /** A profile link of the deep-link router (here "partnerAccount") asks a user whose profile is incomplete to sign in. */
    @Test
    public void profileLinkSendsAnIncompleteProfileToSignIn() throws Exception {
        signIn("fb-token-account-link");
        SettingsActivity host = open(SettingsActivity.class, via(Navigator::openSettings));
        DeeplinkRouter.handleIntent(host, new Intent(Intent.ACTION_VIEW, link("partnerAccount")));

        assertEquals(LoginActivity.class.getName(), nextScreen(host).getComponent().getClassName());
        assertEquals(host.getString(R.string.login_criteria), ShadowToast.getTextOfLatestToast());
    }

    /** A link of the real server: the route encrypted with the app's payload key, in hex. */
    private static Uri link(String route) throws Exception {
        Constructor<?> codec = Class.forName("backend.PayloadCodec").getDeclaredConstructor();
        codec.setAccessible(true);
        Method encrypt = codec.getDeclaringClass().getDeclaredMethod("encryptForApp", String.class);
        encrypt.setAccessible(true);
        String encrypted = (String) encrypt.invoke(codec.newInstance(), "{\"route\":\"" + route + "\",\"reference\":\"\"}");
        StringBuilder hex = new StringBuilder();
        for (char c : encrypted.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return Uri.parse("https://indramayu.example/deeplink?ref=" + hex);
    }
}
