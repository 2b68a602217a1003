/*
 * On any broadcast it receives, tells the drawer fragment's adapter that its data changed, so the
 * list rebinds its rows. The intent's action and extras are not checked.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.view.NavigationDrawerFragment;

/** Local "user_invalidate_menu" broadcast for the drawer: its entries are redrawn. */
public class DrawerMenuReceiver extends BroadcastReceiver {

    private final NavigationDrawerFragment fragment;

    public DrawerMenuReceiver(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.getAdapter().notifyDataSetChanged();
    }
}
