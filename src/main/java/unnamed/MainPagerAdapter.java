/*
 * Supplies the main screen's five pages to a fragment pager. Each fragment is created once in the
 * constructor and kept in a fixed order, and only the first page receives the passed listener, as
 * its scroll listener.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.view.SamsungStoreMenuFragment;
import com.dorbetec.indramayu.view.entertainment.EntertainmentMenuFragment;
import com.dorbetec.indramayu.view.offer.NewsListFragment;
import com.dorbetec.indramayu.view.profile.ProfileMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerBase{

    /**
     * Position in this list is the page index, from 0 for the promo tab to 4 for the profile menu.
     */
    private final List<Fragment> fragments;


    public MainPagerAdapter(FragmentManager fm, Context context, ItemClickListener listener) {
        super(fm);
        fragments = new ArrayList<>();
        PromoTabFragment promoTabFragment = new PromoTabFragment();
        promoTabFragment.setScrollListener(listener);
        fragments.add(promoTabFragment);
        fragments.add(new SamsungStoreMenuFragment());
        fragments.add(new EntertainmentMenuFragment());
        fragments.add(new NewsListFragment());
        fragments.add(new ProfileMenuFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the fragment's fully qualified class name rather than a display title.
        return fragments.get(position).getClass().getName();
    }

    public boolean isPageReady(int position) {
        int pos = position;
        // The cast means a page that is not a BaseFragment throws ClassCastException. Otherwise
        // the result is whatever that fragment's onBackPressed returns.
        BaseFragment frg = (BaseFragment) fragments.get(pos);
        return frg.onBackPressed();
    }
    /**
     * Returns the live list, not a copy, so changes made through it alter getCount and getItem.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(Object object) {
            // position "none": pages are always recreated
            return -2;
    }
}
