package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.InboxListFragment;

import it.sephiroth.android.library.widget.AdapterView;

/** A tap on an item of the horizontal inbox list opens that message. */
public class HlvItemClickListener implements AdapterView.OnItemClickListener {

    private final InboxListFragment fragment;

    public HlvItemClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InboxListFragment.selectItem(fragment, position);
    }
}
