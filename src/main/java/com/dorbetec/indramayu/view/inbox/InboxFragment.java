/*
 * Lists inbox items of one source in a RecyclerView with pull-to-refresh; subclasses choose the
 * page type and source name. Once the view exists, the list is set up, a receiver for the
 * inbox-deleted broadcast is registered and cached items are shown. Each resume marks the source
 * as opened and fetches fresh items. Results arrive through ResultCallback and are dropped when
 * the fragment is no longer added. The adapter reports a chosen item through onInboxCountChanged,
 * which opens the delete dialog; a confirmed delete dismisses it and refetches, whether or not the
 * delete succeeded.
 */
package com.dorbetec.indramayu.view.inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.List;

import unnamed.InboxRepository;
import unnamed.ResultCallback;
import unnamed.LocalNetworkErrorException;
import unnamed.ServerMaintenanceException;
import unnamed.ServerInvalidSessionException;
import unnamed.DisplayUtils;
import unnamed.DialogBuilder;
import unnamed.BaseFragment;
import unnamed.InboxAdapter;

/**
 * Fragment can be found in Inbox
 *
 */
public abstract class InboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,InboxAdapter.OnInboxCountListener{
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private InboxRepository inboxService;
    private InboxAdapter adapter;
    protected abstract int getPageType();
    protected abstract String getInboxSource();
    private DialogBuilder deleteDialog;
    /**
     * Created anew on each onViewCreated and unregistered in onPause.
     */
    private BroadcastReceiver inboxDeletedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxService = new InboxRepository(activity);
        // The delete dialog is built once here; onInboxCountChanged only sets its listeners for
        // each item.
        setupDialog();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        registerDeletedReceiver();

        loadInboxSilently();
    }

    private void setupRecyclerView() {
        adapter = new InboxAdapter(getPageType(), null,this);
        // Inflated against the list's parent without attaching, so layout params come from that
        // parent while the adapter owns the view.
        View header = activity.getLayoutInflater().inflate(R.layout.item_inbox_header, (ViewGroup) mRecyclerView.getParent(), false);
        // Only tablets get the header restyled.
        if (DisplayUtils.isTablet(activity)) {
            ImageView iconHeader = (ImageView) header.findViewById(R.id.inbox_header_image);
            TextView textHeader = (TextView) header.findViewById(R.id.inbox_header_text);
            styleHeader(iconHeader, textHeader);
        }
        adapter.addHeaderView(header);
        // The empty view (loading until the first result, then the message below) keeps the header.
        adapter.setEmptyView(true, false, activity.getLayoutInflater().inflate(R.layout.view_inbox_empty, (ViewGroup) mRecyclerView.getParent(), false));

        // Source matching ignores case, so "rdm" also gets the RDM empty message.
        if (getInboxSource().equalsIgnoreCase("RDM")) {
            adapter.setEmptyMessage(R.string.inbox_rdm_empty_message);
        } else {
            adapter.setEmptyMessage(R.string.inbox_empty_message);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the source as opened before fetching; the fetch passes false, so errors on resume
        // stay silent.
        inboxService.onInboxOpened(getInboxSource());
        loadInbox(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDeletedReceiver();
    }

    public void onInboxEmpty() { }

    public void onInboxNotEmpty() { }

    @Override
    public void onRefresh() {
        // A pull gesture reloads with error alerts shown, unlike the silent load on resume.
        loadInbox(true);
    }

    // Setup dialog for removing an inbox item
    void setupDialog() {
        deleteDialog = DialogBuilder.create(activity);
        deleteDialog.setTitle(getString(R.string.inbox_remove_title))
                .setMessage(getString(R.string.inbox_remove_desc))
                .setPositiveButton(getString(R.string.ok))
                .setNegativeButton(getString(R.string.cancel))
                .prepare();
    }

    // Register receiver for deleted inbox items
    private void registerDeletedReceiver() {
        inboxDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                loadInboxSilently();
            }
        };
        // Without an activity, registration is skipped and the receiver stays unregistered.
        if (activity != null) {
            activity.registerReceiver(inboxDeletedReceiver, new IntentFilter("com.dorbetec.indramayu.core.action.inbox_deleted"));
        }
    }

    // Unregister receiver for deleted inbox items
    private void unregisterDeletedReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch only prints it, so onPause carries on.
        try {
            if (activity != null) {
                activity.unregisterReceiver(inboxDeletedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Load inbox cache automatically
    private void loadInboxSilently() {
        // Reads the cache only: no loading state and no empty-state change, and errors are
        // ignored.
        inboxService.getCachedInbox(getInboxSource(), new ResultCallback<List<Inbox>>() {
            @Override
            public void onSuccess(List<Inbox> inbox) {
                if (!isAdded()) return;
                showInbox(inbox);
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) return;
            }
        });
    }

    // Load inbox item
    public void loadInbox(final boolean showErrors) {
        inboxService.fetchInbox(getInboxSource(), new ResultCallback<List<Inbox>>() {
            @Override
            public void onSuccess(List<Inbox> result) {
                if (!isAdded()) return;
                // Stops the refresh spinner whether or not a pull started it.
                setLoading(false);
                showInbox(result);
                // showEmptyState is called on both success and error, once the fetch has ended.
                adapter.showEmptyState();
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) return;
                setLoading(false);

                // An invalid session goes to the application even when errors are not shown; the
                // usual error handling then continues.
                if (error instanceof ServerInvalidSessionException) {
                    GlobalApplication.getInstance().handleInvalidSession(activity);
                }

                // Maintenance errors get a confirm alert and local network errors a retry alert,
                // both with a listener that refetches with errors shown. Other errors go to the
                // shared error display.
                if (showErrors) {
                    if (error instanceof ServerMaintenanceException) {
                        showConfirmAlert(retryListener());
                    } else if (error instanceof LocalNetworkErrorException){
                        showRetryAlert(retryListener());
                    } else {
                        BaseActivity.showError(activity, error);
                    }
                }
                adapter.showEmptyState();
            }

            private View.OnClickListener retryListener() {
                return v -> retry(v);
            }

            private void retry(View v) {
                loadInbox(true);
            }
        });
    }

    // Shows the given inbox items
    private void showInbox(List<Inbox> inbox) {
        // A null list leaves the current items unchanged.
        if (inbox != null) {
            adapter.setItems(inbox);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        mSwipeRefreshLayout.setRefreshing(loading);
    }


    // Removing kupon
    private void deleteItem(int position, View v) {
        // position comes from onInboxCountChanged, and the adapter item there is cast to Inbox.
        Inbox inbox = (Inbox) adapter.getItem(position);

        inboxService.deleteInbox(inbox.getId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isAdded()) return;
                if (activity != null) {
                    deleteDialog.dismiss();
                    onRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                if (activity != null) {
                    deleteDialog.dismiss();
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onInboxCountChanged(int position) {
        // The positive listener captures this position and replaces any earlier one, so the dialog
        // deletes the item it was last opened for.
        deleteDialog
                .setPositiveListener((v) -> deleteItem(position, v))
                .setNegativeListener(this::onDeleteCancel)
                .show();
    }

    // Dismisses the delete dialog
    private void onDeleteCancel(View v) {
        deleteDialog.dismiss();
    }
}
