/*
 * Pager adapter over five fixed tab fragments, each inflating its own merchant tab layout. The
 * fragments are created once in the constructor and getItem returns those same instances, so
 * positions 0 to 4 map to the first through fifth tab.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerBase {

  /**
   * List order is page order; getCount returns its size, five.
   */
  private final List<Fragment> fragments = new ArrayList<>();
  private Context context;

  public TabPagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
    fragments.add(new FirstTabFragment());
    fragments.add(new SecondTabFragment());
    fragments.add(new ThirdTabFragment());
    fragments.add(new FourthTabFragment());
    fragments.add(new FifthTabFragment());
  }

  @Override
  public Fragment getItem(int i) {
    // There is no bounds check: any i outside 0 to 4 throws IndexOutOfBoundsException.
    return fragments.get(i);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  /**
   * -2 is the value of PagerAdapter.POSITION_NONE; returned for every object, it makes a data-set
   * change rebuild all pages, while getItem still hands back the same fragment instances.
   */
  @Override
  public int getItemPosition(Object object) {
    // every page is reported as changed
    return -2;
  }

  public static class FirstTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view returned by super.onCreateView is discarded and the call is kept only for what
      // the base class does there; the tab's own layout is returned with attachToRoot false
      // because the pager attaches it.
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.merchant_first_tab, container, false);
    }
  }

  public static class SecondTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.merchant_second_tab, container, false);
    }
  }

  public static class ThirdTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.merchant_third_tab, container, false);
    }
  }

  public static class FourthTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.merchant_fourth_tab, container, false);
    }
  }

  public static class FifthTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.merchant_fifth_tab, container, false);
    }
  }

}
