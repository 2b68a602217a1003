/*
 * Covers the offer flows end to end: syncing offers and categories into the database, redeeming,
 * syncing vouchers down, sending offline claims up, and unlocking offers by unique code. Results
 * are checked both in what the callbacks deliver and in the DAOs' stored rows. The claim test
 * edits the voucher table through the content provider to replay a claim whose answer was lost.
 * The unique-code tests compare the offer ids that `ids` collects, keeping the list's order.
 */
package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.DealsCategoryRepository;
import unnamed.OfferCategoryDao;
import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.OfferUniqueAlreadyExistsException;
import unnamed.OfferUniqueConflictException;
import unnamed.OfferUniqueExpiredException;
import unnamed.OfferUniqueNotFoundException;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;

/** Offers and categories into the database, redeem, voucher sync, claim, unique codes. */
public class OfferApiTest extends ApiTestBase {

    @Test
    public void offersAndCategoriesSyncIntoTheDatabase() {
        signIn("fb-token-offers");
        List<Offer> gifts = await((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("GIFT", cb));
        // OF-1001 is stored too, but hidden until the device is near one of its places
        assertEquals(List.of(realId("OF-1003")), ids(gifts));
        // Although hidden from the GIFT list, OF-1001's stored row carries 20 redeem codes left.
        assertEquals(20, new OfferDao(app).findById(realId("OF-1001")).getRedeemCodeLeft());

        // The categories sync delivers its list and also stores categories; the local DAO returns
        // four with `findAll(true)`.
        List<DealsCategory> deals = await((ResultCallback<List<DealsCategory>> cb) ->
                new DealsCategoryRepository(app).syncDealsCategories(false, cb));
        assertEquals("Pulsa & Data", deals.get(0).getName());
        assertEquals(4, new OfferCategoryDao(app).findAll(true).size());
    }

    @Test
    public void redeemedVoucherSyncsToThisDevice() {
        signIn("fb-token-redeem");
        // One redeem makes exactly one voucher: the sync delivers one for OF-1001, and the local
        // DAO holds one too.
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));

        List<Voucher> vouchers = await(new VoucherSyncManager(app)::syncVouchers);
        assertEquals(1, vouchers.size());
        assertEquals(realId("OF-1001"), vouchers.get(0).getOfferId());
        assertEquals(1, new VoucherDao(app).getAllVouchers().size());
    }

    @Test
    public void offlineClaimReachesTheServerAndARepeatedClaimCountsAsDone() {
        signIn("fb-token-claim");
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        Voucher voucher = await(new VoucherSyncManager(app)::syncVouchers).get(0);
        VoucherDao vouchers = new VoucherDao(app);
        // the user claimed it at an outlet while offline
        vouchers.markClaimed(voucher.getOfferId(), voucher.getRedeemCode(), "4321", System.currentTimeMillis());

        // `syncClaimedVouchers(false)` reports success, and the local voucher's synchronized
        // status becomes 1.
        assertTrue(new VoucherSyncManager(app).syncClaimedVouchers(false));
        assertEquals(1, vouchers.findVoucher(voucher.getOfferId(), voucher.getRedeemCode()).getSynchronizedStatus());
        // A fresh voucher sync shows the server recorded the claim, with claim status 1.
        assertEquals(1, await(new VoucherSyncManager(app)::syncVouchers).get(0).getClaimStatus());

        // the answer to a claim got lost: sent again, the server's "already claimed" marks it done
        ContentValues unsynced = new ContentValues();
        // With a null selection, the update resets `synchronized_status` to 0 on every voucher
        // row, so the claim is sent again.
        unsynced.put("synchronized_status", 0);
        app.getContentResolver().update(DataContentProvider.voucherUri, unsynced, null, null);
        // The repeated claim still reports success and sets the status back to 1.
        assertTrue(new VoucherSyncManager(app).syncClaimedVouchers(false));
        assertEquals(1, vouchers.findVoucher(voucher.getOfferId(), voucher.getRedeemCode()).getSynchronizedStatus());
    }

    @Test
    public void uniqueCodeShowsItsOffersThenUnlocksThem() {
        signIn("fb-token-code");
        OfferSyncManager offers = new OfferSyncManager(app);
        // With `false` the call delivers a preview list of the code's offers; the code is given
        // here in lower case.
        OfferUniqueList preview = await((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("idm-2024-aaaa", false, cb));
        assertEquals(realId("OF-2001"), preview.getOffers().get(0).getOfferId());

        // With `true` the upper-case form of the same code unlocks the offers and delivers null;
        // the GIFT refresh then contains OF-2001.
        assertNull(await((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("IDM-2024-AAAA", true, cb)));
        List<Offer> gifts = await((ResultCallback<List<Offer>> cb) -> offers.refreshOffers("GIFT", cb));
        assertTrue(ids(gifts).contains(realId("OF-2001")));
    }

    @Test
    public void uniqueCodeRefusalsAreMapped() {
        // The owner's priv card number is kept to compare with the conflict's details at the end.
        String owner = signIn("fb-token-code-owner").getPrivCard().getNumber();
        OfferSyncManager offers = new OfferSyncManager(app);
        // The first unlock with `true` succeeds; a preview of the same code by the same user is
        // then refused as already existing.
        await((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("IDM-2024-BBBB", true, cb));
        assertTrue(awaitError((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("IDM-2024-BBBB", false, cb))
                instanceof OfferUniqueAlreadyExistsException);
        // Each code below is expected to map to a different exception: the 2023 code as expired
        // and the all-zero one as not found.
        assertTrue(awaitError((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("IDM-2023-OLD1", false, cb))
                instanceof OfferUniqueExpiredException);
        assertTrue(awaitError((ResultCallback<OfferUniqueList> cb) -> offers.syncUniqueCode("IDM-0000-NONE", false, cb))
                instanceof OfferUniqueNotFoundException);

        // A second user signs in and asks for the owner's code, which is refused as a conflict.
        signIn("fb-token-code-other");
        Throwable conflict = awaitError((ResultCallback<OfferUniqueList> cb) ->
                new OfferSyncManager(app).syncUniqueCode("IDM-2024-BBBB", false, cb));
        // The conflict exception carries the used code, whose SGI id equals the owner's card
        // number.
        assertEquals(owner, ((OfferUniqueConflictException) conflict).getUsedUniqueCode().getSgiId());
    }

    /**
     * Keeps the offers' order, so comparing against `List.of` checks order as well as content.
     */
    private static List<String> ids(List<Offer> offers) {
        List<String> ids = new ArrayList<>();
        for (Offer offer : offers) {
            ids.add(offer.getOfferId());
        }
        return ids;
    }
}
