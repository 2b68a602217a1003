/*
 * Adapts key/value options for a spinner, showing each option by its value. When a hint is set it
 * occupies position 0 and shifts every option down by one. getOption performs that position
 * mapping and returns null for the hint, and both view methods treat null as the hint row. Options
 * come from addItem or from two parallel string arrays.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerOptionAdapter extends BaseAdapter {
    private Context context;
    private List<OptionItem> items;
    /**
     * Null means there is no hint row; once set, the hint stays, since nothing here clears it.
     */
    private String hint;

    public SpinnerOptionAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public SpinnerOptionAdapter(Context context, int keysRes, int valuesRes) {
        this(context);

        loadArrays(keysRes, valuesRes);
    }

    public void loadArrays(int keysRes, int valuesRes) {
        String[] keys = context.getResources().getStringArray(keysRes);
        String[] values = context.getResources().getStringArray(valuesRes);

        clearItems();

        // Items are cleared before this check, so mismatched arrays, such as 3 keys and 2 values,
        // leave the adapter empty instead of holding the old options.
        if (keys == null || values == null || keys.length != values.length) {
            return;
        }

        for (int i = 0, len = keys.length; i < len; i++) {
            addItem(keys[i], values[i]);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(String key, String value) {
        items.add(new OptionItem(key, value));
    }

    public void setHint(int hintRes) {
        this.hint = context.getString(hintRes);
    }

    @Override
    public int getCount() {
        // With a hint and 2 options, the count is 3.
        return items.size() + (hint == null ? 0 : 1);
    }

    /**
     * Translates an adapter position into an option. With a hint, position 0 gives null and
     * position 2 gives items[1]; without one, positions map directly.
     */
    public OptionItem getOption(int position) {
        if (hint == null) {
            return items.get(position);
        } else {
            if (position == 0) {
                return null;
            } else {
                return items.get(position - 1);
            }
        }
    }

    /**
     * Matches the key case-insensitively and returns the adapter position, hint offset included.
     * The first match wins on duplicates, and a null key or no match gives -1.
     */
    public int findPosition(String key) {
        for (int i = 0, len = getCount(); i < len; i++) {
            OptionItem item = getOption(i);
            if (key != null && item != null && key.equalsIgnoreCase(item.getKey())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView textView;

        if (convertView == null) {
            textView = (TextView) View.inflate(context, R.layout.spinner_item, null);
        } else {
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                // A recycled view that is not a TextView is replaced by a plain TextView without
                // the spinner_item layout's styling.
                textView = new TextView(context);
            }
        }

        OptionItem item = getOption(position);
        if (item == null) {
            textView.setText(hint);
            // Only the hint row is given the gray colour.
            textView.setTextColor(context.getResources().getColor(R.color.label_gray));
        } else {
            textView.setText(item.getValue());
        }

        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final TextView textView;

        if (convertView == null) {
            textView = (TextView) View.inflate(context, R.layout.spinner_dropdown_item, null);
        } else {
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(context);
            }
        }

        OptionItem item = getOption(position);
        if (item == null) {
            // In the dropdown, the hint row keeps the layout's default colour.
            textView.setText(hint);
        } else {
            textView.setText(item.getValue());
        }

        return textView;
    }

    public static class OptionItem {
        private String key;
        private String value;

        /**
         * Leaves both key and value null.
         */
        public OptionItem() {
        }

        public OptionItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
