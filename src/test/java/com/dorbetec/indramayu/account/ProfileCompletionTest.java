/*
 * Drives the opening profile form in Robolectric, from sign-in to save. Each test signs in, opens
 * the form with the intent that Navigator.openOpeningProfile starts, fills the person page, then
 * moves to the address page and submits. The helpers must run in that order:
 * fillAddressPageAndSave taps the next-step button once to reach the second page and once more to
 * save. Results are checked on screen (the form finishing, the next screen, a toast) and on the
 * backend by reading the profile back through ProfileService2.fetchProfile.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;
import com.dorbetec.indramayu.view.widget.LabelledSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import unnamed.Navigator;
import unnamed.ProfileService2;

/** First profile completion: two pages (person, address with provinces from the assets), saved to the backend. */
public class ProfileCompletionTest extends AccountTestBase {

    private Activity openForm(String token) {
        signIn(token);
        // via runs the Navigator call from a throwaway host screen and returns the intent it
        // started, failing if it started none; open then launches the form from that intent.
        return open(OpeningProfileActivity.class, via(host -> Navigator.openOpeningProfile(host, false)));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((LabelledSpinner) screen.findViewById(spinner)).getSpinner().setSelection(position, false);
    }

    private void fillPersonPage(Activity form, String name, String email) {
        layOut(form);
        type(form, R.id.input_name, name);
        type(form, R.id.input_phone, "081298765432");
        type(form, R.id.input_email, email);
        // The date is formatted as "dd MMMM yyyy" in the default locale, and GregorianCalendar
        // counts months from 0, so (1990, 7, 17) is 17 August 1990.
        type(form, R.id.input_dob, new SimpleDateFormat("dd MMMM yyyy").format(new GregorianCalendar(1990, 7, 17).getTime()));
        choose(form, R.id.gender, 1);
        // Idling after the last input lets the main-thread work posted in reaction to the edits
        // run before the caller reads the next-step button.
        idle();
    }

    private void fillAddressPageAndSave(Activity form) {
        form.findViewById(R.id.button_next_step).performClick();
        layOut(form);
        type(form, R.id.input_address, "Jl. Siliwangi 5");
        choose(form, R.id.province, 1);
        // The province choice is allowed to settle before the regency is chosen, so the regency
        // pick happens after the province change has been handled.
        idle();

        choose(form, R.id.regency, 1);
        type(form, R.id.input_postal_code, "45211");
        idle();
        // Every address field is set by this point, so the button must be enabled; this second
        // click is the save.
        assertTrue(form.findViewById(R.id.button_next_step).isEnabled());
        form.findViewById(R.id.button_next_step).performClick();
    }

    @Test
    public void completedProfileIsSavedToTheBackendAndTheDashboardOpens() {
        Activity form = openForm("fb-token-opening");
        fillPersonPage(form, "Rina Kartika", "rina@example.com");
        fillAddressPageAndSave(form);

        // waitFor idles the main looper until the form finishes, and fails after its timeout if it
        // never does.
        waitFor(form::isFinishing);
        assertEquals(DashboardActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        // A fresh ProfileService2 reads the stored profile from the backend, so the checks do not
        // depend on the form's own fields.
        Profile saved = await(new ProfileService2(app)::fetchProfile);
        assertEquals("Rina Kartika", saved.getName());
        assertEquals("rina@example.com", saved.getEmailAddress());
        assertEquals("45211", saved.getPostalCode());
        assertFalse(saved.getAddressProvince().isEmpty());
        // A false flag shows the backend counts the saved profile as complete.
        assertFalse(saved.isNeedProfileUpdate());
    }

    @Test
    public void emptyNameStopsTheFormAndInvalidEmailIsRefused() {
        Activity form = openForm("fb-token-opening-bad");
        fillPersonPage(form, "", "rina@example.com");
        // The button stays disabled, so the form is still on the person page when it is refilled.
        assertFalse("an empty name must block the next step", form.findViewById(R.id.button_next_step).isEnabled());

        fillPersonPage(form, "Rina Kartika", "rina-at-example");
        fillAddressPageAndSave(form);
        // The bad email is refused with a toast rather than a save. The test waits for that toast,
        // then checks that the form stays open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(form.isFinishing());
        // The backend name is still "", so nothing from the refused form was saved.
        assertEquals("", await(new ProfileService2(app)::fetchProfile).getName());
    }
}
