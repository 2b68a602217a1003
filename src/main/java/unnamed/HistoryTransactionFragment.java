/*
 * Feeds the transaction list base class the item_transaction layout id and an ongoing flag of
 * false; its onCreate adds nothing beyond the superclass call.
 */
package unnamed;

import android.os.Bundle;

import com.dorbetec.indramayu.view.transaction.TransactionListFragment;

public class HistoryTransactionFragment extends TransactionListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTransactionType() {
        return R.layout.item_transaction;
    }

    @Override
    public boolean isOngoing() {
        return false;
    }
}
