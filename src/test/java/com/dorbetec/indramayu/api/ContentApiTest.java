/*
 * Exercises the app's content features against the backend replacement: games, video contents and
 * packages, paysgift vouchers, partners, the inbox, transactions and the log upload. Each test
 * signs in with its own token, then calls a repository or service. `await` hands that call a
 * callback and returns what the callback delivers. Several tests check the returned data and then
 * read the local database or provider, or call the service again, to see that the change was
 * stored or reached the server.
 */
package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.core.data.TransactionDetail;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.VidioPackage;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import unnamed.ApiResult;
import unnamed.GameDao;
import unnamed.GameRepository;
import unnamed.InboxRepository;
import unnamed.LogReporter;
import unnamed.PartnerRepository;
import unnamed.PartnerService;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.TransactionService;
import unnamed.VideoContentService;
import unnamed.VideoPackageService;
import unnamed.VoucherService;

/** Games, videos, partners, the inbox, transactions, the log upload. */
public class ContentApiTest extends ApiTestBase {

    @Test
    public void gamesAreStoredAndTheActiveOnesReturned() {
        signIn("fb-token-games");
        // The method reference takes only the callback, so `await` can supply it; the single game
        // expected here is what the sign-in token's seed makes active.
        List<Game> games = await(new GameRepository(app)::loadGames);
        assertEquals(1, games.size());
        assertEquals("Tebak Gambar", games.get(0).getTitle());
    }

    @Test
    public void anUpcomingGameWhoseStartHasPassedIsUpdatedByTheNextRefresh() {
        signIn("fb-token-games-started");
        GameDao games = new GameDao(app);
        // the sign-in's offer sync stored the seed's second game as upcoming; its start has since passed
        Game puzzle = games.getGameById(802);
        // Asserting the stored sequence before any edit shows that the later title change comes
        // from `refreshGames` and not from the sign-in.
        assertEquals(1, puzzle.getSequence());
        // The stored row's start is moved one minute (60 000 ms) into the past through the content
        // provider, matched by id 802 passed as a string selection argument; the database then
        // sees the start as passed, whatever the object given to `refreshGames` holds.
        ContentValues started = new ContentValues();
        started.put("start_timestamp", System.currentTimeMillis() - 60_000);
        app.getContentResolver().update(DataContentProvider.gameUri, started, "id = ?", new String[] {"802"});

        // The in-memory game gets the same past start and a new title, so finding that title among
        // the active games shows `refreshGames` wrote the passed object over the stored one.
        puzzle.setStartTimestamp(System.currentTimeMillis() - 60_000);
        puzzle.setTitle("Puzzle Batik Musim Baru");
        games.refreshGames(Collections.singletonList(puzzle));
        // `anyMatch` is used because the active list may hold other games in an order the test
        // does not fix.
        assertTrue(games.getActiveGames().stream().anyMatch(g -> "Puzzle Batik Musim Baru".equals(g.getTitle())));
    }

    @Test
    public void videoContentsPackagesAndPaysgiftVouchersAreStored() {
        signIn("fb-token-videos");
        // The three syncs are independent; each result is checked by its first element or, for
        // paysgift, by its size of two.
        List<VidioContent> contents = await(new VideoContentService(app)::syncVideoContents);
        assertEquals("Kisah Pantura", contents.get(0).getTitle());
        List<VidioPackage> packages = await(new VideoPackageService(app)::syncVideoPackages);
        assertEquals("Paket Platinum 30 Hari", packages.get(0).getName());
        List<PaysgiftVoucher> paysgift = await(new VoucherService(app)::syncVouchers);
        assertEquals(2, paysgift.size());
    }

    @Test
    public void partnersSyncBindAndUnbind() {
        signIn("fb-token-partner");
        PartnerService partners = new PartnerService(app);
        // Two partners come back from the sync before any bind is tried.
        assertEquals(2, await(partners::syncPartners).size());

        // After the bind, the local repository holds PENDING while `syncPartnerStatus` delivers
        // BIND, so the status call reads a fresh status rather than the stored one.
        await((ResultCallback<Void> cb) -> partners.bindPartner(301, cb));
        assertEquals("PENDING", new PartnerRepository(app).findById(301).getStatus());
        assertEquals("BIND", await((ResultCallback<String> cb) -> partners.syncPartnerStatus(301, cb)));
        // Unbinding is checked the same way, through a second status call that must now deliver
        // UNBIND.
        await((ResultCallback<Void> cb) -> partners.unbindPartner(301, cb));
        assertEquals("UNBIND", await((ResultCallback<String> cb) -> partners.syncPartnerStatus(301, cb)));
    }

    @Test
    public void inboxListAndDelete() {
        signIn("fb-token-inbox");
        InboxRepository inbox = new InboxRepository(app);
        // The same "ANC" argument is used for both fetches, so the empty result after the delete
        // covers the same list.
        List<Inbox> news = await((ResultCallback<List<Inbox>> cb) -> inbox.fetchInbox("ANC", cb));
        assertEquals("Selamat datang", news.get(0).getSubject());

        // The list is empty afterwards, so the deleted first message was the only one under "ANC".
        await((ResultCallback<Void> cb) -> inbox.deleteInbox(news.get(0).getId(), cb));
        assertTrue(await((ResultCallback<List<Inbox>> cb) -> inbox.fetchInbox("ANC", cb)).isEmpty());
    }

    @Test
    public void transactionListDetailAndCancel() {
        signIn("fb-token-transactions");
        // The redeem comes before the package purchase so that the assertion below shows a redeem
        // adds nothing to the transaction list.
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        buyPackage(61, "Paket Platinum 30 Hari", 35000);
        TransactionService transactions = new TransactionService(app);
        // With `true` the list holds only the package order, whose id is then used for the detail,
        // the delete and the lookups below.
        List<Transaction> ongoing = await((ResultCallback<List<Transaction>> cb) -> transactions.loadTransactions(true, cb));
        assertEquals("a redeem makes a voucher, no order", 1, ongoing.size());
        String orderId = ongoing.get(0).getOrderId();

        TransactionDetail detail = await((ResultCallback<TransactionDetail> cb) -> transactions.loadTransactionDetail(orderId, cb));
        assertEquals("vidio", detail.getType());
        // The amount comes back as the string "35000" for the package bought for 35000.
        assertEquals("35000", detail.getTotalAmount());

        // After `deleteTransaction` the order appears in the `false` list, and the cached `true`
        // list is empty, so the local cache was updated as well.
        await((ResultCallback<ApiResult> cb) -> transactions.deleteTransaction(orderId, cb));
        List<Transaction> done = await((ResultCallback<List<Transaction>> cb) -> transactions.loadTransactions(false, cb));
        assertEquals(orderId, done.get(0).getOrderId());
        assertTrue(await((ResultCallback<List<Transaction>> cb) -> transactions.loadCachedTransactions(true, cb)).isEmpty());
    }

    @Test
    public void logUploadReachesTheServer() {
        signIn("fb-token-logs");
        // The count is taken after sign-in, so only the upload below is measured, whatever sign-in
        // itself reported.
        int before = backend.reportCount();
        // No screenshot is passed (null); the test only checks that one more report reached the
        // backend.
        await((ResultCallback<Void> cb) -> new LogReporter(app).uploadLogWithScreenshot("problem.txt", null, cb, true));
        assertEquals(before + 1, backend.reportCount());
    }
}
