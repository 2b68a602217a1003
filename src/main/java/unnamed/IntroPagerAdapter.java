package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.view.tutorial.TutorialInsideFragment;

/** The intro's feature pages: the tutorial pages, repeated when more pages are asked for. */
public class IntroPagerAdapter extends FragmentPagerBase {

    private static final int PAGE_TYPES = 4;
    private final int count;

    public IntroPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialInsideFragment.newInstance(position % PAGE_TYPES);
    }

    @Override
    public int getCount() {
        return count;
    }
}
