package unnamed;

/** Host of NavigationDrawerFragment: told the position of the entry chosen in the drawer. */
public interface NavigationDrawerCallbacks {
    void selectItem(int position);
}
