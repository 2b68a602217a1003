package unnamed;

import com.dorbetec.indramayu.view.NavigationDrawerFragment;

/** Posted after the drawer is set up: syncs the toggle's indicator with the drawer state. */
public class SyncStateRunnable implements Runnable {

    private final NavigationDrawerFragment fragment;

    public SyncStateRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getDrawerToggle().syncState();
    }
}
