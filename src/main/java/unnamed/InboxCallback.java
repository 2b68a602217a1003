package unnamed;

import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.InboxDetailFragment;

/**
 * The older inbox's callback, in its two uses: built on an InboxDetailFragment it receives the
 * message to show; set on an InboxListFragment (a host's subclass) it hears the list's events,
 * which this base passes over.
 */
public class InboxCallback implements ResultCallback<Inbox> {

    private InboxDetailFragment detailFragment;

    public InboxCallback() {
    }

    public InboxCallback(InboxDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onSuccess(Inbox inbox) {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.showInbox(inbox);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (detailFragment != null && detailFragment.isAdded()) {
            ToastHelper.show(detailFragment.getActivity(), R.string.inbox_empty, Toast.LENGTH_SHORT);
        }
    }

    /** The list opened the message with this id. */
    public void onInboxSelected(String messageId) {
        Logger2.debug("inbox selected %s", messageId);
    }

    /** The list started loading. */
    public void onLoading() {
        Logger2.debug("inbox loading");
    }

    /** The list has no message. */
    public void onEmpty() {
        Logger2.debug("inbox empty");
    }
}
