/*
 * Extends the support-library drawer toggle. Each callback calls the superclass first, so the
 * indicator keeps its standard behaviour, and then redraws the action bar menu through the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dorbetec.indramayu.view.NavigationDrawerFragment;

/**
 * The drawer's action-bar toggle: redraws the options menu when the drawer opens or closes, and
 * remembers the first opening.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    private final NavigationDrawerFragment fragment;
    private final Activity activity;

    public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                        int drawerImageRes, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDescRes, closeDescRes);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // While the fragment is not added, a drawer event leaves the menu and the fragment's state
        // untouched.
        if (fragment.isAdded()) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (fragment.isAdded()) {
            // Runs on every opening, not only the first. What repeated marks mean is left to the
            // fragment.
            fragment.markDrawerLearned();
            activity.invalidateOptionsMenu();
        }
    }
}
