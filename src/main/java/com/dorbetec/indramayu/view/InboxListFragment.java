/*
 * Shows the inbox as a vertical `ListView` in landscape and as a horizontal `HListView` otherwise,
 * with every fragment instance sharing one static adapter. On view creation it either loads stored
 * messages (offline) or refreshes from `InboxService`. Result handling lives in separate callback
 * and listener classes, which are handed this fragment and use its static accessors to read and
 * change its state. The message to highlight comes from the notification arguments or from the
 * last selected item, depending on whether the user has selected something yet. A
 * delete-confirmation dialog, and the index of the item it targets, are carried across recreation
 * through the saved state.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.dialog.NormalDialogFragment;

import it.sephiroth.android.library.widget.AdapterView.OnItemClickListener;
import it.sephiroth.android.library.widget.AdapterView.OnItemLongClickListener;
import it.sephiroth.android.library.widget.HListView;

import unnamed.ConnectivityUtil;
import unnamed.BaseFragment;
import unnamed.DeleteInboxCallback;
import unnamed.HlvItemClickListener;
import unnamed.HlvItemLongClickListener;
import unnamed.InboxListAdapter;
import unnamed.InboxCallback;
import unnamed.InboxService;
import unnamed.ListItemClickListener;
import unnamed.ListItemLongClickListener;
import unnamed.LoadOfflineCallback;
import unnamed.Logger;
import unnamed.NegativeClickListener;
import unnamed.PositiveClickListener;
import unnamed.RefreshInboxCallback;
import unnamed.ToastHelper;

public class InboxListFragment extends BaseFragment {

    @InjectView(R.id.pb_loading)
    ProgressBar mProgressBar;

    @InjectView(R.id.lv_inbox)
    @Optional
    ListView lv_list_inbox;

    @InjectView(R.id.hlv_inbox)
    @Optional
    HListView hlv_list_inbox;

    @InjectView(R.id.tv_empty)
    ImageView mTextEmpty;

    @InjectView(R.id.ll_inbox_loading)
    LinearLayout ll_inbox_loading;

    /**
     * Static, so it outlives this instance; `onResume` falls back to it whenever no pending
     * notification message applies.
     */
    public static String lastSelectedMessageId = "";

    /**
     * Created once in `onViewCreated` and reused by later instances, so the list contents persist
     * across recreation. It is built with the activity of the first instance that needed it.
     */
    private static InboxListAdapter inboxAdapter;

    private NormalDialogFragment deleteDialog;

    private InboxService inboxRepository;

    /**
     * Set true by `selectItem`; once true, `onResume` stops restoring the notification's message
     * id.
     */
    private boolean hasSelection;

    private boolean fromGcm = false;

    /**
     * Saved under "TAG_DELETEINBOX_INDEX" and read back in both `onCreate` and
     * `onViewStateRestored`.
     */
    private int deleteIndex;

    private String messageId;

    private String pendingMessageId;

    private InboxCallback callback;

    public void setCallback(InboxCallback callback) {
        this.callback = callback;
    }

    public InboxListFragment() {
        if (getActivity() == null) {
            Logger.d("DEBUG", InboxListFragment.class.getName() + " Something wrong");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxRepository = new InboxService(getActivity());
        setHasOptionsMenu(true);
        restoreDeleteIndex(savedInstanceState);
        setupDeleteDialog(savedInstanceState);

        //MESSAGE SELECTED FROM NOTIFICATION
        messageId = getArguments().getString("key:message_id");

        //RECEIVE RESULT FROM GCM
        if((ItemListActivity.pendingRefresh == false)){
            pendingMessageId = messageId;
            fromGcm = getArguments().getBoolean("FLAG_FROM_GCM", false);
            getArguments().remove("FLAG_FROM_GCM");
            hasSelection = false;
            ItemListActivity.pendingRefresh = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //APP CALLED VIA NOTIFICATION
        //IF NO MESSAGE SELECT
        if(fromGcm && !hasSelection)
            messageId = pendingMessageId;
        //PROCESS FROM IDLE
        else
            messageId = lastSelectedMessageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_tab_list_inbox, container, false);
    }

    // Accessors used by the listener and callback classes.
    public static Activity getHostActivity(InboxListFragment fragment) {
        return fragment.activity;
    }

    public static String setMessageId(InboxListFragment fragment, String messageId) {
        fragment.messageId = messageId;
        return messageId;
    }

    public static void selectItem(InboxListFragment fragment, int position) {
        fragment.selectItem(position);
    }

    public static void setupDeleteDialog(InboxListFragment fragment, Bundle savedInstanceState) {
        fragment.setupDeleteDialog(savedInstanceState);
    }

    public static void deleteInbox(InboxListFragment fragment, Inbox item) {
        fragment.deleteInbox(item);
    }

    public static boolean setHasSelection(InboxListFragment fragment, boolean hasSelection) {
        fragment.hasSelection = hasSelection;
        return hasSelection;
    }

    public static int setDeleteIndex(InboxListFragment fragment, int deleteIndex) {
        fragment.deleteIndex = deleteIndex;
        return deleteIndex;
    }

    public static Activity getAttachedActivity(InboxListFragment fragment) {
        return fragment.activity;
    }

    public static boolean setFromGcm(InboxListFragment fragment, boolean fromGcm) {
        fragment.fromGcm = fromGcm;
        return fromGcm;
    }

    public static NormalDialogFragment getDeleteDialog(InboxListFragment fragment) {
        return fragment.deleteDialog;
    }

    public static void loadOfflineInbox(InboxListFragment fragment) {
        fragment.loadOfflineInbox();
    }

    public static InboxListAdapter getInboxAdapter() {
        return inboxAdapter;
    }

    public static String getMessageId(InboxListFragment fragment) {
        return fragment.messageId;
    }

    public static InboxCallback getCallback(InboxListFragment fragment) {
        return fragment.callback;
    }

    public static int getDeleteIndex(InboxListFragment fragment) {
        return fragment.deleteIndex;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (inboxAdapter == null) {
            inboxAdapter = new InboxListAdapter(activity);
        }

        // Orientation picks the list. Since both lists are optional injections, the layout for
        // each orientation is expected to contain its matching list.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lv_list_inbox.setAdapter(inboxAdapter);
            lv_list_inbox.setOnItemClickListener(listItemClickListener);
            lv_list_inbox.setOnItemLongClickListener(listItemLongClickListener);
        } else {
            hlv_list_inbox.setAdapter(inboxAdapter);
            hlv_list_inbox.setOnItemClickListener(hlvItemClickListener);
            hlv_list_inbox.setOnItemLongClickListener(hlvItemLongClickListener);
        }

        //INIT
        //LOAD OFFLINE IF NETWORK UNAVAILABLE
        if (!ConnectivityUtil.isConnected(getActivity())) {
            loadOfflineInbox();
            showOfflineNotice(getActivity());
        } else {
            //LOAD ONLINE
            refreshInbox();
        }
    }

    private void restoreDeleteIndex(Bundle savedInstanceState) {
        // Without saved state or the key, `deleteIndex` keeps its current value (0 for a new
        // instance).
        if (savedInstanceState != null && savedInstanceState.containsKey("TAG_DELETEINBOX_INDEX")) {
            deleteIndex = savedInstanceState.getInt("TAG_DELETEINBOX_INDEX");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TAG_DELETEINBOX_INDEX", deleteIndex);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreDeleteIndex(savedInstanceState);
    }

    private void selectItem(int position) {
        // The adapter marks the row, and the row's id becomes the remembered selection; for
        // example, an item with id 7 is stored as "7". `callback` must be set here, since it is
        // used without a null check.
        inboxAdapter.selectPosition(position);

        lastSelectedMessageId = String.valueOf(inboxAdapter.getInboxAt(position).getId());
        hasSelection = true;
        callback.onInboxSelected(String.valueOf(lastSelectedMessageId));
    }

    /**
     * Each listener is handed this fragment at construction and works through its static
     * accessors.
     */
    AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(InboxListFragment.this);

    OnItemClickListener hlvItemClickListener = new HlvItemClickListener(InboxListFragment.this);

    AdapterView.OnItemLongClickListener listItemLongClickListener = new ListItemLongClickListener(InboxListFragment.this);

    OnItemLongClickListener hlvItemLongClickListener = new HlvItemLongClickListener(InboxListFragment.this);


    private void deleteInbox(Inbox item) {
        // The item is deleted by id; `DeleteInboxCallback` handles the outcome.
        inboxRepository.delete(item.getId(), new DeleteInboxCallback(InboxListFragment.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh shows the loading state at once. The superclass result is returned for every
        // item, including refresh.
        if (id == R.id.action_refresh) {
            showLoading();
            refreshInbox();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Offline: the stored messages are shown, with a note that they may be out of date. */
    private void showOfflineNotice(Activity host) {
        ToastHelper.show(host, R.string.network_error, Toast.LENGTH_SHORT);
    }

    private void loadOfflineInbox() {
        inboxRepository.loadOffline(new LoadOfflineCallback(InboxListFragment.this));
    }

    public void refreshInbox() {
        // The loading state is shown before the request starts, and `RefreshInboxCallback`
        // receives the result.
        showLoading();
        inboxRepository.loadInbox(new RefreshInboxCallback(InboxListFragment.this));
    }

    public void showLoading() {
        // When the fragment is not added, the call changes nothing.
        if (this.isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            ll_inbox_loading.setVisibility(View.VISIBLE);
            // Loading hides both the empty indicator and whichever list the orientation uses; the
            // callback is told only if one is set.
            mTextEmpty.setVisibility(View.GONE);

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lv_list_inbox.setVisibility(View.GONE);
            } else {
                hlv_list_inbox.setVisibility(View.GONE);
            }

            if (callback != null) {
                callback.onLoading();
            }
        }
    }

    public void showList() {
        if (this.isAdded()) {
            mProgressBar.setVisibility(View.GONE);
            mTextEmpty.setVisibility(View.GONE);

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The list is null-checked before it is shown, unlike in `showLoading` and
                // `showEmpty`.
                if (lv_list_inbox != null) {
                    lv_list_inbox.setVisibility(View.VISIBLE);
                }
            } else {
                if (hlv_list_inbox != null) {
                    hlv_list_inbox.setVisibility(View.VISIBLE);
                }
            }


            ll_inbox_loading.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        if (this.isAdded()) {
            mProgressBar.setVisibility(View.GONE);
            mTextEmpty.setVisibility(View.VISIBLE);
            // Unlike `showList`, the loading container stays visible here next to the empty
            // indicator, while only the progress bar is hidden.
            ll_inbox_loading.setVisibility(View.VISIBLE);


            if (callback != null) {
                callback.onEmpty();
            }

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lv_list_inbox.setVisibility(View.GONE);
            } else {
            hlv_list_inbox.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the callback means `showLoading` and `showEmpty` skip notifying it from now on.
        callback = null;
    }

    private void setupDeleteDialog(Bundle savedInstanceState) {
        // After recreation, a dialog already registered under "TAG_DELETEINBOX_DIALOG" is reused
        // so that an open confirmation survives. Only when none is found is a new one built with
        // its title, message and button texts.
        deleteDialog = null;
        if (savedInstanceState != null) {
            deleteDialog = (NormalDialogFragment) getFragmentManager().findFragmentByTag("TAG_DELETEINBOX_DIALOG");
        }

        if (deleteDialog == null) {
            deleteDialog = new NormalDialogFragment();
            deleteDialog.setTitleRes(R.string.inbox_delete_title);
            deleteDialog.setMessageRes(R.string.inbox_delete_message);
            deleteDialog.setPositiveTextRes(R.string.button_yes);
            deleteDialog.setNegativeTextRes(R.string.button_no);
        }

        // The listeners are attached every time, reused dialog included, so that its buttons act
        // on this fragment instance.
        deleteDialog.setPositiveListener(new PositiveClickListener(InboxListFragment.this));
        deleteDialog.setNegativeListener(new NegativeClickListener(InboxListFragment.this));
    }

}
