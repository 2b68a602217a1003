/*
 * Lists transactions in a recycler view with pull to refresh. onViewCreated builds the adapter and
 * asks the repository for the cached list. onResume, which follows view creation, and each swipe
 * refresh call loadTransactions for a fresh list. Both paths pass isOngoing to the repository and
 * replace the adapter's items only when a non-null list arrives. A fresh load always stops the
 * refresh spinner and calls showContent on the adapter.
 */
package com.dorbetec.indramayu.view.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Transaction;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.InboxAdapter;
import unnamed.ResultCallback;
import unnamed.TransactionAdapter;
import unnamed.TransactionService;

/**
 * Subclasses choose the list through isOngoing and getTransactionType, which drive the repository
 * query, the adapter type and the empty message. The cached list is shown first, and a fresh load
 * runs in onResume() and on pull to refresh.
 */
public abstract class TransactionListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, InboxAdapter.OnInboxCountListener {

    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    TransactionAdapter adapter;

    TransactionService transactionRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view callbacks, which all go through this repository.
        transactionRepository = new TransactionService(activity);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTransactions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        fetchTransactions();
    }

    private void setupRecyclerView() {

        // Passes this as the inbox count listener, whose callback here does nothing.
        adapter = new TransactionAdapter(getContext(), getTransactionType(), null, this);

        // The recycler's parent is used only for layout params, and the view is not attached
        // because the last argument is false.
        View view = activity.getLayoutInflater().inflate(R.layout.text_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(view);
        
        // The empty-state message follows the same isOngoing value as the repository queries.
        if(isOngoing()){
            adapter.setMessage(R.string.theres_no_ongoing_transaction);
        } else {
            adapter.setMessage(R.string.theres_no_completed_transaction);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        // A swipe calls onRefresh, which runs the same load as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        loadTransactions();
    }

    private void fetchTransactions() {

        transactionRepository.loadCachedTransactions(isOngoing(), new ResultCallback<List<Transaction>>() {
            @Override
            public void onSuccess(List<Transaction> transactions) {

                // Callbacks can arrive after the fragment is detached, so this returns without
                // touching views or the adapter.
                if(! isAdded()) return;

                showTransactions(transactions);

            }

            @Override
            public void onError(Throwable t) {
                // A failed cache read changes nothing, and the fresh load from onResume can still
                // fill the list.
                if(! isAdded()) return;
            }
        });

    }

    public void loadTransactions() {

        transactionRepository.loadTransactions(isOngoing(), new ResultCallback<List<Transaction>>() {
            @Override
            public void onSuccess(List<Transaction> transactions) {

                if(! isAdded()) return;

                // Clears the spinner shown by a pull to refresh before the new items go in.
                setLoading(false);

                showTransactions(transactions);

                adapter.showContent();
            }

            @Override
            public void onError(Throwable t) {
                // On failure the current items stay, and the spinner and adapter state are reset
                // as on success.
                setLoading(false);
                adapter.showContent();
            }
        });

    }

    private void showTransactions(List<Transaction> transactions) {
        // A null list keeps the current items, while an empty list replaces them with nothing.
        if (transactions != null) {
            adapter.setItems(transactions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        mSwipeRefreshLayout.setRefreshing(loading);
    }

    protected abstract int getTransactionType();

    /**
     * true selects the ongoing list. The value drives both repository loads and the empty message.
     */
    protected abstract boolean isOngoing();

    @Override
    public void onInboxCountChanged(int count) {
        //do nothing
    }
}
