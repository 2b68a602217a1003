/*
 * Tests binding partner 301 against the test backend. A complete profile and a synced partner list
 * come first. The partner is then opened by id on the settings screen and goes through an info
 * dialog and a consent dialog, whose next button stays disabled until the terms box is ticked. The
 * status read back with syncPartnerStatus is BIND or UNBIND. Other tests cover the partner page
 * URL and uid header, a regency outside the app's province list, a phone already bound by another
 * user, and unbinding from the settings list.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.partner.PartnerAccountActivity;
import com.dorbetec.indramayu.view.partner.PartnerWebviewActivity;
import com.dorbetec.indramayu.view.settings.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;

import unnamed.Navigator;
import unnamed.PartnerDialogHelper;
import unnamed.PartnerService;
import unnamed.ProfileService2;
import unnamed.ResultCallback;

/** Partner accounts: bound through the info and consent dialogs, opened in the partner page, unbound from settings. */
public class PartnerTest extends AccountTestBase {

    /**
     * Partner id used by every test here except the regency one, which opens 302; its status
     * drives the BIND and UNBIND checks.
     */
    private static final long PAYSGIFT = 301;

    private String status() {
        // The callback API is wrapped in await, so the test blocks until the status string
        // arrives.
        return await((ResultCallback<String> cb) -> new PartnerService(app).syncPartnerStatus(PAYSGIFT, cb));
    }

    /** A complete profile and the partner list the promo tab syncs. */
    private void signedInWithPartners(String token, String phone) {
        signedInComplete(token, phone);
        // Syncs the list so partner 301 is known locally before a dialog is opened by id.
        await(new PartnerService(app)::syncPartners);
    }

    /** A partner link (the dashboard's deep link `partner`) on a screen of the app, through both dialogs. */
    private SettingsActivity bindThroughTheDialogs() {
        SettingsActivity host = open(SettingsActivity.class, via(Navigator::openSettings));
        PartnerDialogHelper.openPartnerById(host, String.valueOf(PAYSGIFT));
        tap(waitForDialog(host, "THIRD_PARTY_INFO_DIALOG_TAG").getView().findViewById(R.id.button_next));
        DialogFragment consent = waitForDialog(host, "PARTNER_CONFIRMATION_DIALOG_TAG");
        View next = consent.getView().findViewById(R.id.button_next);
        // The consent's next button starts disabled; the checkbox tap is what enables it.
        assertFalse("consent comes first", next.isEnabled());
        tap(consent.getView().findViewById(R.id.tnc_checkbox));
        tap(next);
        return host;
    }

    @Test
    public void partnerIsBoundThroughItsDialogsAndItsPageOpens() {
        signedInWithPartners("fb-token-partner-bind", "081211110001");
        // The intent started after consent is the partner page; the test builds it itself, since
        // Robolectric only records started intents.
        Intent page = nextScreen(bindThroughTheDialogs());

        assertEquals("BIND", status());
        PartnerWebviewActivity web = open(PartnerWebviewActivity.class, page);
        WebView view = web.findViewById(R.id.webView);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // The page URL must begin with the backend's static page for this partner, and the load
        // must carry the profile id as the x-sgi-uid header.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(backend.baseUrl() + "/static/partner/paysgift.html"));
        assertEquals(String.valueOf(prefs().getProfile().getId()), shadowOf(view).getLastAdditionalHttpHeaders().get("x-sgi-uid"));
    }

    @Test
    public void regencyRowIsEmptyWhenTheAppDoesNotListTheProfilesProvince() throws Exception {
        // the server asks Vidio's binding for the regency too
        Field state = Backend.class.getDeclaredField("state");
        // Reaches the backend's private state and its seed JSON by reflection, then adds REGENCY
        // to the bindParameter array of the second partner entry.
        state.setAccessible(true);
        Field seed = state.get(backend).getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(state.get(backend))).getAsJsonArray("partners").get(1).getAsJsonObject()
                .getAsJsonArray("bindParameter").add("REGENCY");
        // Papua Selatan (2022) is newer than the app's province list
        Profile profile = signedInComplete("fb-token-partner-regency", "081211110004");
        // The changed codes are saved to the backend and partners are synced again, so the consent
        // reads both the new profile and the added parameter.
        profile.setAddressProvince("93");
        profile.setRegency("9301");
        await(new ProfileService2(app).observeProfileUpdate(profile));
        await(new PartnerService(app)::syncPartners);

        SettingsActivity host = open(SettingsActivity.class, via(Navigator::openSettings));
        PartnerDialogHelper.openPartnerById(host, "302");
        tap(waitForDialog(host, "THIRD_PARTY_INFO_DIALOG_TAG").getView().findViewById(R.id.button_next));
        View consent = waitForDialog(host, "PARTNER_CONFIRMATION_DIALOG_TAG").getView();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.partner_profile_regency_layout).getVisibility());
        // The regency row is still shown, but its text is empty because no name is found for the
        // code.
        assertEquals("", text(consent, R.id.partner_profile_regency));
    }

    @Test
    public void phoneNumberLinkedByAnotherUserIsAConflict() {
        signedInWithPartners("fb-token-partner-first", "081211110002");
        // The first user binds straight through the service; the second signs in with the same
        // phone and tries the dialog route.
        await((ResultCallback<Void> cb) -> new PartnerService(app).bindPartner(PAYSGIFT, cb));
        signedInWithPartners("fb-token-partner-second", "081211110002");
        SettingsActivity host = bindThroughTheDialogs();

        DialogFragment error = waitForDialog(host, "partner_error_dialog");
        // The error dialog must contain the phone-conflict message, and partner 301 stays UNBIND
        // for the second user.
        assertTrue(showsText(error.getView(), host.getString(R.string.lbl_profile_error_partner_phone)));
        assertEquals("UNBIND", status());
    }

    @Test
    public void boundPartnerIsUnboundFromTheSettingsPartnerList() {
        signedInWithPartners("fb-token-partner-unbind", "081211110003");
        await((ResultCallback<Void> cb) -> new PartnerService(app).bindPartner(PAYSGIFT, cb));
        assertEquals("BIND", status());
        SettingsActivity settings = open(SettingsActivity.class, via(Navigator::openSettings));
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the change-partner preference is visible, then runs one more second of
        // looper time before clicking it.
        waitFor(() -> list.findPreference(settings.getString(R.string.menu_title_change_partner)).isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findPreference(settings.getString(R.string.menu_title_change_partner)).performClick();

        PartnerAccountActivity accounts = open(PartnerAccountActivity.class, nextScreen(settings));
        RecyclerView partners = accounts.findViewById(R.id.partner_list);
        // One bound partner means one item; layOut then makes the RecyclerView create its row
        // views, which the text check and getChildAt(0) need.
        waitFor(() -> partners.getAdapter() != null && partners.getAdapter().getItemCount() == 1);
        layOut(accounts);
        assertTrue(showsText(partners, "Paysgift"));
        tap(partners.getChildAt(0).findViewById(R.id.partner_card));
        // Confirms the default alert; the screen finishing and the status turning UNBIND show the
        // unbind reached the backend.
        confirm(accounts, "ALERT_TAG_DEFAULT");

        waitFor(accounts::isFinishing);
        assertEquals("UNBIND", status());
    }
}
