package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorbetec.indramayu.view.InboxListFragment;

/** A tap on a row of the vertical inbox list opens that message. */
public class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final InboxListFragment fragment;

    public ListItemClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InboxListFragment.selectItem(fragment, position);
    }
}
