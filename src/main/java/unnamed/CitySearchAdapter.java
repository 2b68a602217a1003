/*
 * Shows a list of city names that typed text can narrow, and reports a tapped city to a listener.
 * The constructor stores one list as both the full set and the shown set. The filter builds the
 * matching subset off the main thread and publishes it, which replaces the shown set in the base
 * adapter. From then on, getCity and getItem index the filtered list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseListAdapter<String> implements Filterable {
    /**
     * Unfiltered source list. Filtering always reads from it and never from the shown list, so
     * clearing the query brings every city back.
     */
    private List<String> allCities;
    private List<String> displayedCities;
    private OnCitySelectedListener listener;

    public interface OnCitySelectedListener {
        void onCitySelected(String city);
    }

    public CitySearchAdapter(
            Context context, int layoutResId,
            List<String> city, OnCitySelectedListener listener) {
        super(layoutResId, city);
        this.context = context;
        this.displayedCities = city;
        this.allCities = city;
        this.listener = listener;
    }

    protected void bindCity(ItemViewHolder helper, final String city) {
        final TextView cityName = (TextView) helper.getView(R.id.city_name);
        cityName.setText(city);
        // The listener gets the city string captured at bind time rather than a position, so the
        // value stays correct after the list is refiltered.
        helper.itemView.setOnClickListener(v -> onCityClicked(city, v));

    }

    private void onCityClicked(String city, View view) {
        listener.onCitySelected(city);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test. Typing "BAND" lowers to "band",
                // which keeps "Bandung". Both sides are lowercased with the default locale.
                String lowerConstraint = constraint.toString().toLowerCase();
                List<String> result;
                // An empty query returns the full list object itself, not a copy.
                if (lowerConstraint.isEmpty()) {
                    result = allCities;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (String city : allCities) {
                        if (city.toLowerCase().contains(lowerConstraint)) {
                            filteredList.add(city);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced before it is passed to the base adapter, so getCity
                // indexes the same list the rows were built from.
                displayedCities = (ArrayList<String>) results.values;
                setNewData(displayedCities);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void convert(ItemViewHolder helper, String item) {
        bindCity(helper, item);
    }

    /**
     * Positions refer to the current filtered list, so the same position can name a different city
     * after each filter pass.
     */
    public String getCity(int location) {
        return displayedCities.get(location);
    }

    @Override
    public String getItem(int position) {
        return getCity(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (displayedCities.isEmpty()) {
            // tipe view untuk data kosong
            return 1365;
        }

        return super.getItemViewType(position);
    }
}
