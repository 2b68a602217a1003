/*
 * Lets the user pick a display theme from a radio list and apply it. onCreate loads the stored
 * view mode into selectedOption. onViewCreated builds the adapter from three parallel resource
 * arrays and preselects that mode. Taps in the list only update selectedOption through the
 * adapter's onItemSelected hook. Nothing is saved until the apply menu item stores the index, sets
 * the AppCompat night mode, logs an analytics event and restarts at the dashboard.
 */
package com.dorbetec.indramayu.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.CardStyler;
import unnamed.DisplayUtils;
import unnamed.Navigator;

public class ViewSettingFragment extends BaseFragment {



    @InjectView(R.id.view_option_list)
    ListView mViewOptionList;

    protected ViewOptionAdapter optionAdapter;
    /**
     * Index into the option arrays. applyDisplayTheme maps 0 to bright, 1 to dark and any other
     * value to following the system.
     */
    private int selectedOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the adapter exists so that createOptionAdapter can preselect it.
        selectedOption = AppPreferences.getInstance(activity).getViewMode();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_view_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        optionAdapter = createOptionAdapter();
        mViewOptionList.setAdapter(optionAdapter);

        CardStyler.setListViewHeightToContent(mViewOptionList, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_option_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Invalidating the menu and re-rendering the rows makes getView reapply its text colours
        // from the current dark-mode state.
        activity.invalidateOptionsMenu();
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The TypedArray is recycled once and then nulled, so a later call cannot recycle it a
        // second time.
        if (optionAdapter != null && optionAdapter.icons != null) {
            optionAdapter.icons.recycle();
            optionAdapter.icons = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.apply_display_settings:
                applyDisplayTheme();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The anonymous subclass records the tapped index. selectItem preselects the row without
     * calling the hook, so selectedOption keeps the stored value until the user taps. The three
     * arrays must be the same length, because getView indexes all of them by position while
     * getCount uses titles only.
     */
    private ViewOptionAdapter createOptionAdapter() {
        ViewOptionAdapter adapter = new ViewOptionAdapter(activity) {
            @Override
            protected void onItemSelected(int index) {
                selectedOption = index;
            }
        };
        adapter.setData(
                activity.getResources().getStringArray(R.array.view_option_titles),
                activity.getResources().getStringArray(R.array.view_option_subtitles),
                activity.getResources().obtainTypedArray(R.array.view_option_icons));
        adapter.selectItem(selectedOption);
        return adapter;
    }

    private void applyDisplayTheme() {
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // The choice is stored before the mode changes, so onCreate reads the new value when the
        // screens are rebuilt.
        preferences.saveViewMode(selectedOption);

        String label;

        // Values 1, 2 and -1 are AppCompatDelegate's night-mode no, yes and follow-system.
        // Example: selectedOption 1 sets mode 2 and logs "dark".
        switch (selectedOption) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(1);
                label = "bright";
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(2);
                label = "dark";
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(-1);
                label = "system";
        }

        AnalyticsTracker.trackType(activity, "settings_display", label);
        // finishAffinity closes this activity and the ones below it in the task. Opening the
        // dashboard then rebuilds the UI under the new night mode.
        activity.finishAffinity();
        Navigator.openDashboard(activity);
    }

    /**
     * Holds parallel title, subtitle and icon data plus one checked flag per row. After selectItem
     * with an in-range position, exactly one flag is true.
     */
    static class ViewOptionAdapter extends BaseAdapter {
        private List<String> titles = new ArrayList<>();
        private List<String> subtitles = new ArrayList<>();
        private TypedArray icons = null;

        /**
         * Sized in setData, so setData must run before selectItem or getView.
         */
        private boolean[] checkedStates;

        private Context context;

        @Override
        public Object getItem(int i) {
            // The item for a position is its title string.
            return getTitle(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public String getTitle(int index) {
            return titles.get(index);
        }

        /**
         * Appends rather than replaces, so a second call duplicates the rows. checkedStates is
         * then re-created at the new length with every entry false.
         */
        public void setData(String[] titles, String[] subtitles, TypedArray icons) {
            this.titles.addAll(Arrays.asList(titles));
            this.subtitles.addAll(Arrays.asList(subtitles));
            this.icons = icons;

            checkedStates = new boolean[this.titles.size()];
        }

        /**
         * Reuses convertView when given. The listeners are re-set on every bind because a recycled
         * row may now show another position, and the lambdas capture position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = View.inflate(context, R.layout.listitem_view_option, null);
            }

            // A null title returns the row as inflated or as last recycled, without binding.
            if (getTitle(position) == null) {
                return view;
            }

            TextView title = (TextView) view.findViewById(R.id.option_title);
            TextView subtitle = (TextView) view.findViewById(R.id.option_subtitle);
            ImageView icon = (ImageView) view.findViewById(R.id.option_icon);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.option_radio_button);

            // Casts context to Activity, so the adapter must be built with an Activity.
            if (DisplayUtils.isDarkMode((Activity) context)) {
                title.setTextColor(context.getColor(R.color.white));
                subtitle.setTextColor(context.getColor(R.color.white));
            } else {
                title.setTextColor(context.getColor(R.color.common_action_bar_splitter));
                subtitle.setTextColor(context.getColor(R.color.common_action_bar_splitter));
            }

            title.setText(titles.get(position));
            title.setOnClickListener((v) -> onTitleClick(position, v));

            subtitle.setText(subtitles.get(position));
            subtitle.setOnClickListener((v) -> onSubtitleClick(position, v));

            icon.setImageDrawable(icons.getDrawable(position));

            radioButton.setChecked(checkedStates[position]);
            radioButton.setOnClickListener((v) -> onRadioClick(position, v));

            return view;
        }

        /**
         * The title, subtitle and radio handlers act the same way, so tapping anywhere on the
         * row's text or radio selects it. The hook runs before the redraw that updates the radio
         * buttons.
         */
        private void onTitleClick(int position, View v) {
            selectItem(position);
            onItemSelected(position);
            notifyDataSetChanged();
        }

        private void onSubtitleClick(int position, View v) {
            selectItem(position);
            onItemSelected(position);
            notifyDataSetChanged();
        }

        private void onRadioClick(int position, View v) {
            selectItem(position);
            onItemSelected(position);
            notifyDataSetChanged();
        }

        /**
         * Example: three rows and position 1 give [false, true, false]. A position outside the
         * range, such as -1, leaves every row unchecked.
         */
        public void selectItem(int position) {
            for (int i = 0; i < checkedStates.length; i++) {
                checkedStates[i] = (position == i);
            }
        }

        /**
         * Extension point called on each user tap. The base adapter does nothing.
         */
        protected void onItemSelected(int position) {
            // no op
        }
    }

}
