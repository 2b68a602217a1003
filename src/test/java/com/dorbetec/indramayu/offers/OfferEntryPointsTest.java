/*
 * Covers offer jobs that start outside the detail screen: device validation, a deep link carrying
 * an encrypted offer, and unique-code entry, preview and claim. Each test signs in and drives a
 * screen opened through the navigator. It then checks the next started activity, a dialog found by
 * tag, or the vouchers the backend holds. The validation test needs a complete profile and a
 * device id, both set before the screen opens.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;
import com.dorbetec.indramayu.view.offer.OfferDeepLinkActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferUniqueCodeEntryActivity;
import com.dorbetec.indramayu.view.offer.OfferUniqueCodePreviewActivity;
import com.dorbetec.indramayu.view.offer.OfferValidationActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import unnamed.CaptchaGenerator;
import unnamed.CipherUtils;
import unnamed.Navigator;
import unnamed.OfferDao;
import unnamed.ProfileService2;

/** The offer jobs reached from outside the detail: validation, the Samsung Members deep link and unique codes. */
public class OfferEntryPointsTest extends OffersTestBase {

    static final String CARE = realId("OF-4001");
    static final String UNIQUE = realId("OF-2001");

    @Test
    public void validationOpensTheOfferOnceAndRefusesTheSameDeviceAgain() {
        signInWithCompleteProfile("fb-validation");
        // The same device id is used for both validations, which is what lets the second one be
        // refused.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setImei(0, "356938035643809");
        Offer care = syncedOffer(CARE);
        Activity first = open(OfferValidationActivity.class,
                via(host -> Navigator.openOfferValidation(host, care, "", "", "", "", "", "")));
        // A successful validation finishes this screen and starts the offer's detail.
        waitFor(first::isFinishing);
        Intent detail = shadowOf(first).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CARE, ((Offer) detail.getParcelableExtra("BUNDLE_OFFER")).getOfferId());

        // Second validation of the same offer on the same device; the default alert with the
        // already-registered message is expected.
        FragmentActivity again = open(OfferValidationActivity.class,
                via(host -> Navigator.openOfferValidation(host, care, "", "", "", "", "", "")));
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("ALERT_TAG_DEFAULT") != null);
        Fragment error = again.getSupportFragmentManager().findFragmentByTag("ALERT_TAG_DEFAULT");
        assertEquals(app.getString(R.string.validation_error_device_already_registered),
                ((TextView) error.getView().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void deepLinkRedeemsTheOfferItCarries() throws Exception {
        signIn("fb-deeplink");
        String offerJson = "{\"id\":\"" + NORMAL + "\",\"name\":\"Es Teh Gratis\",\"promoType\":\"LIFE\","
                + "\"redeemType\":\"VOUCHER\",\"products\":[{\"id\":\"P-61\",\"name\":\"Es Teh\"}]}";
        // The offer JSON is encrypted with CipherUtils, hex-encoded, and passed as the sgidata
        // query parameter.
        Uri link = Uri.parse("https://s-gift.app/redeem?sgidata="
                + CipherUtils.stringToHex(CipherUtils.encrypt(offerJson, true)));
        FragmentActivity screen = open(OfferDeepLinkActivity.class, via(host -> Navigator.openOfferDeepLink(host, link)));

        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        CaptchaFragmentDialog confirm = (CaptchaFragmentDialog) screen.getSupportFragmentManager().findFragmentByTag("TAG");
        assertEquals("Es Teh Gratis", ((TextView) confirm.getView().findViewById(R.id.offer_name)).getText().toString());
        // The captcha text is read from the dialog's private generator and typed in, so the
        // confirm tap passes the check.
        Field generator = CaptchaFragmentDialog.class.getDeclaredField("captchaHelper");
        generator.setAccessible(true);
        ((EditText) confirm.getView().findViewById(R.id.captcha_edittext))
                .setText(((CaptchaGenerator) generator.get(confirm)).getText());
        confirm.getView().findViewById(R.id.term_condition_object_yes).performClick();

        waitFor(() -> !serverVouchers().isEmpty());
        assertEquals(NORMAL, serverVouchers().get(0).getOfferId());
        // The voucher must carry the offer id and the id of the JSON's first product.
        assertEquals("P-61", serverVouchers().get(0).getProductId());
    }

    @Test
    public void uniqueCodeEntryPreviewAndClaimUnlockTheOffer() throws Exception {
        signIn("fb-unique");
        FragmentActivity entry = open(OfferUniqueCodeEntryActivity.class, via(Navigator::openUniqueCodeEntry));
        ((EditText) entry.findViewById(R.id.et_unique_code_input)).setText("idm-2024-aaaa");
        entry.findViewById(R.id.btn_unique_code_use).performClick();
        answerCaptcha(entry);

        // The preview starts only after the server answers, so peek, which leaves the intent in
        // place, is polled before get takes it.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent preview = shadowOf(entry).getNextStartedActivity();
        assertEquals(OfferUniqueCodePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent is opened as a real activity to continue the flow.
        FragmentActivity claim = open(OfferUniqueCodePreviewActivity.class, preview);
        assertEquals("Hadiah Kode Unik", ((TextView) claim.findViewById(R.id.text_promo_name)).getText().toString());
        // the button drops taps in the first 3 s of the clock (a device's clock counts from boot)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
        claim.findViewById(R.id.button_preview_next).performClick();
        // Confirms the claim dialog; the screen then must finish with RESULT_OK.
        tapDialog(claim, "ALERT_TAG_DEFAULT", true);

        assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());
        assertTrue(claim.isFinishing());
        // After the claim, the offer is expected locally, found both by syncedOffer and in the
        // offer DAO.
        assertNotNull(syncedOffer(UNIQUE));
        assertEquals(UNIQUE, new OfferDao(app).findById(UNIQUE).getOfferId());
    }

    /**
     * Signs in, fills the profile fields, and awaits the profile update, so the validation screen
     * opens with a complete profile.
     */
    private void signInWithCompleteProfile(String token) {
        signIn(token);
        Profile profile = prefs().getProfile();
        profile.setName("Rina Kartika");
        profile.setPhoneNumber("081234567890");
        profile.setDateOfBirth("1990-01-31");
        profile.setGender("F");
        profile.setAddressProvince("32");
        profile.setRegency("3212");
        await(new ProfileService2(app).observeProfileUpdate(profile));
    }
}
