package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorbetec.indramayu.view.InboxListFragment;

/** A long press on a row of the vertical inbox list asks whether to delete that message. */
public class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final InboxListFragment fragment;

    public ListItemLongClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        InboxListFragment.setDeleteIndex(fragment, position);
        InboxListFragment.getDeleteDialog(fragment).show(fragment.getParentFragmentManager(), "TAG_DELETEINBOX_DIALOG");
        return true;
    }
}
