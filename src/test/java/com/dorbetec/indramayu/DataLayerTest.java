/*
 * Exercises the local data layer in the Robolectric app. The content provider must answer queries
 * on four table URIs, and OfferDao stores, reads back and, on an empty sync, drops an offer.
 * CipherUtils must round-trip a payload under either key, and AppPreferences keeps session and
 * profile in storage that outlives its singleton. The preferences test clears that singleton by
 * reflection to act as a new process.
 */
package com.dorbetec.indramayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SessionData;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import unnamed.AppPreferences;
import unnamed.CipherUtils;
import unnamed.OfferDao;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void providerCreatesTheTablesAndOfferDaoKeepsAnOffer() {
        for (android.net.Uri uri : new android.net.Uri[]{DataContentProvider.voucherUri, DataContentProvider.inboxUri,
                DataContentProvider.outletUri, DataContentProvider.gameUri}) {
            // Every URI must yield a cursor; the URI text is the failure message, so a failing run
            // names which table URI broke.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            assertNotNull(uri.toString(), cursor);
            cursor.close();
        }

        Offer offer = new Offer();
        offer.setOfferId("OF-1");
        offer.setName("Diskon Kopi");
        offer.setPromoType("GIFT");
        offer.setStartTimestamp(1000L);
        // The end lies 86,400,000 ms (one day) past now and the start near the epoch, so the
        // offer's window covers the moment the test runs.
        offer.setEndTimestamp(System.currentTimeMillis() + 86400000L);
        offer.setRedeemCodeLeft(5);
        offer.setCities(Collections.singletonList("Indramayu"));
        OfferDao dao = new OfferDao(context);
        assertTrue(dao.insertOffer(offer, false));

        Offer read = dao.findById("OF-1");
        assertEquals("Diskon Kopi", read.getName());
        assertEquals(5, read.getRedeemCodeLeft());

        // a sync without the offer removes it
        assertTrue(dao.syncOffers("GIFT", Collections.<Offer>emptyList(), false));
        assertNull(dao.findById("OF-1"));
    }

    @Test
    public void cipherUtilsEncryptsAndDecryptsWithBothKeys() {
        String payload = "{\"offerId\":\"OF-1\",\"redeemCode\":\"ABC\"}";
        // Each key choice must round-trip, and the ciphertext must not carry the offer id in plain
        // text.
        for (boolean secondKey : new boolean[]{false, true}) {
            String encrypted = CipherUtils.encrypt(payload, secondKey);
            assertNotNull(encrypted);
            assertTrue(!encrypted.contains("OF-1"));
            assertEquals(payload, CipherUtils.decrypt(encrypted, secondKey));
        }
        // Text encrypted with the second key and decrypted with the first gives null, not an
        // exception or garbled text, so the two keys are not interchangeable.
        assertNull(CipherUtils.decrypt(CipherUtils.encrypt(payload, true), false));
    }

    @Test
    public void appPreferencesKeepSessionAndProfileAcrossInstances() throws Exception {
        // Clears the singleton first so an instance left by an earlier test in the same JVM cannot
        // hand back cached values.
        newProcess();
        SessionData session = new SessionData();
        session.setSessionId("S-42");
        Profile profile = new Profile();
        profile.setId(7L);
        profile.setName("Budi");
        AppPreferences.getInstance(context).saveSession(session);
        AppPreferences.getInstance(context).saveProfile(profile);

        // Clearing it again makes getInstance build a new object, so the reads below come from
        // what was stored, not from fields of the old instance.
        newProcess();
        AppPreferences fresh = AppPreferences.getInstance(context);
        assertEquals("S-42", fresh.getSession().getSessionId());
        assertEquals(7L, fresh.getProfile().getId());
        assertEquals("Budi", fresh.getProfile().getName());
    }

    /** A new process: the preferences singleton is built again from what is stored. */
    private static void newProcess() throws Exception {
        // The static field is looked up by the name instance and set to null; renaming that field
        // in AppPreferences breaks every caller of this helper.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
