/*
 * Plugs the "ANC" inbox source into the shared inbox screen and renders its rows with the ANC item
 * layout.
 */
package unnamed;

import com.dorbetec.indramayu.R;

import com.dorbetec.indramayu.view.inbox.InboxFragment;

public class AncInboxFragment extends InboxFragment {

    @Override
    public String getInboxSource() {
        return "ANC";
    }

    @Override
    public int getPageType() {
        return R.layout.item_inbox_anc;
    }
}
