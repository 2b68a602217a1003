/*
 * Tests the transaction screens. order loads the ongoing or completed transactions through
 * TransactionService and picks the one with a matching product name, so each bought package needs
 * a distinct name. tab returns the view of the first attached fragment of a given class. The tests
 * buy packages and cancel one, then check which tab lists each. They also check the signed-out
 * hint with its login button, and a waiting payment's deadline, total and cancel, compared with
 * the server's stored transaction.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.view.transaction.TransactionDetailActivity;
import com.dorbetec.indramayu.view.transaction.TransactionListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import unnamed.ActiveTransactionFragment;
import unnamed.ApiResult;
import unnamed.HistoryTransactionFragment;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.TransactionService;

/** The transactions: the web store's orders in the ongoing and completed tabs, a waiting payment's detail and its cancel. */
public class TransactionTest extends VoucherTestBase {

    /** The user's order of the package, as the app lists it. */
    private Transaction order(boolean ongoing, String packageName) {
        // true loads the ongoing list and false the completed list.
        List<Transaction> listed = await((ResultCallback<List<Transaction>> cb) -> new TransactionService(app).loadTransactions(ongoing, cb));
        // Throws if no listed transaction has this product name.
        return listed.stream().filter(t -> t.getProductName().equals(packageName)).findFirst().get();
    }

    private View tab(TransactionListActivity screen, Class<? extends Fragment> type) {
        // Throws NoSuchElementException if no attached fragment is of the given type.
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void ongoingAndCompletedTransactionsAreListedInTheirTabs() {
        signIn("fb-token-vouchers-transactions");
        // Two distinct packages are bought so that one can move to the completed tab while the
        // other stays ongoing.
        buyPackage(61, "Paket Platinum 30 Hari", 35000);
        buyPackage(62, "Paket Emas 14 Hari", 27500);
        String cancelled = order(true, "Paket Emas 14 Hari").getOrderId();
        // Deleting the Emas order is what moves it out of the ongoing list.
        await((ResultCallback<ApiResult> cb) -> new TransactionService(app).deleteTransaction(cancelled, cb));
        TransactionListActivity screen = open(TransactionListActivity.class, via(Navigator::openTransactions));

        ViewPager pager = screen.findViewById(R.id.vp_tabs);
        // Page 0 must be the ongoing tab, both by its title and by its fragment class.
        assertEquals("Transaksi Berlangsung", pager.getAdapter().getPageTitle(0));
        assertTrue(((unnamed.TransactionPagerAdapter) pager.getAdapter()).getItem(0) instanceof ActiveTransactionFragment);
        RecyclerView ongoing = tab(screen, ActiveTransactionFragment.class).findViewById(R.id.recycler_view);
        RecyclerView completed = tab(screen, HistoryTransactionFragment.class).findViewById(R.id.recycler_view);
        // an empty tab shows its empty-state row: wait for the server's transactions, not for any row
        waitFor(() -> rows(ongoing) > 0 && showsText(ongoing, "Paket Platinum 30 Hari")
                && rows(completed) > 0 && showsText(completed, "Paket Emas 14 Hari"));
        // Neither package may appear in the other tab as well.
        assertFalse(showsText(ongoing, "Paket Emas 14 Hari"));
        assertFalse(showsText(completed, "Paket Platinum 30 Hari"));
    }

    @Test
    public void signedOutTheTransactionsAskToSignIn() {
        provision();
        TransactionListActivity screen = open(TransactionListActivity.class, via(Navigator::openTransactions));
        // Signed out, the empty layout shows in place of the tab layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        tap(screen, R.id.btn_login);
        // The login button must start LoginActivity, matched here by its class name as a string.
        assertEquals("com.dorbetec.indramayu.view.LoginActivity", started(screen).getComponent().getClassName());
    }

    @Test
    public void aWaitingPaymentShowsItsDeadlineAndIsCancelledFromItsButton() throws Exception {
        signIn("fb-token-vouchers-cancel");
        buyPackage(61, "Paket Platinum 30 Hari", 35000);
        Transaction order = order(true, "Paket Platinum 30 Hari");
        TransactionDetailActivity screen = open(TransactionDetailActivity.class,
                via(host -> Navigator.openTransactionDetail(host, order, "waiting")));

        TextView deadline = screen.findViewById(R.id.payment_deadline_text);
        // The deadline is filled in after loading, so the test waits for any text before comparing
        // it.
        waitFor(() -> deadline.getText().length() > 0);
        List<JsonObject> transactions = server("transactions");
        JsonObject stored = transactions.stream().filter(t -> t.get("orderId").getAsString().equals(order.getOrderId()))
                .findFirst().get();
        // The deadline shown must equal the server's expiredDate string exactly, and the total
        // must read 35000 with no formatting.
        assertEquals(stored.get("expiredDate").getAsString(), deadline.getText().toString());
        assertEquals("35000", ((TextView) screen.findViewById(R.id.total_payment_text)).getText().toString());
        assertFalse("the cancel dialog shows only from its button", showsDialog(screen));

        tap(screen, R.id.detail_second_button);
        // Confirming the cancel dialog finishes the screen and cancels the order on the server.
        confirm(shownDialog(screen));
        waitFor(screen::isFinishing);
        // stored is read after the cancel, so it must be the server's live record for the status
        // change to show.
        assertEquals("CANCEL", stored.get("status").getAsString());
        // The cancelled order must then be listed among the completed transactions.
        assertEquals(order.getOrderId(), order(false, "Paket Platinum 30 Hari").getOrderId());
    }
}
