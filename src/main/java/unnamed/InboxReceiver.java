package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.view.NavigationDrawerFragment;

/**
 * Local broadcast of a new inbox message: raises INBOX_NEW_MESSAGE_ALERT and shows the badge of
 * the inbox entry (position 4) in the drawer.
 */
public class InboxReceiver extends BroadcastReceiver {

    static final int INBOX_POSITION = 4;

    private final NavigationDrawerFragment fragment;

    public InboxReceiver(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore.getInstance().put(context, "INBOX_NEW_MESSAGE_ALERT", Boolean.TRUE);
        NavigationAdapter adapter = fragment.getAdapter();
        if (adapter.getCount() > INBOX_POSITION) {
            adapter.getItem(INBOX_POSITION).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }
}
