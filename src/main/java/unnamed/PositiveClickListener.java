package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.InboxListFragment;

/** "Yes" of the inbox delete dialog: deletes the message at the fragment's delete index. */
public class PositiveClickListener implements View.OnClickListener {

    private final InboxListFragment fragment;

    public PositiveClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InboxListFragment.deleteInbox(fragment,
                InboxListFragment.getInboxAdapter().getInboxAt(InboxListFragment.getDeleteIndex(fragment)));
    }
}
