package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * The fragment pager base under the name the inbox and transaction pagers extend; the work is
 * FragmentPagerBase's.
 */
public abstract class PagerFragmentAdapter extends FragmentPagerBase {

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
