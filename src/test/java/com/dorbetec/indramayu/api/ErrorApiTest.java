/*
 * Checks how the managers turn server refusals and a lost network into their own exception types,
 * reading the exception that `awaitError` returns. The cases are an expired session, maintenance,
 * redeem refusals and no network. Some tests first set up state: a session id the server does not
 * know, the backend's maintenance flag, a Play Integrity pass and a second user on the same
 * device. The redeem test runs its calls in order, and each refusal depends on the success before
 * it.
 */
package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SessionData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import unnamed.ChildPairedWithOtherDeviceException;
import unnamed.GameRepository;
import unnamed.InvalidAppIntegrityException;
import unnamed.LocalNetworkErrorException;
import unnamed.OfferDao;
import unnamed.OfferRedeemIneligibleException;
import unnamed.OfferSyncManager;
import unnamed.PlayIntegrityService;
import unnamed.ProfileService;
import unnamed.ProfileService2;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.ServerMaintenanceException;
import unnamed.ServerSessionExpiredException;

/** The server's refusals and a lost network, as the managers map them. */
public class ErrorApiTest extends ApiTestBase {

    @Test
    public void expiredSessionIsReportedAndKeepsTheUserData() {
        // The stored session's id is replaced with one the server does not know, so the next
        // request is answered as an expired session.
        Profile profile = signIn("fb-token-expired");
        SessionData stale = prefs().getSession();
        stale.setSessionId("session-the-server-forgot");
        prefs().saveSession(stale);

        assertTrue(awaitError(new ProfileService2(app)::fetchProfile) instanceof ServerSessionExpiredException);
        // After the error, the stored profile still has the signed-in id: mapping the expiry does
        // not clear the local user data.
        assertEquals(profile.getId(), prefs().getProfile().getId());
    }

    @Test
    public void maintenanceIsReported() {
        signIn("fb-token-maintenance");
        // The `finally` block switches maintenance off even if the assertion fails, so whatever
        // runs after talks to a working backend.
        backend.setMaintenance(true);
        try {
            assertTrue(awaitError((ResultCallback<List<Game>> cb) -> new GameRepository(app).loadGames(cb))
                    instanceof ServerMaintenanceException);
        } finally {
            backend.setMaintenance(false);
        }
    }

    @Test
    public void redeemRefusalsIntegrityAlreadyRedeemedAndStockEmpty() {
        signIn("fb-token-stock-1");
        // Refreshing the LIFE offers stores OF-1002 locally; the final `findById` reads that local
        // row.
        await((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("LIFE", cb));
        RedeemManager redeem = new RedeemManager(app);
        // This first redeem fails because no integrity check has passed yet on this device.
        assertTrue(awaitError((ResultCallback<Void> cb) -> redeem.submitRedeem(realId("OF-1002"), null, cb))
                instanceof InvalidAppIntegrityException);

        // the offer asks for a verified app: the device passes the Play Integrity check
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The nonce from `requestNonce` must be the one passed to `checkPlayIntegrity`, together
        // with the number 1234, and the check must deliver true.
        PlayIntegrityService integrity = new PlayIntegrityService(activity);
        String nonce = await(integrity::requestNonce);
        assertTrue(await((ResultCallback<Boolean> cb) -> integrity.checkPlayIntegrity(1234L, nonce, cb)));

        // The same user's second redeem of the offer is refused as ineligible, while the first one
        // after the integrity pass succeeds.
        await((ResultCallback<Void> cb) -> redeem.submitRedeem(realId("OF-1002"), null, cb));
        assertTrue(awaitError((ResultCallback<Void> cb) -> redeem.submitRedeem(realId("OF-1002"), null, cb))
                instanceof OfferRedeemIneligibleException);

        // a second user on this device takes the last one; then the stock is empty
        await((ResultCallback<Profile> cb) -> new ProfileService(app).fetchProfile("fb-token-stock-2", cb));
        // The second user's redeem succeeds, and the next one is mapped to
        // `ChildPairedWithOtherDeviceException`.
        await((ResultCallback<Void> cb) -> redeem.submitRedeem(realId("OF-1002"), null, cb));
        assertTrue(awaitError((ResultCallback<Void> cb) -> redeem.submitRedeem(realId("OF-1002"), null, cb))
                instanceof ChildPairedWithOtherDeviceException);
        // The locally stored offer now shows zero redeem codes left.
        assertEquals(0, new OfferDao(app).findById(realId("OF-1002")).getRedeemCodeLeft());
    }

    @Test
    public void lostNetworkIsReportedBeforeAnyRequest() {
        signIn("fb-token-offline");
        // The network is cut after sign-in, so only the refresh meets the lost connection and must
        // report `LocalNetworkErrorException`.
        goOffline();
        assertTrue(awaitError((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("GIFT", cb))
                instanceof LocalNetworkErrorException);
    }
}
