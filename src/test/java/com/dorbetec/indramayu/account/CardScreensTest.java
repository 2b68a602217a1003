/*
 * Checks three account cards, each opened with the intent Navigator builds. The privilege card
 * shows the profile's name and formatted card number and finishes on a tap. The care card shows
 * the contract number it was opened for. The screen-protection card shows its title, the same
 * number and a validity text.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.ProfileCardActivity;
import com.dorbetec.indramayu.view.SamsungCareCardActivity;
import com.dorbetec.indramayu.view.ScreenProtectionCardActivity;

import org.junit.Test;

import java.time.Duration;

import unnamed.Navigator;
import unnamed.ProfileService2;

/** The account tab's cards: privilege card, Care+ policy card, screen-protection card; a tap closes each. */
public class CardScreensTest extends AccountTestBase {

    /**
     * Signs in, saves a name to the backend and fetches the Care+ info before any card opens. It
     * returns the profile from preferences, whose privilege card supplies the expected number.
     */
    private Profile signedInWithCare(String token) {
        signIn(token);
        ProfileService2 profiles = new ProfileService2(app);
        Profile profile = await(profiles::fetchProfile);
        profile.setName("Sari Wulandari");
        await(profiles.observeProfileUpdate(profile));
        await(profiles::fetchCarePlusInfo);
        return prefs().getProfile();
    }

    @Test
    public void privilegeCardShowsNameAndNumberAndClosesOnTap() {
        Profile profile = signedInWithCare("fb-token-card-priv");
        Activity card = open(ProfileCardActivity.class, via(Navigator::openProfileCard));

        assertEquals("Sari Wulandari", text(card.getWindow().getDecorView(), R.id.privilegeCardNameTextView));
        assertEquals(profile.getPrivCard().getFormattedNumber(),
                text(card.getWindow().getDecorView(), R.id.privilegeCardIdTextView));
        // Robolectric's clock and the main looper both move 800 ms ahead before the tap, so timed
        // work posted when the card opened has run.
        SystemClock.sleep(800);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        card.findViewById(R.id.privilegeCardImageView).performClick();
        // isFinishing shows the tap called finish; the activity is not yet destroyed.
        assertTrue(card.isFinishing());
    }

    @Test
    public void careCardShowsThePolicyItIsOpenedFor() {
        signedInWithCare("fb-token-card-care");
        // The contract number handed to Navigator is the one the card must show after its label.
        Activity card = open(SamsungCareCardActivity.class, via(host -> Navigator.openCareCard(host, "SCP-0001")));

        assertEquals("No. Kontrak: SCP-0001", text(card.getWindow().getDecorView(), R.id.SCCardIdTextView));
        assertEquals("Samsung Care+ 1 Tahun", text(card.getWindow().getDecorView(), R.id.SCCardTypeTextView));
        // Only the label prefix is checked; the dates after it are not compared.
        assertTrue(text(card.getWindow().getDecorView(), R.id.SCCardPeriodTextView).startsWith("Masa Berlaku: "));
    }

    @Test
    public void screenProtectionCardShowsTitleNumberAndPeriod() {
        Profile profile = signedInWithCare("fb-token-card-screen");
        Activity card = open(ScreenProtectionCardActivity.class, via(Navigator::openScreenProtectionCard));

        // The title comes from string resources, while the number must match the privilege card
        // stored with the profile.
        assertEquals(card.getString(R.string.screen_protection_card_title),
                text(card.getWindow().getDecorView(), R.id.privilege_name));
        assertEquals(profile.getPrivCard().getFormattedNumber(), text(card.getWindow().getDecorView(), R.id.privilege_id));
        assertTrue(text(card.getWindow().getDecorView(), R.id.privilege_duration).startsWith("Masa Berlaku "));
    }
}
