package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.view.ItemListFragment;

/**
 * Local "user_invalidate_menu" broadcast for ItemListFragment: the entries changed (a badge), so
 * the list redraws them.
 */
public class InvalidateMenuReceiver extends BroadcastReceiver {

    private final ItemListFragment fragment;

    public InvalidateMenuReceiver(ItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getAdapter() != null) {
            fragment.getAdapter().notifyDataSetChanged();
        }
    }
}
