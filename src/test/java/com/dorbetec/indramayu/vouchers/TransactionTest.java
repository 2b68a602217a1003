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
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.view.transaction.TransactionDetailActivity;
import com.dorbetec.indramayu.view.transaction.TransactionListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import unnamed.ActiveTransactionFragment;
import unnamed.HistoryTransactionFragment;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.TransactionService;

/** The transactions: ongoing and completed tabs, a waiting payment's detail and its cancel. */
public class TransactionTest extends VoucherTestBase {

    /** The web store records a mobile top-up order of the user (the app only reads these). */
    private void storeOrder(Profile user, String orderId, String status) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("_userId", user.getId());
        order.addProperty("_offerId", "PULSA");
        order.addProperty("_redeemCode", "RC-" + orderId);
        order.addProperty("orderId", orderId);
        order.addProperty("status", status);
        order.addProperty("type", "mobile");
        order.addProperty("productName", "Pulsa 50rb");
        order.addProperty("uniqueNumber", "081234567890");
        order.addProperty("transactionTime", "2024-05-01 10:00:00");
        order.addProperty("expiredDate", "2024-05-02 10:00:00");
        order.addProperty("totalAmount", "51000");
        List<JsonObject> transactions = server("transactions");
        transactions.add(order);
    }

    private View tab(TransactionListActivity screen, Class<? extends Fragment> type) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void ongoingAndCompletedTransactionsAreListedInTheirTabs() throws Exception {
        Profile user = signIn("fb-token-vouchers-transactions");
        redeem(OFFLINE, "P-71");
        storeOrder(user, "ORD-PULSA-DONE", "SUCCESS_PRODUCT");
        TransactionListActivity screen = open(TransactionListActivity.class, via(Navigator::openTransactions));

        ViewPager pager = screen.findViewById(R.id.vp_tabs);
        assertEquals("Transaksi Berlangsung", pager.getAdapter().getPageTitle(0));
        assertTrue(((unnamed.TransactionPagerAdapter) pager.getAdapter()).getItem(0) instanceof ActiveTransactionFragment);
        RecyclerView ongoing = tab(screen, ActiveTransactionFragment.class).findViewById(R.id.recycler_view);
        RecyclerView completed = tab(screen, HistoryTransactionFragment.class).findViewById(R.id.recycler_view);
        // an empty tab shows its empty-state row: wait for the server's transactions, not for any row
        waitFor(() -> rows(ongoing) > 0 && showsText(ongoing, "Diskon Bakso 30%")
                && rows(completed) > 0 && showsText(completed, "Pulsa 50rb"));
        assertFalse(showsText(ongoing, "Pulsa 50rb"));
        assertFalse(showsText(completed, "Diskon Bakso 30%"));
    }

    @Test
    public void signedOutTheTransactionsAskToSignIn() {
        provision();
        TransactionListActivity screen = open(TransactionListActivity.class, via(Navigator::openTransactions));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        tap(screen, R.id.btn_login);
        assertEquals("com.dorbetec.indramayu.view.LoginActivity", started(screen).getComponent().getClassName());
    }

    @Test
    public void aWaitingPaymentShowsItsDeadlineAndIsCancelledFromItsButton() throws Exception {
        Profile user = signIn("fb-token-vouchers-cancel");
        storeOrder(user, "ORD-PULSA-WAIT", "SETTLEMENT");
        List<Transaction> waiting = await((ResultCallback<List<Transaction>> cb) -> new TransactionService(app).loadTransactions(true, cb));
        Transaction order = waiting.stream().filter(t -> t.getOrderId().equals("ORD-PULSA-WAIT")).findFirst().get();
        TransactionDetailActivity screen = open(TransactionDetailActivity.class,
                via(host -> Navigator.openTransactionDetail(host, order, "waiting")));

        TextView deadline = screen.findViewById(R.id.payment_deadline_text);
        waitFor(() -> deadline.getText().length() > 0);
        assertEquals("2024-05-02 10:00:00", deadline.getText().toString());
        assertFalse("the cancel dialog shows only from its button", showsDialog(screen));

        tap(screen, R.id.detail_second_button);
        confirm(shownDialog(screen));
        waitFor(screen::isFinishing);
        List<JsonObject> transactions = server("transactions");
        assertEquals("CANCEL", transactions.stream().filter(t -> t.get("orderId").getAsString().equals("ORD-PULSA-WAIT"))
                .findFirst().get().get("status").getAsString());
    }
}
