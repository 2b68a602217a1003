package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.core.app.receiver.ScheduledSyncBroadcastReceiver;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.net.response.InboxList;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Inbox of the older screens (InboxListFragment, InboxDetailFragment) over {@link InboxStore}:
 * downloads the messages, reads them back without the ones deleted here, and deletes a message
 * by marking it deleted and starting the older sync service, which sends the delete to the server
 * and then removes the row.
 */
public class InboxService extends ApiBase {

    private final InboxStore store;

    public InboxService(Context context) {
        super(context);
        store = new InboxStore(getAppContext());
    }

    /** Downloads the inbox, stores the new messages and returns the stored ones, newest first. */
    public void loadInbox(final ResultCallback<List<Inbox>> callback) {
        if (!checkConnected(callback)) return;
        createDefaultRequest().getInbox(new Callback<ApiResponse<InboxList>>() {
            @Override
            public void success(final ApiResponse<InboxList> result, Response response) {
                executeAsync(callback, new ValueSupplier<List<Inbox>>() {
                    @Override
                    public List<Inbox> call() {
                        if (result != null && result.getData() != null && result.getData().getMessages() != null) {
                            store.insertNewInboxes(result.getData().getMessages());
                        }
                        return store.getInboxes();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /** The stored messages, newest first, without those deleted here. */
    public void loadOffline(ResultCallback<List<Inbox>> callback) {
        executeAsync(callback, new ValueSupplier<List<Inbox>>() {
            @Override
            public List<Inbox> call() {
                return store.getInboxes();
            }
        });
    }

    /** One stored message, marked read; an unknown id gives an error. */
    public void getInbox(final long id, ResultCallback<Inbox> callback) {
        executeAsync(callback, new ValueSupplier<Inbox>() {
            @Override
            public Inbox call() {
                Inbox inbox = store.getInbox(id);
                if (inbox == null) {
                    throw new IllegalArgumentException("No inbox message " + id);
                }
                if (inbox.getReadStatus() == InboxStore.STATUS_UNREAD) {
                    store.setStatus(id, InboxStore.STATUS_READ);
                }
                return inbox;
            }
        });
    }

    /** Marks the message deleted here and starts the delete sync at once. */
    public void delete(final long id, ResultCallback<Void> callback) {
        executeAsync(callback, new ValueSupplier<Void>() {
            @Override
            public Void call() {
                store.setStatus(id, InboxStore.STATUS_DELETED);
                Intent sync = new Intent(SyncScheduler.ACTION_DELETE_SYNC);
                sync.setClass(getAppContext(), ScheduledSyncBroadcastReceiver.class);
                getAppContext().sendBroadcast(sync);
                return null;
            }
        });
    }
}
