/*
 * Forwards each tap on a drawer list row to the fragment's selectItem, passing only the row
 * position. The clicked view and the row id are not used.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorbetec.indramayu.view.NavigationDrawerFragment;

/** A tap on a drawer row selects that entry. */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private final NavigationDrawerFragment fragment;

    public DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
