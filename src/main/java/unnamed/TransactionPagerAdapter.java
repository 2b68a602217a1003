package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TransactionPagerAdapter extends PagerFragmentAdapter {

  private final List<Fragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();

  public TransactionPagerAdapter(FragmentManager fm, Context context) {
    super(fm);

    // Fragments and titles are parallel lists: each fragment needs its title added at the same
    // index, and the order of the adds is the tab order.
    fragments.add(new ActiveTransactionFragment());
    titles.add("Transaksi Berlangsung");

    fragments.add(new HistoryTransactionFragment());
    titles.add("Transaksi Selesai");

  }

  @Override
  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  @Override
  public int getCount() {
    // The count follows fragments, so titles must be at least as long or getPageTitle throws.
    return this.fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return this.titles.get(position);
  }
}
