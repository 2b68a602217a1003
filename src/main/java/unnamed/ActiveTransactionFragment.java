/*
 * Feeds the transaction list base class the item_transaction layout id and an ongoing flag of
 * true.
 */
package unnamed;

import com.dorbetec.indramayu.view.transaction.TransactionListFragment;

public class ActiveTransactionFragment extends TransactionListFragment {

    @Override
    public int getTransactionType() {
        return R.layout.item_transaction;
    }

    @Override
    public boolean isOngoing() {
        return true;
    }
}
