/*
 * Keeps its own copy of the inbox messages plus one selected index. setInboxes and removeAt change
 * that copy and keep the selection on the same row or reset it to -1. Each change calls
 * notifyDataSetChanged, so getView redraws the rows, bolding unread subjects and drawing the
 * selected row activated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the older inbox list (ListView in landscape, HListView otherwise): sender, subject and
 * date, unread ones in bold, the selected one drawn activated.
 */
public class InboxListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Inbox> inboxes = new ArrayList<Inbox>();
    private int selectedPosition = -1;

    public InboxListAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setInboxes(List<Inbox> items) {
        inboxes.clear();
        if (items != null) {
            inboxes.addAll(items);
        }
        // A selection past the end of the new list is dropped. A smaller one is kept by index,
        // even if that index now holds a different message.
        if (selectedPosition >= inboxes.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position >= 0 && position < inboxes.size()) {
            inboxes.remove(position);
            // Removing the selected row clears the selection. Removing a row above it shifts the
            // selection down so it stays on the same message: with row 5 selected, removing row 2
            // leaves row 4 selected.
            if (selectedPosition == position) {
                selectedPosition = -1;
            } else if (selectedPosition > position) {
                selectedPosition--;
            }
            notifyDataSetChanged();
        }
    }

    public void selectPosition(int position) {
        // There is no bounds check here; a position outside the list simply leaves no row drawn
        // activated.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Inbox getInboxAt(int position) {
        return inboxes.get(position);
    }

    /** Position of the message with this id, or -1. */
    public int indexOf(String messageId) {
        for (int i = 0; i < inboxes.size(); i++) {
            // Ids are compared as text, so the long id 42 matches "42"; a null messageId never
            // matches.
            if (String.valueOf(inboxes.get(i).getId()).equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return inboxes.size();
    }

    @Override
    public Inbox getItem(int position) {
        return inboxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return inboxes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is set again to clear the
        // previous message's text, weight and activation.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_legacy, parent, false);
        Inbox inbox = inboxes.get(position);
        TextView from = (TextView) row.findViewById(R.id.inbox_from);
        TextView subject = (TextView) row.findViewById(R.id.inbox_subject);
        TextView date = (TextView) row.findViewById(R.id.inbox_date);
        from.setText(inbox.getFrom());
        subject.setText(inbox.getSubject());
        date.setText(AppUtils.formatDate(inbox.getMessageTimestamp()));
        // Only STATUS_UNREAD gets bold; any other status shows normal weight.
        boolean unread = inbox.getReadStatus() == InboxStore.STATUS_UNREAD;
        subject.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        row.setActivated(position == selectedPosition);
        return row;
    }
}
