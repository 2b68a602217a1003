package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.net.response.InboxList;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Inbox messages by category ("RDM" redeem, "ANC" announcement): downloaded into InboxDao, read
 * back from it, deleted on the server and locally. Per category it keeps a flag that is raised when
 * a message arrives (setRead(category, true)) and cleared when that inbox is opened; isRead reads it.
 */
public class InboxRepository extends ApiBase {
    private static final String PREFS_NAME = "inbox_state";

    private InboxDao inboxStore;
    private SharedPreferences flags;

    public InboxRepository(Context context) {
        super(context);
        inboxStore = new InboxDao(getAppContext());
        flags = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Downloads the messages, stores those not stored yet and returns the stored ones of category.
     */
    public void fetchInbox(final String category, final ResultCallback<List<Inbox>> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getInbox(new Callback<ApiResponse<InboxList>>() {
            @Override
            public void success(final ApiResponse<InboxList> result, Response response) {
                executeAsync(callback, new ValueSupplier<List<Inbox>>() {
                    @Override
                    public List<Inbox> call() {
                        if (result != null && result.getData() != null && result.getData().getMessages() != null) {
                            inboxStore.insertNewInboxes(result.getData().getMessages());
                        }
                        return inboxStore.findByCategory(category);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /**
     * Local read of the stored messages of category, newest first.
     */
    public void getCachedInbox(final String category, ResultCallback<List<Inbox>> callback) {
        executeAsync(callback, new ValueSupplier<List<Inbox>>() {
            @Override
            public List<Inbox> call() {
                return inboxStore.findByCategory(category);
            }
        });
    }

    /**
     * Deletes the message on the server, then the stored row.
     */
    public void deleteInbox(final long inboxId, final ResultCallback<Void> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().deleteInboxMessage(inboxId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult result, Response response) {
                executeAsync(callback, new ValueSupplier<Void>() {
                    @Override
                    public Void call() {
                        inboxStore.deleteById(inboxId);
                        return null;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    public void onInboxOpened(String category) {
        setRead(category, false);
    }

    public boolean isRead(String category) {
        return flags.getBoolean(category, false);
    }

    public void setRead(String category, boolean read) {
        flags.edit().putBoolean(category, read).apply();
    }
}
