package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.view.tutorial.TutorialInsideFragment;

public class TutorialPagerAdapter extends FragmentPagerBase {

  /**
   * All pages are created up front in the constructor, one per index.
   */
  private static final int TUTORIAL_COUNT = 4;
  private final TutorialInsideFragment[] tutorialPages =
          new TutorialInsideFragment[TUTORIAL_COUNT];

  public TutorialPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
    for(int i = 0; i < tutorialPages.length; i++) {
      // Each page receives its own index, 0 to 3.
      tutorialPages[i] = TutorialInsideFragment.newInstance(i);
    }
  }

  @Override
  public Fragment getItem(int position) {
    // position must be 0 to TUTORIAL_COUNT - 1; any other value throws
    // ArrayIndexOutOfBoundsException.
    return this.tutorialPages[position];
  }

  @Override
  public int getCount() {
    return TUTORIAL_COUNT;
  }
}
