/*
 * The delete dialog, the adapter and the index all come from InboxListFragment's static accessors.
 * The stored delete index must therefore still point at the same message when the answer arrives.
 */
package unnamed;

import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.InboxListFragment;

/** Result of deleting the message at the fragment's delete index: removed from the list. */
public class DeleteInboxCallback implements ResultCallback<Void> {

    private final InboxListFragment fragment;

    public DeleteInboxCallback(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        // dismissAllowingStateLoss does not throw if the answer comes after the fragment's state
        // was saved.
        InboxListFragment.getDeleteDialog(fragment).dismissAllowingStateLoss();
        InboxListAdapter adapter = InboxListFragment.getInboxAdapter();
        adapter.removeAt(InboxListFragment.getDeleteIndex(fragment));
        // The empty view is shown only while the fragment is attached and the last row has just
        // been removed.
        if (fragment.isAdded() && adapter.getCount() == 0) {
            fragment.showEmpty();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        InboxListFragment.getDeleteDialog(fragment).dismissAllowingStateLoss();
        // The toast needs the fragment's activity, which is null once the fragment is detached.
        if (fragment.isAdded()) {
            ToastHelper.show(fragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT);
        }
    }
}
