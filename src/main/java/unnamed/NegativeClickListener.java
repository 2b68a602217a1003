package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.InboxListFragment;

/** "No" of the inbox delete dialog: closes it and keeps the message. */
public class NegativeClickListener implements View.OnClickListener {

    private final InboxListFragment fragment;

    public NegativeClickListener(InboxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InboxListFragment.getDeleteDialog(fragment).dismiss();
    }
}
