package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base of the fragment pagers (dashboard tabs, walkthrough tabs, profile pages): androidx's
 * FragmentPagerAdapter, each page's fragment kept by the FragmentManager once created.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }
}
