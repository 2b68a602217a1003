/*
 * Backs a two-tab inbox pager: redeem messages at index 0 and ANC messages at index 1. Fragments
 * and titles are kept in two parallel lists filled in the same order, so a page's title is read at
 * that page's index.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class InboxPagerAdapter extends PagerFragmentAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public InboxPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        // Each fragment is added together with its title to keep the two lists aligned. getCount
        // reads only the fragment list.
        fragments.add(new RedeemInboxFragment());
        titles.add(context.getString(R.string.menu_inbox_redeem_title));

        fragments.add(new AncInboxFragment());
        titles.add(context.getString(R.string.menu_inbox_anc_title));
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
        return titles.get(position);
    }
}
