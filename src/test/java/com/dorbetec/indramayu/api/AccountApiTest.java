/*
 * Calls the account managers directly against the backend, with no screens. It covers
 * provisioning, Facebook sign-in through the base class's signIn, Google and Samsung account
 * sign-in through ProfileService, profile fetch, update and avatar upload through ProfileService2,
 * and the Care+ status. await turns each callback or observable into a return value: it idles the
 * main looper until the callback answers and fails the test on an error. Each sign-in here follows
 * provision, which stores the session and device id.
 */
package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungAccountData;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import unnamed.DeviceProtection;
import unnamed.ProfileService;
import unnamed.ProfileService2;
import unnamed.ResultCallback;
import unnamed.SamsungCarePlusPolicyRepository;

/** Provisioning, the three sign-ins as the login screen runs them through ProfileService, the profile, Care+. */
public class AccountApiTest extends ApiTestBase {

    @Test
    public void provisioningStoresTheSessionAndDeviceId() {
        provision();
        // Provisioning stores a positive device id, and the session holds the same id.
        assertTrue(prefs().getDeviceIdentifierId() > 0);
        assertEquals(prefs().getSession().getDeviceIdentifierId(), prefs().getDeviceIdentifierId());
    }

    @Test
    public void facebookSignInCreatesTheUserAndStoresTheProfile() {
        Profile profile = signIn("fb-token-budi");
        assertEquals(profile.getId(), prefs().getProfile().getId());
        // A newly created user's privilege card number starts with "SGI".
        assertTrue(profile.getPrivCard().getNumber().startsWith("SGI"));
        // A fresh ProfileService2 reports signed in from what the sign-in stored.
        assertTrue(new ProfileService2(app).isLoggedIn());
    }

    @Test
    public void googleSignInFindsTheSameUserAgain() {
        provision();
        ProfileService service = new ProfileService(app);
        // The same Google id signed in with two different tokens yields one user: the id, not the
        // token, picks the account.
        Profile first = await((ResultCallback<Profile> cb) -> service.loginWithGoogle("google-id-sari", "g-token-1", cb));
        Profile again = await((ResultCallback<Profile> cb) -> service.loginWithGoogle("google-id-sari", "g-token-2", cb));
        assertTrue(first.getId() > 0);
        assertEquals(first.getId(), again.getId());
    }

    @Test
    public void samsungAccountSignInAfterTheRegisteredEmailCheck() {
        provision();
        ProfileService service = new ProfileService(app);
        SamsungAccountData account = await((ResultCallback<SamsungAccountData> cb) ->
                service.fetchSamsungAccount("dewi@example.com", "sa-user-dewi", cb));
        // Before the Samsung account sign-in the account reads as unbound. The same lookup after
        // sign-in reads it as bound.
        assertFalse(account.isBound());

        Profile profile = await((ResultCallback<Profile> cb) -> service.loginWithSamsungAccount("sa-user-dewi", "sa-token", cb));
        assertEquals(profile.getId(), prefs().getProfile().getId());
        SamsungAccountData bound = await((ResultCallback<SamsungAccountData> cb) ->
                service.fetchSamsungAccount("dewi@example.com", "sa-user-dewi", cb));
        assertTrue(bound.isBound());
    }

    @Test
    public void profileFetchUpdateAndAvatarUpload() throws Exception {
        signIn("fb-token-agus");
        ProfileService2 profiles = new ProfileService2(app);
        Profile profile = await(profiles::fetchProfile);
        // A user just created by sign-in is marked as needing a profile update. Setting the name
        // and phone clears that mark.
        assertTrue(profile.isNeedProfileUpdate());

        profile.setName("Agus Salim");
        profile.setPhoneNumber("081234567890");
        Profile updated = await(profiles.observeProfileUpdate(profile));
        assertEquals("Agus Salim", updated.getName());
        assertFalse(updated.isNeedProfileUpdate());
        // The update is also written to the locally stored profile.
        assertEquals("081234567890", prefs().getProfile().getPhoneNumber());

        File photo = File.createTempFile("avatar", ".jpg");
        // The file starts with 0xFF 0xD8, the JPEG start-of-image marker, followed by three filler
        // bytes.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        Profile withAvatar = await(profiles.observeProfileUpload(photo));
        // The uploaded avatar is served from the backend's own base URL.
        assertTrue(withAvatar.getAvatar().getUrl().startsWith(backend.baseUrl()));
    }

    @Test
    public void carePlusStatusIsStored() {
        signIn("fb-token-care");
        DeviceProtection protection = await(new ProfileService2(app)::fetchCarePlusInfo);
        assertTrue(protection.getScreenProtectionStatus().isActive());
        assertEquals("SCP-0001", protection.getSamsungCarePlusList().get(0).getPolicyId());
        // The fetched policy is stored both in the local policy repository and in the preferences.
        assertNotNull(new SamsungCarePlusPolicyRepository(app).findByPolicyId("SCP-0001"));
        assertEquals("SCP-0001", prefs().getCarePlusPolicy().getPolicyId());
    }
}
