package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.InboxListFragment;

import it.sephiroth.android.library.widget.AdapterView;

/** A long press on an item of the horizontal inbox list asks whether to delete that message. */
public class HlvItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final InboxListFragment fragment;

    public HlvItemLongClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        InboxListFragment.setDeleteIndex(fragment, position);
        InboxListFragment.getDeleteDialog(fragment).show(fragment.getParentFragmentManager(), "TAG_DELETEINBOX_DIALOG");
        return true;
    }
}
