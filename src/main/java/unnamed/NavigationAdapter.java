/*
 * Binds each NavigationItem to an item_navigation row, reusing a recycled row when the list passes
 * one; setSelectedItem stores one position and redraws the rows so that only that row shows as
 * activated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbetec.indramayu.R;

import java.util.List;

/**
 * Rows of the older navigation (drawer and item list): the entry title, its badge while the entry
 * is checked, and the selected row drawn activated.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    /**
     * -1 matches no position, so no row is activated until setSelectedItem runs.
     */
    private int selectedItem = -1;

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        super(context, R.layout.item_navigation, items);
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Makes the list call getView again, so the previously selected row loses its activated
        // state.
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_navigation, parent, false);
        NavigationItem item = getItem(position);
        ((TextView) row.findViewById(R.id.navigation_title)).setText(item.getTitle());
        // A recycled row keeps the badge and activated state of its former position, so both are
        // set on every bind, including the false case.
        row.findViewById(R.id.navigation_badge).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        row.setActivated(position == selectedItem);
        return row;
    }
}
