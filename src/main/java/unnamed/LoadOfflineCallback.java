package unnamed;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.InboxListFragment;

import java.util.List;

/**
 * Stored inbox messages for InboxListFragment: fills its list (or shows it empty) and selects the
 * message the fragment is waiting for (the one a notification opened, or the last selected).
 */
public class LoadOfflineCallback implements ResultCallback<List<Inbox>> {

    protected final InboxListFragment fragment;

    public LoadOfflineCallback(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Inbox> inboxes) {
        if (!fragment.isAdded()) {
            return;
        }
        InboxListAdapter adapter = InboxListFragment.getInboxAdapter();
        adapter.setInboxes(inboxes);
        if (adapter.getCount() == 0) {
            fragment.showEmpty();
            return;
        }
        fragment.showList();
        int position = adapter.indexOf(InboxListFragment.getMessageId(fragment));
        if (position >= 0) {
            InboxListFragment.selectItem(fragment, position);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.showEmpty();
        }
    }
}
