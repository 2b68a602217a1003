/*
 * Supplies the two pages of the profile pager. The pages are kept in a fixed array indexed by each
 * fragment's page index. A fresh setup creates both pages. A rebuilt one refills the array from
 * the fragments the FragmentManager already holds.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class ProfilePagerAdapter extends FragmentPagerBase {
    /**
     * Its length of 2 must match getCount, because getItem indexes it directly.
     */
    private final ProfileTabFragment[] pages = new ProfileTabFragment[2];
    private FragmentManager fragmentManager;

    public ProfilePagerAdapter(FragmentManager fm, boolean viewCreated) {
        super(fm);
        fragmentManager = fm;
        // When false, pages come back from the manager instead of being created again, so saved
        // fragment state is reused.
        if (viewCreated) {
            createPages();
        }
        else {
            restorePages();
        }
    }

    private void createPages() {
        for (int i = 0; i < pages.length; i++) {
            pages[i] = ProfileTabFragment.newInstance(i, R.id.button_next_step, R.id.pager_fragment_opening_profile);
        }
    }

    private void restorePages() {
        List<Fragment> savedFragmentList = fragmentManager.getFragments();
        // Every fragment in the manager must be a ProfileTabFragment with index 0 or 1. Otherwise
        // the cast or the array store throws. A page the manager does not hold stays null.
        for (Fragment item : savedFragmentList) {
            ProfileTabFragment itemPage = (ProfileTabFragment) item;
            int pageIndex = itemPage.getPageIndex();
            pages[pageIndex] = itemPage;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
