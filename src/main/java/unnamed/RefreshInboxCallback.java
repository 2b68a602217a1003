package unnamed;

import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.InboxListFragment;

/**
 * Downloaded inbox for InboxListFragment; when the download fails, the stored messages are shown
 * instead.
 */
public class RefreshInboxCallback extends LoadOfflineCallback {

    public RefreshInboxCallback(InboxListFragment fragment) {
        super(fragment);
    }

    @Override
    public void onError(Throwable throwable) {
        if (!fragment.isAdded()) {
            return;
        }
        ToastHelper.show(fragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT);
        InboxListFragment.loadOfflineInbox(fragment);
    }
}
