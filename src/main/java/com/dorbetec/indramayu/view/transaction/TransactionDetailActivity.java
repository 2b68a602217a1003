/*
 * Reads a parcelable transaction and a category string from the launching intent and hands them to
 * a TransactionDetailFragment as arguments. The keys are renamed from the intent's BUNDLE_ names
 * to the argument names.
 */
package com.dorbetec.indramayu.view.transaction;

import android.content.Intent;
import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.view.BaseActivity;

public class TransactionDetailActivity extends BaseActivity {

    private Transaction transaction;
    private String transactionCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_detail);

        Intent intent = getIntent();
        // Returns null when the extra is absent, and that null is then passed on in the arguments
        // unchanged.
        transaction = intent.getParcelableExtra("BUNDLE_TRANSACTION");
        transactionCategory = intent.getStringExtra("BUNDLE_TRANSACTION_CATEGORY");

        Bundle args = new Bundle();
        args.putParcelable("transaction", transaction);
        args.putString("transaction_category", transactionCategory);

        TransactionDetailFragment fragment = new TransactionDetailFragment();
        fragment.setArguments(args);

        // There is no savedInstanceState check. On recreation, replace swaps the restored fragment
        // for a new one built again from the intent.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();
    }
}
